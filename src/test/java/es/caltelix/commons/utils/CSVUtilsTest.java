/*
 * Round-trips two values through CSVUtils.toCSV and CSVIterator. Quotes and semicolons are
 * expected to survive, and a line break to come back as a space with outer spaces trimmed.
 */
package es.caltelix.commons.utils;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CSVUtilsTest extends TestCase {

  public final void testToCSVReadBack() {
    String value = "a; \"b\" c";
    String line = CSVUtils.toCSV(value) + ";" + CSVUtils.toCSV(" plain\ntext ");
    CSVIterator iterator = new CSVIterator(line);
    Assert.assertEquals(value, iterator.nextToken());
    Assert.assertEquals("plain text", iterator.nextToken());
    Assert.assertFalse(iterator.hasMoreTokens());
  }
}
