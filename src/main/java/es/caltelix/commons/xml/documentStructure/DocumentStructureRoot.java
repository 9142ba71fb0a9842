package es.caltelix.commons.xml.documentStructure;

import java.util.ArrayList;
import java.util.List;

public class DocumentStructureRoot {
    private String name;
    
    /**
     * The Querys inside the Document
     */
    private List querys = new ArrayList ();
    
    /**
     * Subqueries are kept apart from top-level queries, so getQuerys never includes them.
     */
    private List subQuerys = new ArrayList ();
    
    public DocumentStructureRoot (String name) {
        this.name = name;
    }
    
    /**
     * @return the querys
     */
    public List getQuerys() {
        return querys;
    }
    
    public void addQuery (DocumentStructureQuery query) {
        this.querys.add(query);
    }
    
    /**
     * @return the subQuerys
     */
    public List getSubQuerys() {
        return subQuerys;
    }

    /**
     * @param subQuery the subQuery to add
     */
    public void addSubQuery(DocumentStructureQuery subQuery) {
        // Accepts any DocumentStructureQuery, not only a DocumentStructureSubQuery.
        this.subQuerys.add (subQuery);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
}
