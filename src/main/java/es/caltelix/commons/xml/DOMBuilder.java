/*
 * Builds a DOM document from JDBC result rows, shaped by a DocumentStructureRoot tree. Calls must
 * come in this order: startDocument once; then, for each query, newQuery, newElement for every
 * row, and endQuery; then endDocument before getDOM holds the root element. For each row,
 * fillChilds walks the structure tree recursively. It creates or reuses child elements and fills
 * their attributes through readAttribute and their counters through fillCounters. Format
 * attributes are queued in formatters and resolved only after the whole row is in the tree. The
 * counters and duplicated tables live for the whole document, so counter values carry across rows
 * and queries.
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

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * De forma automatizada:
 * 1. Genera un document DOM xml (amb element Root, i un element Query per query trobat)
 * 2. cask element query, afeigeix tants Elements com tuples trobi
 * 3. afeixeix atributs als tuples que trobi
 * 
 */
public class DOMBuilder {

	/**
	 * Nothing in this class writes to this logger.
	 */
	private Log log = LogFactory.getLog(getClass());

	// arrel del document
	private Document domDocument;

	/**
	 * Root element named after the structure root; it is attached to domDocument only in
	 * endDocument.
	 */
	private Element domRoot;

	/**
	 * Element of the query being filled; rows from newElement go under it, and it stays detached
	 * from domRoot until endQuery.
	 */
	private Element domQueryNode;

	/**
	 * Structure of the query being filled; its children drive fillChilds for each row.
	 */
	private DocumentStructureQuery currentQuery;

	private DocumentStructureRoot documentStructureRoot;

	/*
	 * Taula hash que conté els contadors
	 */
	private Hashtable counters;

	/*
	 * Taula hash que conté els comptadors sense tenir en compte els valors
	 * repetits...
	 */
	private Hashtable duplicated;

	/**
	 * Aquesta variable desa els elements que s'ha de formatjar
	 * quan ja es disposi d'Element aferrat.
	 */
	private List formatters;

	/**
	 * Inicia el document
	 * 
	 * @throws ParserConfigurationException
	 */
	public void startDocument(DocumentStructureRoot documentStructureRoot)
			throws ParserConfigurationException {
		DocumentBuilderFactory dbf = XMLUtils.newDocumentBuilderFactory();

		DocumentBuilder db = dbf.newDocumentBuilder();

		domDocument = db.newDocument();
		this.documentStructureRoot = documentStructureRoot;

		domRoot = domDocument.createElement(documentStructureRoot.getName());
		// Fresh tables on each start, so every document built with this object starts its counters
		// from zero.
		counters = new Hashtable();
		duplicated = new Hashtable();
	}

	public void newQuery(DocumentStructureQuery documentStructureQuery)
			throws SQLException {
		currentQuery = documentStructureQuery;
		// The query element is created but not attached, so during its rows a ".." path that
		// climbs past it finds no parent and findElement returns null.
		domQueryNode = domDocument.createElement(documentStructureQuery
				.getName());

	}

	/**
	 * Handles one result row; the caller has already positioned the cursor. formatters is reset
	 * for each row so queued formats from earlier rows are not redone. They are resolved only
	 * after fillChilds has built the whole row, so their paths can reach elements created later in
	 * the same walk.
	 */
	public void newElement(ResultSet resultSet) throws SQLException {
		formatters = new ArrayList();
		fillChilds(currentQuery, domQueryNode, resultSet);
		fillFormatters();
	}

	private void fillFormatters() {

		Iterator it = formatters.iterator();
		while (it.hasNext()) {
			FormatAttributeContext context = (FormatAttributeContext) it.next();
			DocumentStructureFormatAttribute formatAttribute = context
					.getFormatAttribute();
			Element domElement = context.getDomElement();
			String pathsComaSeparated = formatAttribute
					.getPathsCommaSeparated();

			StringTokenizer paths = new StringTokenizer(pathsComaSeparated, ",",
					false);

			List values = new ArrayList();
			boolean allNulls = true;
			while (paths.hasMoreTokens()) {
				String currentPath = paths.nextToken();
				String attributeValue = this.findAttribute(domElement,
						currentPath);
				if (attributeValue != null && attributeValue.length() > 0) {
					allNulls = false;
				}
				values.add(attributeValue);
			}
			// si hi ha algun valor, l'afegeix
			if (!allNulls) {
				// trim drops spaces left around empty arguments: "{0} {1}" with "" and "q" gives
				// "q".
				domElement.setAttribute(formatAttribute.getName(),
						MessageFormat.format(formatAttribute.getFormat(),
								values.toArray()).trim());
			}
		}
	}

