package es.caltelix.commons.struts;

import java.util.List;

import org.apache.commons.beanutils.Converter;

/**
 * Converter that returns the value unchanged as a List when the
 * requested type can hold a java.util.List, and null otherwise.
 */
public class ListConverter
  implements Converter {
  /**
   * Filled in on first use. Racing first calls only store the same Class twice.
   */
  static Class listClass;
	/**
	 * @see org.apache.commons.beanutils.Converter#convert(Class, Object)
	 */
	public Object convert(Class type, Object value) {
		Class listType = listClass;
		if (listType == null)
			try {
				listClass =
					listType = Class.forName("java.util.List");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		// Holds for List, Collection and Object. The value must then be a List or null, or the
		// cast fails.
		if (type.isAssignableFrom(listType))
			return (List) value;
		return null;
	}
}
