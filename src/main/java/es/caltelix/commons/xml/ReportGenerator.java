/*
 * Writes a report by handing a DOM document, an optional template file and an output stream to a
 * ReportTransformer. The file-name overloads resolve the output path under pathToOutFiles, open
 * the file and delegate to the stream overload. The stream overload builds the template name and
 * looks it up under pathToTemplates.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.IOUtils;
import es.caltelix.commons.utils.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

public class ReportGenerator {

	public static int XSL_TRANFORMER_ENGINE = 0;

	public static int VELOSITY_TRANFORMER_ENGINE = 1;

	public static int SIMPLE_TRANFORMER_ENGINE = 2;

	private Log log = LogFactory.getLog(getClass());
	
	File pathToTemplates = null;

	File pathToOutFiles = null;

	public ReportGenerator(File pathToTemplates, File pathToOutFiles) {
		super();
		this.pathToTemplates = pathToTemplates;
		this.pathToOutFiles = pathToOutFiles;
	}

	public ReportGenerator(String pathToTemplates, String pathToOutFiles) {
		this(new File(pathToTemplates), new File(pathToOutFiles));
	}

	public String createReport(Document document, String reportName,
			String format, String templateExtension, String outFileName,
			ReportTransformer transformer, boolean override)
			throws ReportTransformerException {
		try {
			// With override, the name is joined to the output folder as given, so an existing file
			// is overwritten; otherwise IOUtils.newFileName picks the name.
			if (override) {
				outFileName = pathToOutFiles + File.separator + outFileName;
			} else {
				outFileName = IOUtils.newFileName(pathToOutFiles, outFileName);
			}

			// en proves, desa també el document xml d'entrada
			if (System.getProperty("JunitTest") != null) {
				try {
					XMLUtils.transform(document, null, outFileName + ".xml", "xml");
				} catch (TransformerException e) {

					log.error(e);
				}
			}

			log.debug("--- EXECUTANT CREATE REPORT ---");
			OutputStream out = new FileOutputStream(outFileName);
			// The stream is closed even if the transformer throws. An IOException from opening or
			// closing becomes a ReportTransformerException.
			try {
				this.createReport(document, reportName, format, templateExtension,
						out, transformer);
			} finally {
				out.close();
			}

			return outFileName;
		} catch (IOException e) {			
			throw new ReportTransformerException(
					"ReportTransformerException: " + e.toString(), e);
		}
	}

	public String createReport(Document document, String reportName,
			String format, String templateExtension, String outFileName,
			ReportTransformer transformer) throws ReportTransformerException {
		// Same as the main overload with override false.
		return this.createReport(document, reportName, format,
				templateExtension, outFileName, transformer, false);
	}

	public void createReport(Document document, String reportName,
			String format, String templateExtension, OutputStream out,
			ReportTransformer transformer) throws ReportTransformerException {

		// A null templateExtension gives the transformer a null template. Otherwise the name is
		// reportName, then "_" and format when a format is given, then "." and the extension:
		// "factura", "pdf", "xsl" give "factura_pdf.xsl".
		boolean needTemplate = templateExtension != null;

		File template = null;
		if (needTemplate) {
			StringBuffer templateFileName = new StringBuffer(reportName);
			if (format != null) {
				templateFileName.append('_');
				templateFileName.append(format);
			}
			templateFileName.append('.');
			templateFileName.append(templateExtension);
			template = IOUtils.findFile(pathToTemplates, templateFileName
					.toString());

		}

		transformer.transform(document, template, format, out);
	}

}