	/**
	 * For each counter, sets an attribute made of the counter's character repeated as many times
	 * as the counter's current value. The counted value comes from dbColumn in the current row
	 * when that is set, otherwise from attribute on the element found at nodePath. An empty or
	 * absent value writes an empty attribute and leaves the counter unchanged.
	 */
	private void fillCounters(DocumentStructureElement documentStructureElement,
			Element domElement, ResultSet resultSet) throws SQLException {
		Iterator countersIterator = documentStructureElement.getCounters()
				.iterator();
		while (countersIterator.hasNext()) {
			DocumentStructureCounter counter = (DocumentStructureCounter) countersIterator
					.next();

			String name = counter.getName();
			String character = counter.getCharacter();
			String variableName = counter.getVariableName();

			String attribute = counter.getAttribute();
			String nodePath = counter.getNodePath();
			String dbColumn = counter.getDbColumn();
			String idAttribute = counter.getIdAttribute();
			String idNodePath = counter.getIdNodePath();
			String idDbColumn = counter.getIdDbColumn();

			Element element = findElement(domElement, nodePath);
			String attributeValue = null;
			if (dbColumn != null) {
				attributeValue = readAttribute(resultSet, dbColumn, null);

			} else if (element != null) {
				attributeValue = element.getAttribute(attribute);
			}

			// An optional id, taken from the row or from an element's attribute, splits one
			// counter variable into a separate count per id value.
			Element idElement = this.findElement(domElement, idNodePath);
			String idAttributeValue = null;
			if (idDbColumn != null) {
				idAttributeValue = readAttribute(resultSet, idDbColumn, null);

			} else if (idAttribute != null && idElement != null) {
				idAttributeValue = idElement.getAttribute(idAttribute);
			}

			StringBuffer buffer = new StringBuffer();

			if (attributeValue != null && attributeValue.length() > 0) {

				if (idAttributeValue != null) {
					// With id "7", counter variable "n" is kept under "n--------7".
					variableName = variableName + "--------" + idAttributeValue;
				}

				Object valorComptador = counters.get(variableName);
				int estatContador = 0;
				if ((valorComptador != null) && (valorComptador instanceof Integer)) {
					estatContador = ((Integer) valorComptador).intValue();
				}

				// Without duplicated, each distinct value gets one number, remembered under
				// variable name plus value. With character "*", values A, B, A give "*", "**",
				// "*". With duplicated, every non-empty value raises the count, so A, B, A give
				// "*", "**", "***".
				if (!counter.isDuplicated()) {
					Object valorComptadorPerValor = duplicated
							.get(variableName + "--------" + attributeValue);

					if ((valorComptadorPerValor != null)
							&& (valorComptadorPerValor instanceof Integer)) {
						estatContador = ((Integer) valorComptadorPerValor)
								.intValue();
					} else {
						estatContador++;
						counters.put(variableName, new Integer(estatContador));
						duplicated.put(variableName + "--------" + attributeValue,
								new Integer(estatContador));
					}
				} else {
					estatContador++;
					counters.put(variableName, new Integer(estatContador));
				}

				for (int i = 0; i < estatContador; i++) {
					buffer.append(character);
				}
			}

			domElement.setAttribute(name, buffer.toString());
		}
	}

	private String findAttribute(Element rootElement, String nodePath) {
		int index = nodePath.indexOf('[');
		Element element = findElement(rootElement, nodePath.substring(0, index));
		String attributeName = nodePath.substring(index + 2, nodePath
				.length() - 1);

		return element.getAttribute(attributeName);

	}

