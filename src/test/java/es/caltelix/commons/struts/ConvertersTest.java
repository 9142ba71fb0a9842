/*
 * Checks two Struts converters. ListConverter is expected to return the very same list for a List
 * or Collection target. SimpleDateFormatDateConverter is expected to give null for blank text and
 * to throw ConversionException for text it cannot parse or for a target type that is not a date.
 */
package es.caltelix.commons.struts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.commons.beanutils.ConversionException;

public class ConvertersTest extends TestCase {

  public final void testListConverter() {
    List list = new ArrayList();
    ListConverter converter = new ListConverter();
    Assert.assertSame(list, converter.convert(List.class, list));
    Assert.assertSame(list, converter.convert(Collection.class, list));
    // ArrayList is a concrete subtype rather than List or Collection, and the converter is
    // expected to answer null for it instead of the list.
    Assert.assertNull(converter.convert(ArrayList.class, list));
  }

  public final void testSimpleDateFormatDateConverterErrors() {
    SimpleDateFormatDateConverter converter = new SimpleDateFormatDateConverter("dd/MM/yyyy");
    Assert.assertNull(converter.convert(java.util.Date.class, "  "));
    Assert.assertNull(converter.convert(java.sql.Date.class, ""));
    try {
      converter.convert(java.util.Date.class, "no date");
      Assert.fail();
    } catch (ConversionException e) { }
    try {
      converter.convert(Integer.class, "1");
      Assert.fail();
    } catch (ConversionException e) { }
  }
}
