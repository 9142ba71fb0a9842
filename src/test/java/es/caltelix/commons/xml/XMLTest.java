/*
 * Builds a small mapping document in memory and checks how MappingFileReader.readStructure turns
 * it into DocumentStructure objects. The tree is a Root holding one Query with an Sql child and a
 * "Fila" Element. That element holds two Element children and one Counter. The test pins down
 * which DOM children become node children and which are stored separately, as the query's SQL or
 * the element's counters.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.xml.documentStructure.DocumentStructureCounter;
import es.caltelix.commons.xml.documentStructure.DocumentStructureElement;
import es.caltelix.commons.xml.documentStructure.DocumentStructureQuery;
import es.caltelix.commons.xml.documentStructure.DocumentStructureRoot;
import es.caltelix.commons.xml.documentStructure.DocumentStructureSql;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XMLTest extends TestCase {
    Document d = null;

    protected void setUp() throws Exception {
        super.setUp();
        // Each test gets a fresh, empty DOM document. setUp fills it, so changes made by one test
        // do not leak into another.
        d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = d.createElement("Root");
        root.setAttribute("name", "Exportacio");
        Element elementQuery = d.createElement("Query");
        elementQuery.setAttribute("name", "Files");
        Element sql = d.createElement("Sql");
        sql.setAttribute("type", "sql");
        Text t = d.createTextNode("SELECT 'hola' FROM DUAL");
        sql.appendChild(t);
        elementQuery.appendChild(sql);

        Element elementFila = d.createElement("Element");
        elementFila.setAttribute("name", "Fila");
        Element elementCODI_TITULACIO = d.createElement("Element");
        elementCODI_TITULACIO.setAttribute("name", "CODI_TITULACIO");
        elementFila.appendChild(elementCODI_TITULACIO);
        Element elementCURS = d.createElement("Element");
        elementCURS.setAttribute("name", "CURS");        
        elementFila.appendChild(elementCURS);
        // The Counter is a sibling of the two Element nodes inside "Fila". It sets name, attribute
        // and character, but no variable name.
        Element counter = d.createElement("Counter");
        counter.setAttribute("name", "NOM_CONTADOR");
        counter.setAttribute("attribute", "CURS");
        counter.setAttribute("character", "*");        
        elementFila.appendChild(counter);
        elementQuery.appendChild(elementFila); 
        root.appendChild(elementQuery);
        d.appendChild(root);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    public void testReadStructure () {
        DocumentStructureRoot root = MappingFileReader.readStructure(d);
        
        junit.framework.Assert.assertEquals(1, root.getQuerys().size());
        DocumentStructureQuery query = (DocumentStructureQuery) root.getQuerys().get(0);
        junit.framework.Assert.assertEquals("Files", query.getName());
        // The query has two DOM children, Sql and Fila, but only Fila is expected as a child. The
        // Sql content is reached through getSql instead.
        junit.framework.Assert.assertEquals(1, query.getChilds().size());
        DocumentStructureSql sql = query.getSql();
        junit.framework.Assert.assertEquals("sql", sql.getType());
        junit.framework.Assert.assertEquals("SELECT 'hola' FROM DUAL", sql.getText());
        
        DocumentStructureElement elementFila = (DocumentStructureElement) query.getChilds().get(0);
        junit.framework.Assert.assertEquals("Fila", elementFila.getName());
        // "Fila" has three DOM children, but only the two Element nodes count as children. The
        // Counter is expected in getCounters below. Children keep document order, so index 0 is
        // CODI_TITULACIO.
        junit.framework.Assert.assertEquals(2, elementFila.getChilds().size());
        DocumentStructureElement elementCODI_TITULACIO = (DocumentStructureElement) elementFila.getChilds().get(0);
        junit.framework.Assert.assertEquals("CODI_TITULACIO", elementCODI_TITULACIO.getName());
        
        junit.framework.Assert.assertEquals(1, elementFila.getCounters().size());
        DocumentStructureCounter counterNOM_CONTADOR = (DocumentStructureCounter) elementFila.getCounters().get(0);
        junit.framework.Assert.assertEquals("NOM_CONTADOR", counterNOM_CONTADOR.getName());
        junit.framework.Assert.assertEquals("*", counterNOM_CONTADOR.getCharacter());
        junit.framework.Assert.assertEquals("CURS", counterNOM_CONTADOR.getAttribute());
        // No variable name was set in the document, yet it must equal the counter's name. When
        // that attribute is absent, the name is expected as the default.
        junit.framework.Assert.assertEquals("NOM_CONTADOR", counterNOM_CONTADOR.getVariableName());
    }
}
