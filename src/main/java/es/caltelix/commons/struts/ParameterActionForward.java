package es.caltelix.commons.struts;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

/**
 * Estende el ActionForward que permet afegir-hi parametres
 */
public class ParameterActionForward extends ActionForward {

	private static final long serialVersionUID = 1L;
	/**
	 * Maps each name to a String[] of values, the same shape as request.getParameterMap().
	 */
	private Hashtable parameters = new Hashtable();
	
	/**
	 * Crea un ParameterActionForward a partir d'un ActionForward
	 * @param forward l'ActionForward origen de la copia
	 */
	public ParameterActionForward(ActionForward forward) {
		super(forward.getName(),forward.getPath(),
			  forward.getRedirect(),forward.getModule());
	}

	/**
	 * Crea un ParameterActionForward a partir d'un ActionForward
	 * assignant-li a mes tots els parametres del request
	 * @param forward l'ActionForward origen de la copia
	 * @param request el request
	 */
	public ParameterActionForward(ActionForward forward,
								  HttpServletRequest request) {
		super(forward.getName(),forward.getPath(),
			  forward.getRedirect(),forward.getModule());
		// Copies every current request parameter, so they reappear in getPath() after the original
		// path.
		parameters.putAll(request.getParameterMap());
	}
	
	
	/**
	 * Afeigeix un parametre al forward
	 * @param name el nom del parametre 
	 * @param value el valor del parametre
	 */
	public void addParameter(String name, String value) {
		String[] newValues = null;
		// Repeated names keep all their values: adding "b" to ["a"] gives ["a","b"].
		String[] oldValues = (String[]) parameters.get(name);
		if (oldValues == null) {
			newValues = new String[1];
			newValues[0] = value;
		} else {
			newValues = new String[oldValues.length + 1];
			System.arraycopy(oldValues,0,newValues,0,oldValues.length);
			newValues[oldValues.length] = value;
		}
		parameters.put(name,newValues);
	}
	
	/**
	 * Retorna el path del forward incloent els parametres afegits mes
	 * els parametres que ja hi havia a l'ActionForward origen.
	 * Sobreescriu el mètode getPath() de la superclasse per poder codificar
	 * els valors dels parametres.
	 * @return el path del forward amb els parametres
	 */
	public String getPath() {
		String result = super.getPath();
		// Appends "&" when the path already has a query string, so "/x.do?a=1" becomes
		// "/x.do?a=1&...".
		if (!parameters.isEmpty())
			if (result.indexOf("?") > -1) result+="&"; else result+="?";
		// Hashtable order is unspecified, so the order of parameters in the URL may vary.
		Enumeration enu = parameters.keys();
		while (enu.hasMoreElements()) {
			String next = (String) enu.nextElement();
			String[] vals = (String[]) parameters.get(next);
			for (int i=0; i<vals.length; i++) {
				// Null values are left out of the URL.
				if (vals[i] != null) {
					result+=next;
					result+="=";
					result+=URLEncoder.encode(vals[i]);
					if (i <= vals.length -2) result+="&";
				}
			}
			if (enu.hasMoreElements()) result+="&";
		}
		
		return result;
	}

}
