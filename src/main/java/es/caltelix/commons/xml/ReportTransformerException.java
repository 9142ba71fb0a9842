/*
 * Exception type for report transformation failures; its constructor passes the message and cause
 * object straight to CaltelixException.
 */
package es.caltelix.commons.xml;

import es.caltelix.commons.utils.CaltelixException;

public class ReportTransformerException extends CaltelixException {
    private static final long serialVersionUID = 1L;

    /**
     * conversio de l'exepcio
     * 
     * @param msg
     * @param e
     */
    public ReportTransformerException (String msg, Object e) {
        super(msg, e);
    }

}
