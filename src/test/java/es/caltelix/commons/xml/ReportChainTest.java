/*
 * Exercises the reporting chain on an in-memory H2 database of two brands and three models.
 * MappingFileReader turns a mapping XML into a DocumentStructureRoot tree. DOMBuilder fills a DOM
 * from each query's rows, and ReportGenerator writes a document through an XSL or Velocity
 * transformer into a file in a temporary folder. The report tests use a small fixed document
 * rather than the built DOM.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.XMLUtils;
import es.caltelix.commons.xml.documentStructure.DocumentStructureAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureCounter;
import es.caltelix.commons.xml.documentStructure.DocumentStructureDbAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureElement;
import es.caltelix.commons.xml.documentStructure.DocumentStructureFormatAttribute;
import es.caltelix.commons.xml.documentStructure.DocumentStructureQuery;
import es.caltelix.commons.xml.documentStructure.DocumentStructureRoot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reporting chain: mapping file, DOM built from the rows of a join on H2, report.
 */
public class ReportChainTest extends TestCase {

    private Connection connection;

    protected void setUp() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:informe");
        // The two tables join on MARCA_ID. The first brand has two models and the second has one,
        // which the grouping and counter checks below rely on.
        connection.createStatement().execute("CREATE TABLE MARCA (MARCA_ID INT, MARCA_NOM VARCHAR(20));"
            + "CREATE TABLE MODEL (MARCA_ID INT, MODEL_NOM VARCHAR(20), PREU DECIMAL(10,2), DATA DATE, PAIS VARCHAR(2))");
        insert("INSERT INTO MARCA VALUES (?, ?)", new Object[] {1, "Seat"});
        insert("INSERT INTO MARCA VALUES (?, ?)", new Object[] {2, "Fiat"});
        insert("INSERT INTO MODEL VALUES (?, ?, ?, ?, ?)", new Object[] {1, "Leon", 15000, java.sql.Date.valueOf("2021-06-15"), "ES"});
        // This price, 12000.5, is the one whose text shows the #.00 pattern padding it to two
        // decimals below.
        insert("INSERT INTO MODEL VALUES (?, ?, ?, ?, ?)", new Object[] {1, "Ibiza", 12000.5, java.sql.Date.valueOf("2020-03-01"), "ES"});
        insert("INSERT INTO MODEL VALUES (?, ?, ?, ?, ?)", new Object[] {2, "Panda", 9000, java.sql.Date.valueOf("2019-01-31"), "IT"});
    }

    protected void tearDown() throws Exception {
        connection.close();
    }

    /**
     * Binds values by position from 1, as JDBC parameter indexes require, then closes the
     * statement after its single update.
     */
    private void insert(String sql, Object[] values) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        statement.executeUpdate();
        statement.close();
    }

    private static DocumentStructureRoot readMapping() throws Exception {
        // mapping.xml is a class-path resource in this class's package folder.
        return MappingFileReader.readStructure(XMLUtils.readDocument(
            ReportChainTest.class.getResourceAsStream("mapping.xml")));
    }

    public void testReadStructure() throws Exception {
        DocumentStructureRoot root = readMapping();
        Assert.assertEquals("Informe", root.getName());
        DocumentStructureQuery query = (DocumentStructureQuery) root.getQuerys().get(0);
        Assert.assertEquals("sql", query.getSql().getType());
        // The first Query keeps its Sql type and text. SubQuery entries are listed apart from the
        // Querys.
        Assert.assertTrue(query.getSql().getText().startsWith("SELECT ma.MARCA_ID"));
        DocumentStructureQuery subQuery = (DocumentStructureQuery) root.getSubQuerys().get(0);
        Assert.assertEquals("Paisos", subQuery.getName());
        Assert.assertEquals("SELECT DISTINCT PAIS FROM MODEL", subQuery.getSql().getText());

        DocumentStructureElement marca = (DocumentStructureElement) query.getChilds().get(0);
        Assert.assertEquals("MARCA_ID", marca.getId().getDbColumn());
        // Marca has an id bound to MARCA_ID and two attributes, the second of which holds a fixed
        // value.
        Assert.assertEquals(2, marca.getAttributes().size());
        Assert.assertEquals("cotxe", ((DocumentStructureAttribute) marca.getAttributes().get(1)).getValue());
        // Model's Attribute and Counter elements are its own, not Marca's.
        Assert.assertEquals(1, marca.getCounters().size());

        DocumentStructureElement model = (DocumentStructureElement) marca.getChilds().get(0);
        // An element declared without an id column has a null id.
        Assert.assertNull(model.getId());
        DocumentStructureDbAttribute preu = (DocumentStructureDbAttribute) model.getAttributes().get(1);
        Assert.assertEquals("PREU", preu.getDbColumn());
        Assert.assertEquals("{0,number,#.00}", preu.getFormat());
        DocumentStructureFormatAttribute titol = (DocumentStructureFormatAttribute) model.getAttributes().get(3);
        // A format attribute takes its values by paths, here the parent's nom and then its own
        // nom. It joins them through a MessageFormat pattern.
        Assert.assertEquals("..[@nom],[@nom]", titol.getPathsCommaSeparated());
        Assert.assertEquals("{0} {1}", titol.getFormat());
        DocumentStructureCounter pais = (DocumentStructureCounter) model.getCounters().get(0);
        Assert.assertEquals("paisos", pais.getVariableName());
        Assert.assertEquals("PAIS", pais.getDbColumn());
        Assert.assertEquals("MARCA_ID", pais.getIdDbColumn());
        // This counter has a variable name, the column whose values it counts and the column that
        // scopes the count. It has no attribute of its own, and duplicated is set.
        Assert.assertNull(pais.getAttribute());
        Assert.assertTrue(pais.isDuplicated());

        try {
            // A Query with no Sql child and a bare Element is expected to be rejected with
            // IllegalStateException.
            MappingFileReader.readStructure(XMLUtils.readDocument(new ByteArrayInputStream(
                "<Root name=\"r\"><Query name=\"q\"><Element name=\"e\"/></Query></Root>".getBytes("UTF-8"))));
            Assert.fail();
        } catch (IllegalStateException e) { }
    }

    /**
     * Drives DOMBuilder as a report run would: startDocument, then for each query newQuery,
     * newElement per row while the ResultSet is on that row, and endQuery. endDocument comes
     * before the DOM is read.
     */
    private Element build(DocumentStructureRoot root) throws Exception {
        DOMBuilder builder = new DOMBuilder();
        builder.startDocument(root);
        Iterator querys = root.getQuerys().iterator();
        while (querys.hasNext()) {
            DocumentStructureQuery query = (DocumentStructureQuery) querys.next();
            builder.newQuery(query);
            ResultSet rows = connection.prepareStatement(query.getSql().getText()).executeQuery();
            while (rows.next()) {
                builder.newElement(rows);
            }
            builder.endQuery();
        }
        builder.endDocument();
        return builder.getDOM().getDocumentElement();
    }

    public void testDOMBuilder() throws Exception {
        Element informe = build(readMapping());
        Assert.assertEquals("Informe", informe.getNodeName());
        Assert.assertEquals(2, informe.getElementsByTagName("Marca").getLength());
        Element seat = (Element) informe.getElementsByTagName("Marca").item(0);
        Element fiat = (Element) informe.getElementsByTagName("Marca").item(1);
        Assert.assertEquals("1", seat.getAttribute("id"));
        Assert.assertEquals("cotxe", seat.getAttribute("tipus"));
        // The second Seat row merges into the first element and its counter keeps "*".
        Assert.assertEquals("*", seat.getAttribute("marca"));
        Assert.assertEquals("**", fiat.getAttribute("marca"));
        // Rows sharing MARCA_ID are grouped under one Marca, so the first brand holds both its
        // models.
        Assert.assertEquals(2, seat.getElementsByTagName("Model").getLength());

        // These indexes follow the row order of the mapping's query.
        Element ibiza = (Element) seat.getElementsByTagName("Model").item(0);
        Element leon = (Element) seat.getElementsByTagName("Model").item(1);
        Element panda = (Element) fiat.getElementsByTagName("Model").item(0);
        // The number pattern uses the default locale's decimal separator, so the expected text is
        // built with that same separator rather than a fixed dot or comma.
        char decimal = new DecimalFormatSymbols().getDecimalSeparator();
        Assert.assertEquals("12000" + decimal + "50", ibiza.getAttribute("preu"));
        Assert.assertEquals("01/03/2020", ibiza.getAttribute("data"));
        // titol joins the parent Marca's nom and the model's own nom through "{0} {1}".
        Assert.assertEquals("Seat Ibiza", ibiza.getAttribute("titol"));
        Assert.assertEquals("Fiat Panda", panda.getAttribute("titol"));
        // duplicated counts on for the same value, and each MARCA_ID has its own count.
        Assert.assertEquals("#", ibiza.getAttribute("pais"));
        Assert.assertEquals("##", leon.getAttribute("pais"));
        Assert.assertEquals("#", panda.getAttribute("pais"));
    }

    public void testColumnTypes() throws Exception {
        // A TIMESTAMP, a REAL and a BIGINT check that each column type reaches MessageFormat
        // intact. 5000000000 is above 2147483647, the int maximum.
        connection.createStatement().execute("CREATE TABLE VALORS (T TIMESTAMP, R REAL, B BIGINT);"
            + "INSERT INTO VALORS VALUES ('2026-01-01 10:30:00', 2.5, 5000000000)");
        // The statement sits in an indented CDATA section, after a whitespace text node.
        Element valors = build(MappingFileReader.readStructure(XMLUtils.readDocument(new ByteArrayInputStream((
            "<Root name=\"r\"><Query name=\"q\"><Sql type=\"sql\">\n  <![CDATA[SELECT T, R, B FROM VALORS WHERE B > 0]]>\n</Sql>"
            + "<Element name=\"v\"><Attribute name=\"t\" dbColumn=\"T\" format=\"{0,date,dd/MM/yyyy HH:mm}\"/>"
            + "<Attribute name=\"r\" dbColumn=\"R\" format=\"{0,number,0.00}\"/>"
            + "<Attribute name=\"b\" dbColumn=\"B\" format=\"{0,number,#}\"/></Element></Query></Root>").getBytes("UTF-8")))));
        Element valor = (Element) valors.getElementsByTagName("v").item(0);
        Assert.assertEquals("01/01/2026 10:30", valor.getAttribute("t"));
        Assert.assertEquals("2" + new DecimalFormatSymbols().getDecimalSeparator() + "50", valor.getAttribute("r"));
        // The pattern # has no grouping, so the long prints in full with no separators.
        Assert.assertEquals("5000000000", valor.getAttribute("b"));
    }

    /**
     * A fixed two-brand document, independent of the database, for the report tests.
     */
    private static Document informe() throws Exception {
        return XMLUtils.readDocument(new ByteArrayInputStream(
            "<Informe><Marques><Marca nom=\"Seat\"/><Marca nom=\"Fiat\"/></Marques></Informe>".getBytes("UTF-8")));
    }

    private static String read(String fileName) throws Exception {
        return new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8");
    }

    private static File templates() throws Exception {
        // The templates folder is resolved as a directory through its URI, so it has to exist as a
        // folder rather than inside a JAR.
        return new File(ReportChainTest.class.getResource("templates").toURI());
    }

    public void testXSLReport() throws Exception {
        File out = Files.createTempDirectory("informes").toFile();
        // Templates are looked up in the first folder, and reports are written to the second.
        ReportGenerator generator = new ReportGenerator(templates(), out);
        XSLReportTransformer transformer = new XSLReportTransformer();
        String ext = transformer.getDefaultTemplateExtension();

        // The arguments are the document, template name, output method, template extension, wanted
        // file name and transformer. The result is the absolute path written.
        String html = generator.createReport(informe(), "informe", "html", ext, "informe.html", transformer);
        Assert.assertEquals(new File(out, "informe.html").getAbsolutePath(), html);
        Assert.assertTrue(read(html).contains("<p>Seat</p><p>Fiat</p>"));
        // The name is taken, so a new one is found.
        String other = generator.createReport(informe(), "informe", "text", ext, "informe.html", transformer);
        // Since informe.html already exists, the index goes before the extension.
        Assert.assertEquals(new File(out, "informe[0].html").getAbsolutePath(), other);
        // The same template run with the text method yields each nom followed by a semicolon, with
        // no markup.
        Assert.assertEquals("Seat;Fiat;", read(other));

        // With no method and no extension, the file is expected to hold the document itself, which
        // parses back with both Marca elements.
        String xml = generator.createReport(informe(), "informe", null, null, "informe.xml", transformer);
        Document copy = XMLUtils.readDocument(new FileInputStream(xml));
        Assert.assertEquals(2, copy.getElementsByTagName("Marca").getLength());
        // The report file is closed once it is written.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        // Each descriptor link of the process is resolved, and one pointing at the HTML report
        // would mean the file was left open. Links that vanish while being read are skipped.
        for (int i = 0; i < descriptors.length; i++) {
            try {
                Assert.assertFalse(Files.readSymbolicLink(descriptors[i].toPath()).toString().equals(html));
            } catch (java.nio.file.NoSuchFileException e) { }
        }
    }

    public void testVelocityReport() throws Exception {
        File out = Files.createTempDirectory("informes").toFile();
        ReportGenerator generator = new ReportGenerator(templates(), out);
        VelocityReportTransformer transformer = new VelocityReportTransformer();
        // A parameter added to the transformer is visible in templates by name, as $titol.
        transformer.addParameter("titol", "Marques");
        String text = generator.createReport(informe(), "informe", null,
            transformer.getDefaultTemplateExtension(), "informe.txt", transformer);
        Assert.assertEquals("Marques: Seat Fiat", read(text).trim());
        // A template in another folder is found too.
        File altres = Files.createTempDirectory("plantilles").toFile();
        Files.write(new File(altres, "altre.vm").toPath(), "$titol".getBytes("UTF-8"));
        // A generator whose template folder holds only altre.vm finds the template there.
        text = new ReportGenerator(altres, out).createReport(informe(), "altre", null, "vm", "altre.txt", transformer);
        Assert.assertEquals("Marques", read(text).trim());

        try {
            // A template name with no file behind it is expected to raise
            // ReportTransformerException with the underlying cause attached.
            generator.createReport(informe(), "cap", null, "vm", "cap.txt", transformer);
            Assert.fail();
        } catch (ReportTransformerException e) {
            Assert.assertNotNull(e.getCause());
        }
    }
}