	/**
	 * Walks a '/'-separated path. ".." moves to the parent; any other step takes the first element
	 * with that tag name in document order at any depth below, not only among direct children.
	 * Returns null once a step finds nothing or there is no parent. A null or empty path returns
	 * rootElement itself.
	 */
	private Element findElement(Element rootElement, String nodePath) {
		if (nodePath != null && nodePath.length() > 0) {
			StringTokenizer pathElements = new StringTokenizer(nodePath, "/",
					false);
			while (pathElements.hasMoreTokens()) {

				String pathElement = pathElements.nextToken();

				if (pathElement.equals("..")) {
					rootElement = (Element) rootElement.getParentNode();
					if (rootElement == null)
						return rootElement;
				} else if (pathElement != null && pathElement.length() > 0) {

					NodeList nodeList = rootElement
							.getElementsByTagName(pathElement);
					if (nodeList != null && nodeList.getLength() != 0) {
						rootElement = (Element) nodeList.item(0);
					} else {
						rootElement = null;
						break;
					}
				}
			}
		}
		return rootElement;
	}

	/**
	 * A DB attribute takes its value from the row. A format attribute first gets its plain value
	 * and is queued for fillFormatters. Any other attribute uses its fixed value. The id is
	 * written last, so it overrides a declared attribute with the same name.
	 */
	private void fillAttributes(
			DocumentStructureElement documentStructureElement,
			Element domElement, ResultSet resultSet) throws SQLException {
		Iterator attributes = documentStructureElement.getAttributes()
				.iterator();
		while (attributes.hasNext()) {
			DocumentStructureAttribute attribute = (DocumentStructureAttribute) attributes
					.next();

			String attributeValue = attribute.getValue();
			if (attribute instanceof DocumentStructureDbAttribute) {
				DocumentStructureDbAttribute dbAttribute = (DocumentStructureDbAttribute) attribute;

				attributeValue = readAttribute(resultSet, dbAttribute
						.getDbColumn(), dbAttribute.getFormat());

			} else if (attribute instanceof DocumentStructureFormatAttribute) {
				DocumentStructureFormatAttribute formatAttribute = (DocumentStructureFormatAttribute) attribute;
				formatters.add(new FormatAttributeContext(formatAttribute,
						domElement));
			}
			domElement.setAttribute(attribute.getName(), attributeValue);
		}

		DocumentStructureDbAttribute attributeId = documentStructureElement
				.getId();
		if (attributeId != null) {
			String attributeIdValue = readAttribute(resultSet, attributeId
					.getDbColumn(), attributeId.getFormat());
			domElement.setAttribute(attributeId.getName(), attributeIdValue);
		}
	}

	/**
	 * Pairs a format attribute with its element, so fillFormatters can set it once the row is
	 * complete.
	 */
	class FormatAttributeContext {

		private DocumentStructureFormatAttribute formatAttribute;
		private Element domElement;

		public FormatAttributeContext(
				DocumentStructureFormatAttribute formatAttribute,
				Element domElement) {
			super();
			this.formatAttribute = formatAttribute;
			this.domElement = domElement;
		}

		public Element getDomElement() {
			return domElement;
		}

		public void setDomElement(Element domElement) {
			this.domElement = domElement;
		}

		public DocumentStructureFormatAttribute getFormatAttribute() {
			return formatAttribute;
		}

		public void setFormatAttribute(
				DocumentStructureFormatAttribute formatAttribute) {
			this.formatAttribute = formatAttribute;
		}
	}

	/**
	 * Finds the column by name, ignoring case, and uses the first match; dbColumn must name a
	 * column of the result set. With no format, the value is read as a string. Otherwise it is
	 * read by SQL type and passed as {0} to MessageFormat; for example, "{0,number,#.00}" on
	 * DECIMAL 3.5 gives "3.50" in an English locale.
	 */
	private String readAttribute(ResultSet resultSet, String dbColumn,
			final String format) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		// busca l'índex de la columna

