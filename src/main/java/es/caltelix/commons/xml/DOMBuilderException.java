/*
 * Exception for DOM building that passes its message and cause to CaltelixException.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.CaltelixException;

public class DOMBuilderException extends CaltelixException {

	private static final long serialVersionUID = 1L;

	public DOMBuilderException(String missatge, Object cause) {
		super(missatge, cause);
	}
}
