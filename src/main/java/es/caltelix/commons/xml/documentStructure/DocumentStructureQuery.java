package es.caltelix.commons.xml.documentStructure;

/**
 * Representa el primer node de la consulta nomes en el cas de que no sen simplement una subquery
 */
public class DocumentStructureQuery extends DocumentStructureNode {
    /**
     * Set only in the constructor and never replaced. It is null only if it was passed as null.
     */
    private DocumentStructureSql sql;
    
    /**
     * @param name
     * @param sql
     */
    public DocumentStructureQuery(String name, DocumentStructureSql sql) {
        super(name);
        this.sql = sql;
    }

    /**
     * @return the sql
     */
    public DocumentStructureSql getSql() {
        return sql;
    }

}
