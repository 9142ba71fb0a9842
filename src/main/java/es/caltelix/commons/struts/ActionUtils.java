/*
 * Picks a Struts forward named by the request parameter that the mapping's parameter attribute
 * names, falling back to the forward called default.
 */
package es.caltelix.commons.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ActionUtils {

	public static ActionForward findForwardByName(
		ActionMapping mapping,
		HttpServletRequest request)
	{
		String parameter = mapping.getParameter();
		
		// Identify the request parameter containing the forward name
		if (parameter != null && parameter.length() > 0) {
			
			String forwardName = request.getParameter(parameter);
				
			// An absent or empty value also falls back to default.
			if(forwardName != null && forwardName.length() > 0)
				return mapping.findForward(forwardName);
		}
		
		return mapping.findForward("default");
	}
}
