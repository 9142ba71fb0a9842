/*
 * Helpers for JDBC code. The close methods accept null and log failures instead of throwing.
 * generateWhereClause turns a map of column keys to values into a WHERE or AND clause with ?
 * placeholders, and insertWhereClause puts that clause into the {0} slot of a query pattern.
 * bindVariables then fills the placeholders from the same map's values. Clause and bindings line
 * up only because keySet and values walk an unchanged map in the same order. A null value writes
 * IS NULL or NULL and binds nothing.
 */
package es.caltelix.commons.utils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DAOUtils {

  private static Log log = LogFactory.getLog(DAOUtils.class);
 
  /**
   * tanca la connexió
   * @param dbConnection Connection
   */
  public static void closeConnection(Connection dbConnection)
  {
    try
    {
      // Null is ignored and a failing close is only logged at warn level, so these can be called
      // from finally blocks without hiding an earlier exception.
      if (dbConnection != null) { dbConnection.close(); }
    }
    catch (SQLException se) { log.warn("closeConnection", se); }
  }

  /**
   * tanca el ResultSet
   * @param result ResultSet
   */
  public static void closeResultSet(ResultSet result)
  {
    try
    {
      if (result != null) { result.close(); }
    }
    catch (SQLException se) { log.warn("closeResultSet", se); }
  }

  /**
   * tanca el Statetment
   * @param stmt Statement
   */
  public static void closeStatement(Statement stmt)
  {
    try
    {
      if (stmt != null) { stmt.close(); }
    }
    catch (SQLException se) { log.warn("closeStatement", se); }
  }

  /**
   * genera la clausula where per un preparedStatement
   * @param sql query on anirà la clausula
   * @param params map amb les clausules SQL
   * @return string amb la clausula (inclou "WHERE" si la query no el té)
   */
  public static String generateWhereClause(String sql, Map params)
  {
    Set keys = params.keySet();
    Iterator it = keys.iterator();
    StringBuffer buffer = new StringBuffer();
    boolean first = true;
    while (it.hasNext())
    {
      if (first) 
	  {
      	// Only the first entry decides between starting a WHERE and continuing one the query
      	// already has. The check is case-sensitive and needs spaces around the word, with newlines
      	// and tabs counted as spaces, so only an upper-case " WHERE " counts.
      	if (sql.replace('\n', ' ').replace('\t', ' ').indexOf(" WHERE ") == -1)
      	{
	       buffer.append(" WHERE ");
      	}
		else
		{
		   // No space is written before this AND. Later entries get one from the trailing space
		   // that every fragment below ends with.
		   buffer.append("AND ");
		}
	  }
      else { buffer.append("AND "); }
      
	  // For example, with sql lacking WHERE and entries NAME to "Bob" then ID to int[]{1, 2}, the
	  // result is " WHERE NAME = ? AND  ( ID = ?  OR ID = ?  ) ".
	  String key = (String)it.next();
	  Object obj = params.get(key);
	  
	  // A key containing a space is written as given with its own operator. For example, "ID IN"
	  // with a 3-element Object[] or primitive array gives "ID IN ( ?, ?, ? ) ", and a null value
	  // appends " NULL ".
	  if (key.indexOf(' ') != -1)
	  {
	  	buffer.append(key);
		if (obj == null) { buffer.append(" NULL "); }
		else if (obj instanceof Object[] || obj instanceof short[] || obj instanceof int[]
			|| obj instanceof long[] || obj instanceof float[] || obj instanceof double[]
			|| obj instanceof boolean[])
		{
			int longitudArray = Array.getLength(obj);
			buffer.append(" ( ");
			for (int i = 0; i < longitudArray; i++)
			{
				buffer.append("?");
				if (i < (longitudArray - 1))
				{
					buffer.append(", ");
				}
			}
			buffer.append(" ) ");
		}
		else { buffer.append(" ? "); }
	  }
	  else if (obj == null)
	  {
      	// A null value becomes IS NULL and adds no placeholder, matching bindVariable, which binds
      	// nothing for null.
      	buffer.append(key);
		buffer.append(" IS NULL ");
	  }
	  else if (obj instanceof String)
      {
      	buffer.append(key);
      	buffer.append(" = ? ");
      }
	  else if (obj instanceof Object[])
      {
	  	// An Object[] becomes an OR group with one test per element. A null element gives IS NULL
	  	// with no placeholder, and an empty array gives just " (  ) ".
	  	Object[] array = (Object[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
      		if (array[i] instanceof String)
	      	{
    	  		buffer.append(" = ? ");
      		}
	      	else if (array[i] == null)
    	  	{
				buffer.append(" IS NULL ");
			}
			else
			{
				buffer.append(" = ? ");
			}
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof short[])
      {
	  	// Each primitive array type gets the same OR group, with a placeholder for every element,
	  	// since primitive elements cannot be null.
	  	short[] array = (short[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof int[])
      {
	  	int[] array = (int[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof long[])
      {
	  	long[] array = (long[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof double[])
      {
	  	double[] array = (double[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof float[])
      {
	  	float[] array = (float[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else if (obj instanceof boolean[])
      {
	  	boolean[] array = (boolean[])obj;
		buffer.append(" ( ");
		for (int i = 0; i < array.length; i++)
      	{
      		if (i > 0) { buffer.append(" OR "); }
	      	buffer.append(key);
    	  	buffer.append(" = ? ");
      	}
		buffer.append(" ) ");
	  }
	  else
      {
      	// Any other non-null value, such as a number or a date, is a single equality test.
      	buffer.append(key);
      	buffer.append(" = ? ");
      }
	  
      first = false;
    }
    
    return buffer.toString();
  }

  /**
   * insertar la cláusula where en una query
   * @param sql string con la query
   * @return string con la query con la cláusula where
   */
  public static String insertWhereClause(String sql, String whereClause)
  {
	// sql is a MessageFormat pattern: {0} receives the clause, and a single quote starts a quoted
	// section, so a literal quote in the SQL must be written as two.
	return MessageFormat.format(sql, new Object[] {whereClause});
  }

  /**
   * fa el processament de les variables per la query
   * només per preparedStatements i indiants
   * @param pstmt
   * @param values col·lecció amb les variables bind
   */
  public static void bindVariables(PreparedStatement pstmt, Collection values)
  throws SQLException
  {
  	Iterator valueIt = values.iterator();
    // JDBC parameter indexes start at 1. Each bindVariable call returns the next free index, so an
    // array moves it on by the number of non-null elements.
    int index = 1;
    
    while (valueIt.hasNext())
    {
      Object value = valueIt.next();
      index = bindVariable(pstmt, index, value);
    }
  }

  /**
   * fa el processament de les variables per la query
   * només per preparedStatements i indiants
   * @param pstmt
   * @param params map amb les variables bind
   */
  public static void bindVariables(PreparedStatement pstmt, Map params)
  throws SQLException
  {
    // Values are bound in values() order, which for an unchanged map matches the keySet order in
    // which generateWhereClause wrote the placeholders.
    bindVariables(pstmt, params.values());
  }

  /**
   * Binds obj at index and returns the index after it. Null binds nothing and returns index
   * unchanged. An array binds its elements one by one through recursion.
   */
  public static int bindVariable(PreparedStatement pstmt, int index, Object obj)
  throws SQLException
  {
  	if (obj != null)
    {
      // The branch order picks the setter. A Short is bound through setLong, and a type with no
      // branch of its own, such as Boolean or Character, ends in setObject.
      if (obj instanceof Integer) { pstmt.setInt(index++, ((Integer)obj).intValue()); }
      else if (obj instanceof Long) { pstmt.setLong(index++, ((Long)obj).longValue()); }
      else if (obj instanceof BigDecimal) { pstmt.setBigDecimal(index++, (BigDecimal)obj); }
      else if (obj instanceof Short) { pstmt.setLong(index++, ((Short)obj).shortValue()); }
      else if (obj instanceof Double) { pstmt.setDouble(index++, ((Double)obj).doubleValue()); }
      else if (obj instanceof Float) { pstmt.setFloat(index++, ((Float)obj).floatValue()); }
      else if (obj instanceof String) { pstmt.setString(index++, (String)obj); }
      else if (obj instanceof Object[])
      {
      	Object[] array = (Object[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		// Elements are bound recursively, so nested arrays are flattened and null elements are
      		// skipped.
      		index = bindVariable(pstmt, index, array[i]);
      	}
      }
      else if (obj instanceof short[])
      {
      	short[] array = (short[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		// Primitive elements are boxed so that the scalar branches above bind them.
      		index = bindVariable(pstmt, index, new Short(array[i]));
      	}
      }
      else if (obj instanceof int[])
      {
      	int[] array = (int[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		index = bindVariable(pstmt, index, new Integer(array[i]));
      	}
      }
      else if (obj instanceof long[])
      {
      	long[] array = (long[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		index = bindVariable(pstmt, index, new Long(array[i]));
      	}
      }
      else if (obj instanceof float[])
      {
      	float[] array = (float[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		index = bindVariable(pstmt, index, new Float(array[i]));
      	}
      }
      else if (obj instanceof double[])
      {
      	double[] array = (double[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		index = bindVariable(pstmt, index, new Double(array[i]));
      	}
      }
      else if (obj instanceof boolean[])
      {
      	boolean[] array = (boolean[])obj;
		for (int i = 0; i < array.length; i++)
      	{
      		// Boolean has no branch of its own, so each element is bound by setObject.
      		index = bindVariable(pstmt, index, new Boolean(array[i]));
      	}
      }
      // Before java.util.Date, which Timestamp and Time extend, so the time of day is kept.
      else if (obj instanceof Timestamp) { pstmt.setTimestamp(index++, (Timestamp)obj); }
      else if (obj instanceof Time) { pstmt.setTime(index++, (Time)obj); }
      else if (obj instanceof Date)
      {
      	Date date = (Date)obj;
        // setDate takes a java.sql.Date, so the value is rebuilt from its epoch milliseconds.
        pstmt.setDate(index++, new java.sql.Date(date.getTime()));
      }
      else if (obj instanceof java.sql.Date)
      {
      	pstmt.setDate(index++, (java.sql.Date)obj);
      }
      else 
      {
      	// Any other non-null type is left to the driver's own mapping.
      	pstmt.setObject(index++, obj);
      }
    }
    // This is the next free parameter index, for the caller or the enclosing recursive call.
    return index;
  }

  /**
   * Maps a value to a java.sql.Types code by testing its class in order. Null and any unmatched
   * class, such as String, Boolean or java.util.Date, give VARCHAR.
   */
  public static int getType(Object obj)
  {
  	if (obj instanceof Object[]) { return Types.ARRAY; }
  	if (obj instanceof BigInteger) { return Types.BIGINT; }
  	if (obj instanceof Character) { return Types.CHAR; }
  	if (obj instanceof java.sql.Date) { return Types.DATE; }
  	if (obj instanceof BigDecimal) { return Types.DECIMAL; }
  	if (obj instanceof Double) { return Types.DOUBLE; }
  	if (obj instanceof Float) { return Types.FLOAT; }
  	if (obj instanceof Integer) { return Types.INTEGER; }
  	// Number comes after the more specific numeric checks, so Long, Short and Byte give NUMERIC
  	// while Integer keeps INTEGER.
  	if (obj instanceof Number) { return Types.NUMERIC; }
  	if (obj instanceof Time) { return Types.TIME; }
  	if (obj instanceof Timestamp) { return Types.TIMESTAMP; }
  	
  	return Types.VARCHAR;
  }
}
