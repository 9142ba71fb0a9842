/*
 * Converts values for BeanUtils between dates and text using one SimpleDateFormat pattern. It
 * parses strings into java.util.Date or java.sql.Date and formats dates when a String is wanted.
 * Every failure surfaces as ConversionException.
 */
package es.caltelix.commons.struts;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.converters.StringConverter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleDateFormatDateConverter implements Converter {
  private Log log = LogFactory.getLog(getClass());
  String dateFormat = null;

  public SimpleDateFormatDateConverter(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public Object convert(Class type, Object value) {
    if (value == null) {
    	return null;
    }

      // A formatter is built on each call, so none is shared between threads.
      SimpleDateFormat fmt = new SimpleDateFormat(dateFormat);
      try {
        if (type.equals(java.util.Date.class)) {
          // A java.sql.Date also passes here unchanged, being a subclass of java.util.Date.
          if (value instanceof java.util.Date)
            return value;
          String val = value.toString();
          // Blank or whitespace-only text becomes null instead of a parse error.
          if (val.trim().length() == 0)
            return null;
          return fmt.parse(value.toString());
        }

        
        if(type.equals(java.sql.Date.class)) {
          if (value instanceof java.sql.Date)
              return value;
          if (value instanceof java.util.Date)
            return new java.sql.Date(((java.util.Date) value).getTime());
          String val = value.toString();
          if (val.trim().length() == 0)
            return null;
          java.util.Date date = fmt.parse(value.toString());
          return new java.sql.Date(date.getTime());
        }

        // Matches String and Object targets; with dd/MM/yyyy, 15 May 2003 formats as 15/05/2003.
        if (type.isAssignableFrom(String.class)) {
          if (value instanceof java.util.Date)
            return fmt.format((java.util.Date) value);
          // Non-date values fall back to BeanUtils' plain string conversion.
          StringConverter stringConveter = new StringConverter(); 
          return stringConveter.convert(type,value);          
        }

        throw new ConversionException("can't convert to "+type.toString());
      } catch (Exception ex) {
        throw new ConversionException(ex);
      }
  }
}
