package es.caltelix.commons.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtils {

  /**
   * crea una factoria de documents
   * @return factoria amb espais de noms, perquè un full XSLT llegit es reconegui com a tal
   */
  public static DocumentBuilderFactory newDocumentBuilderFactory() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf;
  }

  /**
   * busca els elements amb un nom
   * @param element element pare
   * @param name nom dels elements
   * @param recursive true per tots els descendents, false només pels fills directes
   * @return els elements en ordre del document
   */
  public static NodeList getElementsByTagName(Element element, String name, boolean recursive) {
    if (recursive) { return element.getElementsByTagName(name); }

    final List result = new ArrayList();
    NodeList childs = element.getChildNodes();
    for (int i = 0; i < childs.getLength(); i++) {
      Node current = childs.item(i);
      if (current instanceof Element && current.getNodeName().equals(name)) {
        result.add(current);
      }
    }
    return new NodeList() {
      public Node item(int index) {
        return index < 0 || index >= result.size() ? null : (Node)result.get(index);
      }
      public int getLength() {
        return result.size();
      }
    };
  }

  /**
   * llegeix un document xml
   * @param in InputStream
   * @return el document
   */
  public static Document readDocument(InputStream in)
  throws IOException, ParserConfigurationException, SAXException {
    return newDocumentBuilderFactory().newDocumentBuilder().parse(in);
  }

  /**
   * aplica el full d'estil al document
   * @param document document
   * @param stylesheet full XSLT, o null per copiar el document tal qual
   * @param out on escriure el resultat
   * @param method mètode de sortida (xml, html, text)
   */
  public static void transform(Document document, Document stylesheet, OutputStream out, String method)
  throws TransformerException {
    transform(document, stylesheet, new StreamResult(out), method);
  }

  /**
   * aplica el full d'estil al document
   * @param document document
   * @param stylesheet full XSLT, o null per copiar el document tal qual
   * @param fileName fitxer on escriure el resultat
   * @param method mètode de sortida (xml, html, text)
   */
  public static void transform(Document document, Document stylesheet, String fileName, String method)
  throws TransformerException {
    transform(document, stylesheet, new StreamResult(new File(fileName)), method);
  }

  private static void transform(Document document, Document stylesheet, Result result, String method)
  throws TransformerException {
    TransformerFactory factory = TransformerFactory.newInstance();
    Transformer transformer = (stylesheet == null) ? factory.newTransformer()
                                : factory.newTransformer(new DOMSource(stylesheet));
    transformer.setOutputProperty(OutputKeys.METHOD, method);
    transformer.transform(new DOMSource(document), result);
  }
}
