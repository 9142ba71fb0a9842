package es.caltelix.commons.xml;

import java.io.File;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * Contract for turning a DOM document into a report with a template file. Each implementation
 * names its own template extension and writes the result to the caller's stream.
 */
public interface ReportTransformer {
    /**
     * Pos la extensi ode les plantilles per defecte
     * @return extensio de les plantilles
     */
    public abstract String getDefaultTemplateExtension();

    /**
     * Transforma un document segons el template en el format demanat
     * 
     * @param document
     *            document que es transforma
     * @param template
     *            plantilla per la transformacio
     * @param outputFormat
     *            format d'eixida (html, text, rtf, xml...)
     * @param out
     *            on escriure la transformacio
     * @throws ReportTransformerException
     */
    public abstract void transform(Document document, File template, String outputFormat, OutputStream out)
            throws ReportTransformerException;
}
