/*
 * Feeds one semicolon-separated line through CSVIterator and checks each field in order, then
 * checks that no field remains.
 */
package es.caltelix.commons.utils;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CSVIteratorTest extends TestCase {

  /*
   * Test method for 'es.caltelix.commons.utils.CSVIterator.CSVIterator()'
   */
  public final void testCSVIterator() {
    // The line mixes a quoted field holding ';', a plain field, one opening with three quotes, one
    // with doubled quotes and a ';' inside, an empty field from ";;", and a final plain field.
    CSVIterator iterator = new CSVIterator("\"primera; linia\";segona linia;\"\"\"tercera linia\";\"quarta; \"\"linia\"\"\";;hola");
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("primera; linia", iterator.nextToken());
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("segona linia", iterator.nextToken());
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("\"tercera linia", iterator.nextToken());
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("quarta; \"linia\"", iterator.nextToken());
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("", iterator.nextToken());
    Assert.assertTrue(iterator.hasMoreTokens());
    Assert.assertEquals("hola", iterator.nextToken());
    Assert.assertFalse(iterator.hasMoreTokens());
  }


}
