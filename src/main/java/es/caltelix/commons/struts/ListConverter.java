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
	 * @see org.apache.commons.beanutils.Converter#convert(Class, Object)
	 */
	public Object convert(Class type, Object value) {
		// Holds for List, Collection and Object. The value must then be a List or null, or the
		// cast fails.
		if (type.isAssignableFrom(List.class))
			return (List) value;
		return null;
	}
}
