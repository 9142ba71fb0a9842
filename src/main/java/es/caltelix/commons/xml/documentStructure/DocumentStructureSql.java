package es.caltelix.commons.xml.documentStructure;

/**
 * The Sql child of a Query or SubQuery: its type attribute and its text.
 */
public class DocumentStructureSql {
    /** tipus de la sentencia */
    private String type;
    
    /** text de la sentencia */
    private String text;
    
    public DocumentStructureSql (String type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }
}
