package es.caltelix.commons.utils;

public abstract class MathUtils {

  /**
   * trunca el valor indicat al nombre de decimals indicats
   * @param number axò que volem truncar
   * @param decimals nombre de decimals
   * @return valor truncat
   */
  public static double round(double number, int decimals) {

    double loQueSobra = number % 1d;

    for (int i = 0; i < decimals; i++) {
      loQueSobra = loQueSobra * 10d;
      loQueSobra = loQueSobra % 1d;
    }

    loQueSobra = loQueSobra / Math.pow(10d, decimals);
    number = number -  loQueSobra;

    return number;
  }
	
  /**
   * trunca el valor indicat al nombre de decimals indicats
   * @param number axò que volem truncar
   * @param decimals nombre de decimals
   * @return valor truncat
   */
  public static float round(float number, int decimals) {

    float loQueSobra = number % 1f;

    for (int i = 0; i < decimals; i++) {
      loQueSobra = loQueSobra * 10f;
      loQueSobra = loQueSobra % 1f;
    }

    loQueSobra = (float)(loQueSobra / Math.pow(10d, decimals));
    number = number -  loQueSobra;

    return number;
  }

}
