package es.caltelix.commons.utils;

/**
 * Checked exception of the library. The cause is typed as Object, as its subclasses pass it; a
 * Throwable cause comes back from getCause(), any other value is left out.
 */
public class CaltelixException extends Exception {

  private static final long serialVersionUID = 1L;

  public CaltelixException(String message, Object cause) {
    super(message, cause instanceof Throwable ? (Throwable)cause : null);
  }
}
