/*
 * Turns a DOM document into a report with an XSLT stylesheet read from a file, handing the actual
 * transformation to XMLUtils. The caller's outputFormat is mapped onto a smaller set of output
 * methods: html, text or xml. Each checked failure from reading the stylesheet or running the
 * transform is rethrown as a ReportTransformerException whose message embeds the original
 * exception's text.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XSLReportTransformer implements ReportTransformer {

    /**
     * @see es.caltelix.commons.xml.ReportTransformer#getDefaultTemplateExtension()
     */
    public String getDefaultTemplateExtension() {
        return "xslt";
    }

    /**
     * @see es.caltelix.commons.xml.ReportTransformer#transform(org.w3c.dom.Document, java.io.File, java.lang.String, java.io.OutputStream)
     */
    public void transform(Document document, File template, String outputFormat, OutputStream out)
            throws ReportTransformerException {
        try {
            // With no template file, the stylesheet argument is null and the format is fixed to
            // "xml". The outputFormat is then ignored, so it may be null here.
            if (template == null) {
                XMLUtils.transform(document, null, out, "xml");
            } else {
                // The template file is parsed into a DOM before transforming. A missing file fails
                // here with an IOException, which is wrapped below.
                Document stylesheet = XMLUtils.readDocument(new FileInputStream(template));
                // outputFormat must be non-null on this branch, since equals is called on it. A
                // null value raises NullPointerException, which none of the catch clauses below
                // handle.
                if (outputFormat.equals("html")) {
                    XMLUtils.transform(document, stylesheet, out, "html");
                } else if (outputFormat.equals("rtf")) {
                    // "rtf" and "text" both use the "text" output method. Any format not listed,
                    // such as "xml" or "pdf", falls through to "html".
                    XMLUtils.transform(document, stylesheet, out, "text");
                } else if (outputFormat.equals("text")) {
                    XMLUtils.transform(document, stylesheet, out, "text");
                } else {
                    XMLUtils.transform(document, stylesheet, out, "html");
                }
            }
        } catch (IOException e) {
            // Only this branch prints the stack trace before wrapping.
            e.printStackTrace();
            throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
        } catch (ParserConfigurationException e) {
            throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
        } catch (SAXException e) {
            throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
        } catch (TransformerException e) {
            throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
        }
    }

}
