/*
 * Reads JavaBean-style properties by reflection. The property name is turned into a get-prefixed
 * method name, which is looked up as a public no-argument method. That method's return type can
 * then be read, or the method can be invoked on a bean.
 */
package es.caltelix.commons.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

 public class BeanUtils {

	
  public static Method getGetterMethod(Class beanClass, String propertyName)
  throws SecurityException, NoSuchMethodException
  {
  	
  	StringBuffer getterMethodName = new StringBuffer();
  	getterMethodName.append("get");
  	// Only the first character is upper-cased, so "name" gives "getName". An empty name throws
  	// StringIndexOutOfBoundsException.
  	getterMethodName.append(Character.toUpperCase(propertyName.charAt(0)));
  	getterMethodName.append(propertyName.substring(1));
  	
  	return beanClass.getMethod(getterMethodName.toString());
  	
  }
	
  public static Class getGetterMethodType(Class beanClass, String propertyName)
  throws SecurityException, NoSuchMethodException
  {
  	return getGetterMethod(beanClass, propertyName).getReturnType();
  	
  }
  
  public static Object getProperty(Object bean, String propertyName)
  throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
  	Class beanClass = bean.getClass();
  	Method getterMethod = getGetterMethod(beanClass, propertyName);
  	
  	return getterMethod.invoke(bean);
  }
	
	
}
