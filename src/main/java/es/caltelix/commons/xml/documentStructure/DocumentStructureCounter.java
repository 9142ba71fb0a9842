package es.caltelix.commons.xml.documentStructure;

/**
 * Counter declared inside an element of the mapping. Only name and character are set at
 * construction, and every other field stays null or false until its setter is called.
 */
public class DocumentStructureCounter {
    /** nom amb el que es crea la variable velocity */
    private String name;
    
    /** nom de la variable del contador si no s'especifica */
    private String variableName;
    
    /** caracter amb el que es reserva */
    private String character;
    
    /** atribut en el que s'apliquen les dades */
    private String attribute;
    
    /** verifica si en una mateixa fila hi ha mes d'un element  */
    private boolean duplicated;
    
    /** path del node de l'atribut del que sera clau el contador */
    private String nodePath;
    
    /** columna de la seua base de dades que sera el seu valor */
    private String dbColumn;
    
    /** atribut del node de l'atribut del que sera clau el contador */
    private String idAttribute;
    
    /** columna de la seua base de dades que sera la seua clau */
    private String idDbColumn;
    
    /** path del node de l'id de l'atribut del que sera clau el contador */
    private String idNodePath;
    
    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public DocumentStructureCounter (String name, String character) {
        setName (name);
        setCharacter (character);
    }

    /**
     * @return the attribute
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * @param attribute the attribute to set
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * @return the character
     */
    public String getCharacter() {
        return character;
    }

    /**
     * @param character the character to set
     */
    public void setCharacter(String character) {
        this.character = character;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the variableName
     */
    public String getVariableName() {
        // Stays null until it is set. Nothing in this class derives it from the name.
        return variableName;
    }

    /**
     * @param variableName the variableName to set
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * @return the nodePath
     */
    public String getNodePath() {
        return nodePath;
    }

    /**
     * @param nodePath the nodePath to set
     */
    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    /**
     * @return the dbColumn
     */
    public String getDbColumn() {
        return dbColumn;
    }

    /**
     * @param dbColumn the dbColumn to set
     */
    public void setDbColumn(String dbColumn) {
        this.dbColumn = dbColumn;
    }

    /**
     * @return the idAttribute
     */
    public String getIdAttribute() {
        return idAttribute;
    }

    /**
     * @param idAttribute the idAttribute to set
     */
    public void setIdAttribute(String idAttribute) {
        this.idAttribute = idAttribute;
    }

    /**
     * @return the idDbColumn
     */
    public String getIdDbColumn() {
        return idDbColumn;
    }

    /**
     * @param idDbColumn the idDbColumn to set
     */
    public void setIdDbColumn(String idDbColumn) {
        this.idDbColumn = idDbColumn;
    }

    /**
     * @return the idNodePath
     */
    public String getIdNodePath() {
        return idNodePath;
    }

    /**
     * @param idNodePath the idNodePath to set
     */
    public void setIdNodePath(String idNodePath) {
        this.idNodePath = idNodePath;
    }

    /**
     * @return the duplicated
     */
    public boolean isDuplicated() {
        // False until set. As a primitive it never reads as null.
        return duplicated;
    }

    /**
     * @param duplicated the duplicated to set
     */
    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }
}
