package es.caltelix.commons.xml.documentStructure;

/**
 * Attribute of an output element with a fixed value.
 */
public class DocumentStructureAttribute {
    /** nom de l'atribut en el document xml de sortida */
    private String name;
    
    /** valor fix de l'atribut */
    private String value;
    
    public DocumentStructureAttribute (String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
