/*
 * Subquery variant of DocumentStructureQuery that adds no fields or behaviour.
 */
package es.caltelix.commons.xml.documentStructure;

public class DocumentStructureSubQuery extends DocumentStructureQuery {
    public DocumentStructureSubQuery (String name, DocumentStructureSql sql) {
        super (name, sql);
    }
}
