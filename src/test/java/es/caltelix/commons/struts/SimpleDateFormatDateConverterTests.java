/*
 * Checks that SimpleDateFormatDateConverter, registered with ConvertUtils for java.util.Date,
 * java.sql.Date and String, turns date properties into dd/MM/yyyy text when
 * BeanUtils.copyProperties copies from a date-typed bean to a string-typed one. It then copies
 * null values in both directions, passing as long as no exception is thrown. Registration with
 * ConvertUtils is global, so these converters remain in effect for later code in the same JVM.
 */
package es.caltelix.commons.struts;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;

public class SimpleDateFormatDateConverterTests extends TestCase {
	public final void testConvert() throws ParseException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Dummy1 bean1 = new Dummy1();
		Dummy2 bean2 = new Dummy2();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date fecha = sdf.parse("15/05/2003");
		// These values are set before the converters are registered, and each already has the
		// property's declared type.
		BeanUtils.setProperty(bean1,"prova","provaValor");
		BeanUtils.setProperty(bean1,"provaDate",fecha);
		BeanUtils.setProperty(bean1,"provaSQLDate",new java.sql.Date(fecha.getTime()));
		
		SimpleDateFormatDateConverter converter = 
			new SimpleDateFormatDateConverter("dd/MM/yyyy");
		ConvertUtils.register(converter, Date.class);

		SimpleDateFormatDateConverter converter1 = 
			new SimpleDateFormatDateConverter("dd/MM/yyyy");
		ConvertUtils.register(converter1, java.sql.Date.class);

		SimpleDateFormatDateConverter converter2 = 
			new SimpleDateFormatDateConverter("dd/MM/yyyy");
		ConvertUtils.register(converter2, String.class);
		
		BeanUtils.copyProperties(bean2,bean1);
		
		// The String converter formats both date types with the pattern, so 15 May 2003 reads back
		// as 15/05/2003.
		Assert.assertEquals(BeanUtils.getProperty(bean2,"provaDate"),"15/05/2003");
		Assert.assertEquals(BeanUtils.getProperty(bean2,"provaSQLDate"),"15/05/2003");
		Assert.assertEquals(BeanUtils.getProperty(bean2,"prova"),"provaValor");
		
		BeanUtils.setProperty(bean1,"prova",null);
		BeanUtils.setProperty(bean1,"provaDate",null);
		BeanUtils.setProperty(bean1,"provaSQLDate",null);
		
		BeanUtils.copyProperties(bean2,bean1);
		
		BeanUtils.setProperty(bean2,"prova",null);
		BeanUtils.setProperty(bean2,"provaDate",null);
		BeanUtils.setProperty(bean2,"provaSQLDate",null);
		
		// Copies null strings back into the date-typed properties.
		BeanUtils.copyProperties(bean1,bean2);
	}
	
	/**
	 * String-typed counterpart of Dummy1; copyProperties pairs properties by matching names.
	 */
	public class Dummy2 {
		private String prova;
		private String provaDate;
		private String provaSQLDate;
		
		public String getProva() {
			return prova;
		}
		public void setProva(String prova) {
			this.prova = prova;
		}
		public String getProvaDate() {
			return provaDate;
		}
		public void setProvaDate(String provaDate) {
			this.provaDate = provaDate;
		}
		public String getProvaSQLDate() {
			return provaSQLDate;
		}
		public void setProvaSQLDate(String provaSQLDate) {
			this.provaSQLDate = provaSQLDate;
		}
	}



	/**
	 * Source bean whose date properties exercise the java.util.Date and java.sql.Date paths.
	 */
	public class Dummy1 {
		private String prova;
		private java.util.Date provaDate;
		private java.sql.Date provaSQLDate;
		
		public String getProva() {
			return prova;
		}
		public void setProva(String prova) {
			this.prova = prova;
		}
		public java.util.Date getProvaDate() {
			return provaDate;
		}
		public void setProvaDate(java.util.Date provaDate) {
			this.provaDate = provaDate;
		}
		public java.sql.Date getProvaSQLDate() {
			return provaSQLDate;
		}
		public void setProvaSQLDate(java.sql.Date provaSQLDate) {
			this.provaSQLDate = provaSQLDate;
		}
	}
}
