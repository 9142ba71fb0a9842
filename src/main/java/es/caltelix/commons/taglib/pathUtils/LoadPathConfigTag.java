/*
 * Finds, in an XML configuration file, the page element whose path attribute matches the current
 * request path, and exposes it to nested tags through getPagina. The element and attribute names
 * it looks for are set by tag attributes, defaulting to page, item, path, name and url. The nested
 * ShowPathTag locates this tag as an ancestor and reads both the element and those names from it,
 * so it has to sit inside this tag. confFile has to be set before doStartTag runs, since it names
 * both the resource and its cache entry.
 */
package es.caltelix.commons.taglib.pathUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoadPathConfigTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(LoadPathConfigTag.class);

	/**
	 * Page element found by the last successful doStartTag; read by nested ShowPathTag through
	 * getPagina.
	 */
	private Element pagina;
	
	/**
	 * Web-application resource path of the XML file, also used in the servlet-context cache key.
	 */
	private String confFile;
	
	/**
	 * @param pagina The pagina to set.
	 */
	public void setPagina(Element pagina) {
		this.pagina = pagina;
	}
	
	private String pageNodeName = "page";
	private String itemNodeName = "item";
	
	private String pathAttributeName = "path";	
	private String nameAttributeName = "name";	
	private String urlAttributeName = "url";
	
	public String getConfFile () {
		return confFile;
	}
	public void setConfFile (String confFile) {
		this.confFile = confFile;
	}
	
	public String getItemNodeName () {
		return itemNodeName;
	}
	public void setItemNodeName (String itemNodeName) {
		this.itemNodeName = itemNodeName;
	}
	
	public String getNameAttributeName () {
		return nameAttributeName;
	}
	public void setNameAttributeName (String nameAttributeName) {
		this.nameAttributeName = nameAttributeName;
	}
	
	public String getPageNodeName () {
		return pageNodeName;
	}
	public void setPageNodeName (String pageNodeName) {
		this.pageNodeName = pageNodeName;
	}
	
	public String getPathAttributeName () {
		return pathAttributeName;
	}
	public void setPathAttributeName (String pathAttributeName) {
		this.pathAttributeName = pathAttributeName;
	}
	
	public String getUrlAttributeName () {
		return urlAttributeName;
	}
	public void setUrlAttributeName (String urlAttributeName) {
		this.urlAttributeName = urlAttributeName;
	}
	
	
	public int doStartTag() throws JspException {
		
		try {
			ServletContext application = pageContext.getServletContext();
			
			HttpServletRequest request = 
				(HttpServletRequest)pageContext.getRequest();
			String nomPagina = request.getRequestURI();
			
			int posicioInterrogant = nomPagina.indexOf("?");
			if (posicioInterrogant != -1)
				nomPagina = nomPagina.substring(0, posicioInterrogant-1);
			log.debug("nom pagina -> "+nomPagina);
			
			// Removing the context path lets config paths be written relative to the application,
			// so /app/docs/index.jsp under context /app is matched as /docs/index.jsp.
			String contextPath = request.getContextPath();
			if (contextPath.length() > 0)				
				nomPagina = nomPagina.substring(contextPath.length());

			// The parsed Document is shared through the servlet context under conf_ plus the file
			// name, so each file is normally parsed once and reused by all pages naming it.
			Document configuracio = (Document)application.getAttribute("conf_"+confFile);
			if (configuracio == null) {
				InputStream fitxerConfiguracio = application.getResourceAsStream(confFile);
			
				//Creem el Document a partir del fitxer que hem obert.
				DocumentBuilderFactory dbf =
					DocumentBuilderFactory.newInstance();
				// No resolem entitats externes
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
			
				DocumentBuilder db = dbf.newDocumentBuilder();			    
				configuracio = db.parse(fitxerConfiguracio);
				// Salvem el document a l'aplication scope per si en una altre
				// pàgina es torna a fer servir
				application.setAttribute("conf_"+confFile,configuracio);
			}
			
			
			// Pages are searched in document order, and the first whose path attribute equals the
			// request path, ignoring case, wins.
			NodeList pagines = configuracio.getElementsByTagName(pageNodeName);
			int totalPagines = pagines.getLength();
			
			Element pagina = null;
			Element paginaActual;
			for (int i=0;i<totalPagines;i++) {
				paginaActual = (Element)pagines.item(i);
				if (paginaActual.getAttribute(pathAttributeName).equalsIgnoreCase(nomPagina)) {
					pagina = paginaActual;
					break;
				}
			}
			
			// With no matching page the body, and any path output inside it, is skipped.
			if (pagina == null)
				return SKIP_BODY;
			setPagina(pagina);
			// EVAL_BODY_INCLUDE writes the body straight to the current output.
			return EVAL_BODY_INCLUDE;
		} catch (ParserConfigurationException e) {
			throw new JspException(e.toString());
		} catch (IOException e) {
			throw new JspException(e.toString());
		} catch (SAXException e) {
			throw new JspException(e.toString());
		}		
	}
	
	public Element getPagina() {
		return pagina;
	}

}
