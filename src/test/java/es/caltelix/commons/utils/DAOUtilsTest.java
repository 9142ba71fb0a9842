/*
 * Runs DAOUtils' dynamic WHERE building against a three-row in-memory H2 table. For each case,
 * generateWhereClause builds a condition from an ordered map of keys and values, and
 * insertWhereClause puts it at the {0} mark. bindVariables then fills the placeholders from the
 * same map, and the matching IDs are collected.
 */
package es.caltelix.commons.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * generateWhereClause, insertWhereClause and bindVariables run against H2.
 */
public class DAOUtilsTest extends TestCase {

  /**
   * {0} marks where the generated clause goes. ORDER BY makes the returned ID lists comparable.
   */
  private static final String SQL = "SELECT ID FROM PERSONA {0} ORDER BY ID";

  private Connection connection;

  protected void setUp() throws Exception {
    // The named in-memory database lives only while a connection is open. tearDown's close
    // therefore drops it, and each test starts from a fresh table.
    connection = DriverManager.getConnection("jdbc:h2:mem:persones");
    connection.createStatement().execute(
      "CREATE TABLE PERSONA (ID INT, NOM VARCHAR(20), EDAT INT, ALTA TIMESTAMP)");
    PreparedStatement insert = connection.prepareStatement("INSERT INTO PERSONA VALUES (?, ?, ?, ?)");
    // The third row has a null age, for the null cases. The first two timestamps fall on the same
    // day and differ only in time of day.
    Object[][] rows = {
      {1, "Anna", 30, Timestamp.valueOf("2026-01-01 10:30:00")},
      {2, "Berta", 40, Timestamp.valueOf("2026-01-01 00:00:00")},
      {3, "Carles", null, Timestamp.valueOf("2026-02-01 08:00:00")}};
    for (int i = 0; i < rows.length; i++) {
      for (int j = 0; j < rows[i].length; j++) { insert.setObject(j + 1, rows[i][j]); }
      insert.executeUpdate();
    }
    DAOUtils.closeStatement(insert);
  }

  protected void tearDown() throws Exception {
    DAOUtils.closeConnection(connection);
  }

  private List ids(String sql, Object[] keysAndValues) throws Exception {
    // LinkedHashMap keeps the pairs in the order given, for both generateWhereClause and
    // bindVariables.
    Map params = new LinkedHashMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      params.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    String query = DAOUtils.insertWhereClause(sql, DAOUtils.generateWhereClause(sql, params));
    PreparedStatement statement = connection.prepareStatement(query);
    DAOUtils.bindVariables(statement, params);
    ResultSet result = statement.executeQuery();
    List ids = new ArrayList();
    while (result.next()) { ids.add(new Integer(result.getInt(1))); }
    DAOUtils.closeResultSet(result);
    DAOUtils.closeStatement(statement);
    return ids;
  }

  public final void testWhereClause() throws Exception {
    Assert.assertEquals(Arrays.asList(1), ids(SQL, new Object[] {"NOM", "Anna"}));
    Assert.assertEquals(Arrays.asList(2), ids(SQL, new Object[] {"EDAT", 40}));
    // A null value is expected to match rows where the column is NULL. Arrays, whether Object[] or
    // int[], are expected to match any of their elements, null included.
    Assert.assertEquals(Arrays.asList(3), ids(SQL, new Object[] {"EDAT", null}));
    Assert.assertEquals(Arrays.asList(1, 3), ids(SQL, new Object[] {"NOM", new Object[] {"Anna", "Carles"}}));
    Assert.assertEquals(Arrays.asList(2, 3), ids(SQL, new Object[] {"EDAT", new Object[] {40, null}}));
    Assert.assertEquals(Arrays.asList(1, 3), ids(SQL, new Object[] {"ID IN", new Object[] {1, 3}}));
    Assert.assertEquals(Arrays.asList(1, 3), ids(SQL, new Object[] {"ID IN", new int[] {1, 3}}));
    // A key may carry its own operator or be an expression; a bare column name compares for
    // equality.
    Assert.assertEquals(Arrays.asList(2), ids(SQL, new Object[] {"NOM LIKE", "B%"}));
    Assert.assertEquals(Arrays.asList(1), ids(SQL, new Object[] {"ALTA", Timestamp.valueOf("2026-01-01 10:30:00")}));
    Assert.assertEquals(Arrays.asList(3), ids(SQL, new Object[] {"CAST(ALTA AS TIME) =", Time.valueOf("08:00:00")}));
    Assert.assertEquals(Arrays.asList(1), ids(SQL, new Object[] {"NOM LIKE", "%a", "EDAT", 30}));
    // The clause must still fit when the SQL already has a WHERE of its own.
    Assert.assertEquals(Arrays.asList(2),
      ids("SELECT ID FROM PERSONA WHERE ID > 1 {0} ORDER BY ID", new Object[] {"EDAT", 40}));
    // An empty map adds no condition, so all three rows come back.
    Assert.assertEquals(Arrays.asList(1, 2, 3), ids(SQL, new Object[0]));
  }

  public final void testCloseTakesNull() {
    DAOUtils.closeResultSet(null);
    DAOUtils.closeStatement(null);
    DAOUtils.closeConnection(null);
  }
}
