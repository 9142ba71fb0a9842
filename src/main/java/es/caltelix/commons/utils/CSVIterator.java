/*
 * Splits one line of semicolon-separated text into fields, one per nextToken or next call, and
 * understands double-quoted fields. currentIndex is the shared cursor: each call steps over the
 * stop it was left on, reads up to the next unquoted ';' or the end of the line, and leaves the
 * cursor there for hasMoreTokens to test.
 */
package es.caltelix.commons.utils;

import java.util.Iterator;

public class CSVIterator implements Iterator {

  String csvLine = null;
  /**
   * Starts at -1, so the first pre-increment lands on index 0 as if a ';' came before the line. An
   * empty line therefore still yields one empty field.
   */
  int currentIndex = -1;
  int primerIndexParaula = -1;
 
  public CSVIterator(String csvLine) {
    this.csvLine = csvLine;
  }

  /* (non-Javadoc)
   * @see java.util.StringTokenizer#hasMoreTokens()
   */
  public boolean hasMoreTokens() {
    if (currentIndex < csvLine.length()) { return true; }
    return false;
  }

  
  /* 
   * Assumeix que la primera posició és ;
   * 
   * @see java.util.StringTokenizer#nextToken()
   */
  public String nextToken() {

    primerIndexParaula = ++currentIndex;
    // An odd run of quotes at the field start marks a quoted field, and its opening quote is
    // skipped. An even run, as in ""x, is read raw with the quotes included.
    boolean entreCometesDobles = nombreSenarDeCometesDoblesEndavant(currentIndex);
    if (entreCometesDobles) { primerIndexParaula = ++currentIndex; }
    
    StringBuffer result = new StringBuffer();
    if (entreCometesDobles) {
      while (currentIndex < csvLine.length()) {
        char currentChar = csvLine.charAt(currentIndex);
        // Inside quotes, a quote is kept only when the run of quotes just before it is odd. So of
        // a doubled pair only the second quote survives, and the closing quote is dropped.
        if (currentChar =='"') {
          if (nombreSenarDeCometesDoblesEndarrere(currentIndex - 1)) {
            result.append(currentChar);
          }
        }
        else if (currentChar ==';') {
          // A ';' ends a quoted field only after an odd run of quotes, that is, right after the
          // closing quote. Any other ';' is part of the text.
          if (nombreSenarDeCometesDoblesEndarrere(currentIndex - 1)) {
            break;
          }
          result.append(currentChar);
        }
        else {
          result.append(currentChar);
        }

        currentIndex++;
      }
    }
    else {
      while (currentIndex < csvLine.length()) {
        char currentChar = csvLine.charAt(currentIndex);
        if (currentChar ==';') {
          break;
        }
        result.append(currentChar);
        currentIndex++;
      }
    }
    
    return result.toString();
  }
	
  
  private boolean nombreSenarDeCometesDoblesEndavant(int indexInicial) {
    
    int comptadorCometesDobles = 0;
    for (; indexInicial + comptadorCometesDobles < csvLine.length();
       comptadorCometesDobles++) {
      char currentChar = csvLine.charAt(indexInicial + comptadorCometesDobles);
      if (currentChar != '"') { break; }
    }
    
    if (comptadorCometesDobles % 2 == 1) { return true; }
    
    return false;
  }

  private boolean nombreSenarDeCometesDoblesEndarrere(int indexInicial) {
    
    int comptadorCometesDobles = 0;
    for (; indexInicial - comptadorCometesDobles > 0;
       comptadorCometesDobles++) {
      char currentChar = csvLine.charAt(indexInicial - comptadorCometesDobles);
      if (currentChar != '"') { break; }
    }
    
    if (comptadorCometesDobles % 2 == 1) { return true; }
    
    return false;
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    return hasMoreTokens();
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#next()
   */
  public Object next() {
    return nextToken();
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    throw new IllegalStateException("remove isn't implemented");
  }
}
