package es.caltelix.commons.xml.documentStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Output element of the mapping. It keeps attributes and counters in lists of their own, so
 * neither ever appears among the children.
 */
public class DocumentStructureElement extends DocumentStructureNode {
    /** nom de l'atribut que ix en el resultat */
    private DocumentStructureDbAttribute id;
    
    /** el nom de cada atribut del node tambe es el path */
    private List attributes = new ArrayList ();
    
    /** Llita de contadors de xml dels que consta l'element */
    private List counters = new ArrayList ();
    
    /**
     * The id is stored as given, and no setter replaces it later.
     */
    public DocumentStructureElement (String name, DocumentStructureDbAttribute id) {
        super (name);
        this.id = id;
    }

    /**
     * @return the attributes
     */
    public List getAttributes() {
        // Returns the live list, so changes made through it alter this element.
        return attributes;
    }

    /**
     * @param attribute the attribute to add
     */
    public void addAttribute(DocumentStructureAttribute attribute) {
        this.attributes.add (attribute);
    }

    /**
     * @return the counters
     */
    public List getCounters() {
        return counters;
    }

    /**
     * @param counter the counter to add
     */
    public void addCounter(DocumentStructureCounter counter) {
        this.counters.add (counter);
    }

    /**
     * @return the id
     */
    public DocumentStructureDbAttribute getId() {
        return id;
    }
    
}
