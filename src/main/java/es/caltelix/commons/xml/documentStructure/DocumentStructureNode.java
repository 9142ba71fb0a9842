package es.caltelix.commons.xml.documentStructure;

import java.util.ArrayList;
import java.util.List;

public class DocumentStructureNode {
    /** nom del node en el document xml de sortida */
    private String name;
    
    private List childs = new ArrayList ();

    public DocumentStructureNode (String name) {
        this.name = name;
    }
    
    /**
     * @return the childs
     */
    public List getChilds() {
        // Returns the live list in insertion order, so callers can alter the children directly.
        return childs;
    }

    /**
     * @param child the child to add
     */
    public void addChild(DocumentStructureNode child) {
        this.childs.add (child);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    
}
