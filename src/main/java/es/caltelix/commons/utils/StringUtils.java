package es.caltelix.commons.utils;

public class StringUtils {

  /**
   * duplica cada aparició del caràcter
   * @param cadena cadena
   * @param caracter caràcter a duplicar
   * @return cadena amb el caràcter duplicat, "a\"b" dona "a\"\"b"
   */
  public static String duplicate(String cadena, char caracter) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < cadena.length(); i++) {
      char currentChar = cadena.charAt(i);
      result.append(currentChar);
      if (currentChar == caracter) { result.append(currentChar); }
    }
    return result.toString();
  }
}
