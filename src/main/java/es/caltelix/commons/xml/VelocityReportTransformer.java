package es.caltelix.commons.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.anakia.TreeWalker;
import org.apache.velocity.anakia.XPathTool;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.w3c.dom.Document;

/**
 * Implementació d'un ReportTransformer que utilitza templates velocity
 * @see org.apache.velocity.VelocityContext
 */
public class VelocityReportTransformer implements ReportTransformer {
	/**
	 * Table de paràmetres extra a afegir en el context velocity
	 * @see java.util.Hashtable
	 */
	private Hashtable parameters = new Hashtable();
	
	/**
	 * @see es.caltelix.commons.xml.ReportTransformer#getDefaultTemplateExtension()
	 */
	public String getDefaultTemplateExtension() {
		// Only the extension is returned. transform uses the template file exactly as it is given.
		return "vm";
	}
	
	/**
	 * Afegeix un paràmetre al context de velocity
	 * @param name paràmetre de velocity
	 * @param value valor del paràmetre
	 */
	public void addParameter (String name, Object value) {
		// A later call with the same name replaces the earlier value. Hashtable throws
		// NullPointerException for a null name or value.
		parameters.put(name, value);
	}
	
	public void clearParameters () {
		parameters.clear();
	}
	
	/**
	 * @see es.caltelix.commons.xml.ReportTransformer#transform(org.w3c.dom.Document, java.io.File, java.lang.String, java.io.OutputStream)
	 */
	public void transform (Document document, File template, String outputFormat, OutputStream out)
	throws ReportTransformerException {
		try {			
			// The template is loaded by its bare name from its own parent directory. Each call
			// has its own engine, so each template's directory is used.
			VelocityEngine engine = new VelocityEngine();
			engine.setProperty ("resource.loader", "file");
			engine.setProperty("file.resource.loader.path", template.getParent());
			engine.init();
		
			VelocityContext context = new VelocityContext();
			org.jdom.input.DOMBuilder builder = new org.jdom.input.DOMBuilder();
	        // Templates see the document as a JDOM tree under "root", next to the Anakia XPath and
	        // tree-walking helpers.
	        context.put("root", builder.build(document).getRootElement());
	        context.put("xpath", new XPathTool());
	        context.put ("treeWalk", new TreeWalker());
	        // Extra parameters are added last, so a parameter named root, xpath or treeWalk
	        // overrides the built-in value.
	        Iterator keys = parameters.keySet().iterator();
	        while (keys.hasNext()) {
	        	String key = keys.next().toString();
	        	context.put(key, parameters.get(key));
	        }
		    
	        Template velocityTemplate = engine.getTemplate (template.getName());
	        // The writer uses the platform default charset. Closing it also closes the caller's
	        // stream.
	        OutputStreamWriter writer = new OutputStreamWriter (out);
		    
	        velocityTemplate.merge (context, writer);
	      writer.close();
				
		} catch (IOException e) {
		    throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
        } catch (ResourceNotFoundException rnfe) {
            rnfe.printStackTrace();
            throw new ReportTransformerException ("ReportTransformerException: " + rnfe.toString(), rnfe);
		} catch (ParseErrorException pee) {
		    throw new ReportTransformerException ("ReportTransformerException: " + pee.toString(), pee);
		} catch (Exception e) {
		    // Any other failure, such as a null template, is wrapped the same way.
		    throw new ReportTransformerException ("ReportTransformerException: " + e.toString(), e);
		}
	}
}
