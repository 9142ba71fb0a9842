package es.caltelix.commons.xml.documentStructure;

public class DocumentStructureFormatAttribute extends DocumentStructureAttribute {
    private String format;
    
    /**
     * The paths stay one string, and this class never splits them.
     */
    private String pathsCommaSeparated;
    
    /**
     * @param name
     * @param format
     * @param pathsComaSeparated
     */
    public DocumentStructureFormatAttribute(String name, String format, String pathsComaSeparated) {
        // The second superclass argument is always an empty string for this type. format and paths
        // are kept in their own fields.
        super(name, "");
        setFormat (format);
        setPathsCommaSeparated (pathsComaSeparated);
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * @return the pathsCommaSeparated
     */
    public String getPathsCommaSeparated() {
        return pathsCommaSeparated;
    }

    /**
     * @param pathsCommaSeparated the pathsCommaSeparated to set
     */
    public void setPathsCommaSeparated(String pathsCommaSeparated) {
        this.pathsCommaSeparated = pathsCommaSeparated;
    }

}
