package es.caltelix.commons.xml.documentStructure;

/**
 * Attribute whose value is read from a column of the current row, optionally through a
 * MessageFormat pattern such as "{0,number,#.00}".
 */
public class DocumentStructureDbAttribute extends DocumentStructureAttribute {
    /** columna de la base de dades */
    private String dbColumn;
    
    /** format del valor, buit o null per el valor tal qual */
    private String format;
    
    public DocumentStructureDbAttribute (String name, String dbColumn, String format) {
        super (name, "");
        this.dbColumn = dbColumn;
        this.format = format;
    }

    /**
     * @return the dbColumn
     */
    public String getDbColumn() {
        return dbColumn;
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }
}
