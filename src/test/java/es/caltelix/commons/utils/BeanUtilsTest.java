/*
 * Checks three things about BeanUtils. It reads a property through its public getter and reports
 * that getter's return type. It throws NoSuchMethodException for a name with no getter.
 */
package es.caltelix.commons.utils;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BeanUtilsTest extends TestCase {

  public final void testGetProperty() throws Exception {
    Object bean = new Bean();
    Assert.assertEquals("valor", BeanUtils.getProperty(bean, "nom"));
    Assert.assertEquals(String.class, BeanUtils.getGetterMethodType(Bean.class, "nom"));
    try {
      BeanUtils.getProperty(bean, "cognom");
      Assert.fail();
    } catch (NoSuchMethodException e) { }
  }

  public static class Bean {
    public String getNom() { return "valor"; }
  }
}
