/*
 * Checks that MathUtils.round cuts 23.45678 to two decimals, expecting 23.45 with zero tolerance.
 */
package es.caltelix.commons.utils;

import junit.framework.Assert;
import junit.framework.TestCase;

public class MathUtilsTest extends TestCase {

  public void testRound() {
	double kk = 23.45678;

	double resultat = MathUtils.round(kk, 2);

	Assert.assertEquals(resultat, 23.45, 0.0);
  }
}
