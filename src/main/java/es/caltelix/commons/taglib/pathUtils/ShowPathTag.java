/*
 * Prints one entry per item element under the page chosen by the enclosing LoadPathConfigTag,
 * formatting each with MessageFormat patterns taken from this tag's body. Item URLs may hold
 * placeholders in braces, filled from request parameters by parsePath. A non-empty result is
 * prefixed with the context path and printed with the link pattern; otherwise only the item name
 * is printed. Entries are joined by the separator, and nothing is printed when no page matched.
 */
package es.caltelix.commons.taglib.pathUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Aquest tag genera el path
 *
 */
public class ShowPathTag extends BodyTagSupport   {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Printed between entries but not after the last; null prints nothing between them.
	 */
	private String separator;
	
	/**
	 * Each of its characters splits the body into the name-only pattern and the link pattern.
	 */
	private String templateSeparator;
		
	public int doEndTag() throws JspException {		

		try {
			LoadPathConfigTag pathConfig =
				(LoadPathConfigTag)findAncestorWithClass(this,LoadPathConfigTag.class);
			
			String nameAttributeName = pathConfig.getNameAttributeName();
			String urlAttributeName = pathConfig.getUrlAttributeName();
			
			BodyContent bc = getBodyContent();	
			
			String content = "";
			
			if (bc!= null) 
				content = bc.getString();
			
			StringTokenizer tokens = 
				new StringTokenizer(content,templateSeparator);
			
			// With templateSeparator | and body {0}|<a href="{1}">{0}</a>, format is {0} and
			// formatUrl is the anchor; a body with one part uses it for both, and an empty body
			// prints empty entries.
			String format = tokens.hasMoreTokens() ? tokens.nextToken() : "";
			String formatUrl = format;
			if (tokens.hasMoreTokens()) {
				formatUrl = tokens.nextToken();
			}

			// Clears the template text from the body buffer once the patterns are read.
			if (bc != null)
				bc.clearBody();
			Element pagina = pathConfig.getPagina();
			if (pagina != null) {
				NodeList items = pagina.getElementsByTagName(pathConfig.getItemNodeName());
				int totalItems = items.getLength();			
				for (int i=0;i<totalItems;i++) {
					Element item =(Element)items.item(i);
	
					String nom = item.getAttribute(nameAttributeName);
					String url = item.getAttribute(urlAttributeName);	
					
					HttpServletRequest request = 
						(HttpServletRequest)pageContext.getRequest();
					
					url = parsePath(url,request);
					
					// A URL that expands to empty, including an item with no url attribute, falls
					// back to the name-only pattern with {0} as the name.
					if (url.length() > 0) {
						String contextPath = request.getContextPath();						
						url = contextPath+url;
						pageContext.getOut().print(MessageFormat.format(formatUrl,nom,url));
					}						
					else
						pageContext.getOut().print(MessageFormat.format(format,nom));
					
					if (i < totalItems-1 && separator != null) 
					 	pageContext.getOut().print(separator);
					
					pageContext.getOut().flush();
				}
			}
			return EVAL_PAGE;		
		} catch (IOException e) {
			throw new JspException(e.toString());
		}
	}
		
	/**
	 * Analitza i modifica la cadena substituint elemensts entre {} 
	 * pel valor corresponent dels parametres del request amb el mateix nom
	 * del element
	 * 
	 * @param path la cadena a analitzar
	 * @param request el request d'on es prenen els parametres
	 * @return la cadena amb els elements substituits
	 */
	
	public String parsePath(String path,HttpServletRequest request) {
		// Returning the opening brace as its own token lets the loop tell it from text; for
		// /a.do?id={id}&x the tokens are /a.do?id=, the brace and id}&x, giving /a.do?id= plus the
		// escaped id value plus &x.
		StringTokenizer tokens = 
			new StringTokenizer(path,"{",true);
		StringBuffer result = new StringBuffer();
		boolean braketOpened = false;
		while(tokens.hasMoreTokens()) {
			String current = tokens.nextToken();
			if (braketOpened) {
				int index = current.indexOf("}");
				if (index == -1) {
					result.append("{");
					result.append(current);
				}
				else {
					String variableName = current.substring(0,index);		
					current = current.substring(index+1);
					// A missing parameter yields null, which StringBuffer appends as the text
					// null.
					result.append(escapeHtml(request.getParameter(variableName)));
					result.append(current);
				}
			}
			else if (!current.equals("{")){
				result.append(current);
			}
			
			if (current.equals("{"))
				braketOpened = true;
			else
				braketOpened = false;
		}
		// A trailing brace with nothing after it is kept literally.
		if (braketOpened)
			result.append("{");
		return result.toString();
	}

	/**
	 * Escapa els caracters especials d'HTML del valor; retorna null si el valor es null
	 */
	private static String escapeHtml(String value) {
		// Escapes &, <, >, " and ', so "a<b" becomes "a&lt;b".
		if (value == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for (int i=0;i<value.length();i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}
	
	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getTemplateSeparator() {
		return templateSeparator;
	}

	public void setTemplateSeparator(String templateSeparator) {
		this.templateSeparator = templateSeparator;
	}
	
}
