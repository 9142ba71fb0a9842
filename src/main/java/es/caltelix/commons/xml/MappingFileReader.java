/*
 * Turns a parsed mapping XML document into the DocumentStructure tree that DOMBuilder follows.
 * readStructure names the root from the document element's name attribute, then adds each Query
 * and after that each SubQuery, each with its Sql child. Under each query, fillChilds recurses
 * through nested Element tags and reads each one's AttributeId, Attribute and Counter definitions.
 * Absent XML attributes read as empty strings under DOM rules, so optional settings are tested by
 * length rather than by null.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.XMLUtils;
import es.caltelix.commons.xml.documentStructure.DocumentStructureAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureCounter;
import es.caltelix.commons.xml.documentStructure.DocumentStructureDbAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureElement;
import es.caltelix.commons.xml.documentStructure.DocumentStructureFormatAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureNode;
import es.caltelix.commons.xml.documentStructure.DocumentStructureQuery;
import es.caltelix.commons.xml.documentStructure.DocumentStructureRoot;
import es.caltelix.commons.xml.documentStructure.DocumentStructureSql;
import es.caltelix.commons.xml.documentStructure.DocumentStructureSubQuery;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class MappingFileReader {
	public static DocumentStructureRoot readStructure(Document dom) {

		Element rootElement = dom.getDocumentElement();
		DocumentStructureRoot root = new DocumentStructureRoot(rootElement
				.getAttribute("name"));
		fillQuerys(root, rootElement);
		// Subqueries are built exactly like queries but stored through addSubQuery, after all
		// queries.
		fillSubQuerys(root, rootElement);
		return root;
	}

	private static void fillQuerys(
			DocumentStructureRoot documentStructureRoot, Element domElement) {
		NodeList querys = XMLUtils.getElementsByTagName(domElement, "Query",
				false);
		for (int i = 0; i < querys.getLength(); i++) {
			Element current = (Element) querys.item(i);
			DocumentStructureSql sql = getSql(current);
			DocumentStructureQuery query = new DocumentStructureQuery(current
					.getAttribute("name"), sql);

			fillChilds(query, current);

			documentStructureRoot.addQuery(query);
		}
	}

	private static void fillSubQuerys(
			DocumentStructureRoot documentStructureRoot, Element domElement) {
		NodeList querys = XMLUtils.getElementsByTagName(domElement, "SubQuery",
				false);
		for (int i = 0; i < querys.getLength(); i++) {
			Element current = (Element) querys.item(i);
			DocumentStructureSql sql = getSql(current);
			DocumentStructureSubQuery query = new DocumentStructureSubQuery(
					current.getAttribute("name"), sql);

			fillChilds(query, current);

			documentStructureRoot.addSubQuery(query);
		}
	}

	/**
	 * Chooses the attribute kind in priority order: a non-empty dbColumn makes a DB attribute with
	 * optional format; otherwise a non-empty pathsCommaSeparated makes a format attribute;
	 * otherwise the result is a fixed name and value. Given both dbColumn="T" and
	 * pathsCommaSeparated="x", the tag yields a DB attribute and the paths are ignored.
	 */
	private static void fillAttributes(
			DocumentStructureElement documentStructureElement, Element domElement) {
		NodeList attributes = XMLUtils.getElementsByTagName(domElement,
				"Attribute", false);
		for (int i = 0; i < attributes.getLength(); i++) {
			String attributteName = ((Element) attributes.item(i))
					.getAttribute("name");
			String attributteValue = ((Element) attributes.item(i))
					.getAttribute("value");
			String attributteDbColumn = ((Element) attributes.item(i))
					.getAttribute("dbColumn");
			String pathsCommaSeparated = ((Element) attributes.item(i))
					.getAttribute("pathsCommaSeparated");
			String attributteFormat = ((Element) attributes.item(i))
					.getAttribute("format");

			DocumentStructureAttribute attribute = null;
			if (attributteDbColumn != null && attributteDbColumn.length() > 0) {
				attribute = new DocumentStructureDbAttribute(attributteName,
						attributteDbColumn, attributteFormat);
			} else if (pathsCommaSeparated != null
					&& pathsCommaSeparated.length() > 0) {
				attribute = new DocumentStructureFormatAttribute(attributteName,
						attributteFormat, pathsCommaSeparated);
			} else {
				attribute = new DocumentStructureAttribute(attributteName,
						attributteValue);
			}
			documentStructureElement.addAttribute(attribute);
		}
	}

	/**
	 * Name and character are always read. Every other setting is applied only when it is
	 * non-empty, so otherwise the counter keeps its own defaults for it.
	 */
	private static void fillCounters(
			DocumentStructureElement documentStructureElement, Element domElement) {
		NodeList attributes = XMLUtils.getElementsByTagName(domElement,
				"Counter", false);
		for (int i = 0; i < attributes.getLength(); i++) {
			String counterName = ((Element) attributes.item(i))
					.getAttribute("name");
			String counterCharacter = ((Element) attributes.item(i))
					.getAttribute("character");

			DocumentStructureCounter counter = new DocumentStructureCounter(
					counterName, counterCharacter);

			// The variable name comes from the attribute spelled varibleName and defaults to the
			// counter name. Counters sharing a variable name share one count in DOMBuilder.
			String counterVaribleName = ((Element) attributes.item(i))
					.getAttribute("varibleName");

			if (counterVaribleName != null && counterVaribleName.length() > 0) {
				counter.setVariableName(counterVaribleName);
			} else {
				counter.setVariableName(counterName);
			}

			String duplicated = ((Element) attributes.item(i))
					.getAttribute("duplicated");

			// An absent duplicated reads as "", so the flag is true only for the exact text
			// "true".
			if (duplicated != null) {
				counter.setDuplicated(duplicated.equals("true"));
			}

			String counterAttribute = ((Element) attributes.item(i))
					.getAttribute("attribute");

			if (counterAttribute != null && counterAttribute.length() > 0) {
				counter.setAttribute(counterAttribute);
			}

			String counterNodePath = ((Element) attributes.item(i))
					.getAttribute("nodePath");

			if (counterNodePath != null && counterNodePath.length() > 0) {
				counter.setNodePath(counterNodePath);
			}

			String counterDbColumn = ((Element) attributes.item(i))
					.getAttribute("dbColumn");

			if (counterDbColumn != null && counterDbColumn.length() > 0) {
				counter.setDbColumn(counterDbColumn);
			}

			String counterIdAttribute = ((Element) attributes.item(i))
					.getAttribute("idAttribute");

			if (counterIdAttribute != null && counterIdAttribute.length() > 0) {
				counter.setIdAttribute(counterIdAttribute);
			}

			String counterIdNodePath = ((Element) attributes.item(i))
					.getAttribute("idNodePath");

			if (counterIdNodePath != null && counterIdNodePath.length() > 0) {
				counter.setIdNodePath(counterIdNodePath);
			}

			String counterIdDbColumn = ((Element) attributes.item(i))
					.getAttribute("idDbColumn");

			if (counterIdDbColumn != null && counterIdDbColumn.length() > 0) {
				counter.setIdDbColumn(counterIdDbColumn);
			}

			documentStructureElement.addCounter(counter);
		}
	}

	/**
	 * Only direct child nodes tagged Element count, in document order. Each one's attributes,
	 * counters and nested Elements are read before it is added to its parent.
	 */
	private static void fillChilds(
			DocumentStructureNode documentStructureNode, Element domElement) {
		NodeList childs = domElement.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			if (childs.item(i) instanceof Element) {
				Element currentChild = (Element) childs.item(i);
				if (currentChild.getNodeName().equals("Element")) {
					DocumentStructureDbAttribute attributeId = getAttributeId(currentChild);

					DocumentStructureElement documentStructureElementChild = new DocumentStructureElement(
							currentChild.getAttribute("name"), attributeId);

					fillAttributes(documentStructureElementChild, currentChild);
					fillCounters(documentStructureElementChild, currentChild);
					fillChilds(documentStructureElementChild, currentChild);

					documentStructureNode
							.addChild(documentStructureElementChild);
				}
			}
		}
	}

	/**
	 * Returns null when there is no AttributeId, so DOMBuilder creates a new element for every row
	 * instead of merging by id. Only the first AttributeId is used. An absent format becomes "",
	 * which readAttribute treats as no format.
	 */
	private static DocumentStructureDbAttribute getAttributeId(
			Element currentChild) {
		NodeList idList = XMLUtils.getElementsByTagName(currentChild,
				"AttributeId", false);
		if (idList.getLength() == 0) {
			return null;
		}

		Element idElement = (Element) idList.item(0);

		String idName = idElement.getAttribute("name");
		String idDbColumn = idElement.getAttribute("dbColumn");
		String format = idElement.getAttribute("format");
		return new DocumentStructureDbAttribute(idName, idDbColumn, format);
	}

	/**
	 * Every Query and SubQuery needs a Sql child. Its Text children, CDATA sections included, are
	 * joined into the SQL. With no text the SQL is "".
	 */
	private static DocumentStructureSql getSql(Element currentChild) {
		NodeList idList = XMLUtils.getElementsByTagName(currentChild, "Sql",
				false);
		if (idList.getLength() == 0) {
			throw new IllegalStateException(
					"child elements must have an \"Query\" child");
		}

		Element sqlElement = (Element) idList.item(0);

		// type is passed on as written, or "" when absent.
		String type = sqlElement.getAttribute("type");
		String text = "";
		NodeList childs = sqlElement.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node current = childs.item(i);
			if (current instanceof Text) {
				text += ((Text) current).getData();
			}
		}

		return new DocumentStructureSql(type, text);
	}
}