		int columnIndex = -1;
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			if (metaData.getColumnName(i).equalsIgnoreCase(dbColumn)) {
				columnIndex = i;
				break;
			}
		}

		String result = null;
		if (format == null || format.length() == 0) {
			result = resultSet.getString(columnIndex);
		} else {

			int columnType = metaData.getColumnType(columnIndex);
			if (columnType == Types.DATE || columnType == Types.TIME
					|| columnType == Types.TIMESTAMP) {

				// DATE and TIME columns are read as timestamps too, so date and time patterns work
				// for all three types.
				Date dateValue = resultSet.getTimestamp(columnIndex);
				result = MessageFormat.format(format, dateValue);
			} else if (columnType == Types.BIGINT || columnType == Types.INTEGER
					|| columnType == Types.SMALLINT
					|| columnType == Types.TINYINT) {
				// Whole-number types are widened to long; under JDBC, a SQL NULL reads as 0 here
				// and in the double branch.
				long longValue = resultSet.getLong(columnIndex);
				result = MessageFormat.format(format, new Long(longValue));
			} else if (columnType == Types.DECIMAL || columnType == Types.DOUBLE
					|| columnType == Types.FLOAT || columnType == Types.NUMERIC
					|| columnType == Types.REAL) {
				double doubleValue = resultSet.getDouble(columnIndex);
				result = MessageFormat.format(format, new Double(doubleValue));
			} else {
				String stringvalue = resultSet.getString(columnIndex);
				result = MessageFormat.format(format, stringvalue);
			}
		}
		return result;
	}

	/**
	 * A structure element with an id first looks among domElement's direct children for one of the
	 * same name whose id attribute equals this row's id value, and reuses it. Rows sharing an id
	 * thus merge into one element, and their children accumulate beneath it. Attributes are filled
	 * before counters, so a counter can read its own element. Both come before recursion, so
	 * children reach parent values through "..".
	 */
	private void fillChilds(DocumentStructureNode documentStructureNode,
			Element domElement, ResultSet resultSet) throws SQLException {

		Iterator documentStructureNodeChilds = documentStructureNode.getChilds()
				.iterator();
		while (documentStructureNodeChilds.hasNext()) {
			DocumentStructureNode documentStructureNodeChild = (DocumentStructureNode) documentStructureNodeChilds
					.next();

			String childName = documentStructureNodeChild.getName();
			Element childElement = null;
			if (documentStructureNodeChild instanceof DocumentStructureElement) {
				DocumentStructureDbAttribute attributeId = ((DocumentStructureElement) documentStructureNodeChild)
						.getId();
				if (attributeId != null) {

					String attributeIdValue = readAttribute(resultSet,
							attributeId.getDbColumn(), attributeId.getFormat());
					NodeList childElements = domElement.getChildNodes();
					for (int i = 0; i < childElements.getLength(); i++) {
						Node current = childElements.item(i);
						if (current instanceof Element) {
							Element currentElement = (Element) current;
							if (currentElement.getNodeName().equals(childName)) {
								String currentId = currentElement
										.getAttribute(attributeId.getName());
								if (currentId != null
										&& currentId.equals(attributeIdValue)) {
									childElement = currentElement;
									break;
								}
							}
						}
					}

				}
			}
			if (childElement == null) {
				childElement = domDocument
						.createElement(documentStructureNodeChild.getName());
				domElement.appendChild(childElement);
			}

			// Any other structure node yields only a bare element that holds its children.
			if (documentStructureNodeChild instanceof DocumentStructureElement) {
				fillAttributes((DocumentStructureElement) documentStructureNodeChild,
						childElement, resultSet);
				fillCounters((DocumentStructureElement) documentStructureNodeChild,
						childElement, resultSet);
			}

			fillChilds(documentStructureNodeChild, childElement, resultSet);
		}
	}

	/**
	 * The document has no document element until this call; make it after the last endQuery.
	 */
	public void endDocument() {
		domDocument.appendChild(domRoot);
	}

	/**
	 * Query elements appear under the root in the order endQuery is called.
	 */
	public void endQuery() {
		domRoot.appendChild(domQueryNode);
	}

	public Element getDOMRoot() {
		return domRoot;
	}

	public Document getDOM() {
		return domDocument;
	}

}
