package es.caltelix.commons.utils;

public class CSVUtils {

  
	
  /**
   * posa cometes dobles, al final trim i posa finals de línia per espais
   * @param cadena cadena
   * @return cadena en format csv
   */
  public static String toCSV(String cadena){
    // Quotes are doubled before wrapping so that CSVIterator reads each pair back as one quote.
    if (cadena.indexOf(";") != -1 || cadena.indexOf("\"") != -1) {
    	cadena = StringUtils.duplicate(cadena, '"');
    	cadena = new StringBuffer("\"").append(cadena).append("\"").toString();
    }
    cadena = cadena.trim();
    cadena =  cadena.replace('\n', ' ');
    
    return cadena;

  }
	
}
