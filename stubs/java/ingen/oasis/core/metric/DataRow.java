// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import istad.sql.DBObject;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A row of one of the host's own tables (metrics, snapshots, predictions), read and written with
 * plain JDBC. The table is made when first used; column names are kept upper case.
 */
public abstract class DataRow extends DBObject
{
  private static final Set<String> TABLES = Collections.newSetFromMap(new ConcurrentHashMap<>());

  protected final Map<String, Object> hmCols = new LinkedHashMap<>();
  private boolean bStored;

  /** "CREATE TABLE IF NOT EXISTS ..." of the row's table. */
  protected abstract String ddl();
  protected abstract String table();
  /** The key columns; the last one gets the next number when a new row is stored with 0. */
  protected abstract String[] keys();

  public Object col(String strName) { return hmCols.get(strName.toUpperCase()); }
  public void put(String strName, Object o) { hmCols.put(strName.toUpperCase(), o); }

  public String str(String strName)
  {
    Object o = col(strName);
    return o == null ? null : o.toString();
  }

  public int num(String strName)
  {
    Object o = col(strName);
    return o instanceof Number ? ((Number)o).intValue() : o == null ? 0 : Integer.parseInt(o.toString().trim());
  }

  /** Takes the columns of the current row of a result set. */
  public void read(ResultSet rs) throws SQLException
  {
    ResultSetMetaData md = rs.getMetaData();
    for (int i = 1; i <= md.getColumnCount(); i++)
    {
      Object o = rs.getObject(i);
      if (o instanceof Clob)
        o = rs.getString(i);
      hmCols.put(md.getColumnLabel(i).toUpperCase(), o);
    }
    bStored = true;
  }

  public void ensureTable(Connection con) throws SQLException
  {
    if (TABLES.add(table() + "@" + System.identityHashCode(con)))
      try (Statement st = con.createStatement())
      {
        st.execute(ddl());
      }
  }

  /** Inserts the row (numbering it when its last key is 0) or updates the stored row. */
  public void store(Connection con) throws SQLException
  {
    ensureTable(con);
    String[] keys = keys();
    String strLast = keys[keys.length - 1];
    if (!bStored && num(strLast) == 0)
    {
      StringBuilder sb = new StringBuilder("SELECT COALESCE(MAX(" + strLast + "),0)+1 FROM " + table() + " WHERE 1=1");
      List<Object> al = new ArrayList<>();
      for (int i = 0; i < keys.length - 1; i++)
      {
        sb.append(" AND ").append(keys[i]).append("=?");
        al.add(col(keys[i]));
      }
      try (PreparedStatement ps = prepare(con, sb.toString(), al); ResultSet rs = ps.executeQuery())
      {
        rs.next();
        put(strLast, rs.getInt(1));
      }
    }
    List<String> alCols = new ArrayList<>(hmCols.keySet());
    List<Object> alValues = new ArrayList<>();
    String strSQL;
    if (bStored)
    {
      StringBuilder sb = new StringBuilder("UPDATE " + table() + " SET ");
      for (String str : alCols)
      {
        sb.append(alValues.isEmpty() ? "" : ",").append(str).append("=?");
        alValues.add(hmCols.get(str));
      }
      sb.append(" WHERE 1=1");
      for (String k : keys)
      {
        sb.append(" AND ").append(k).append("=?");
        alValues.add(col(k));
      }
      strSQL = sb.toString();
    }
    else
    {
      strSQL = "INSERT INTO " + table() + "(" + String.join(",", alCols) + ") VALUES(" + String.join(",", Collections.nCopies(alCols.size(), "?")) + ")";
      for (String str : alCols)
        alValues.add(hmCols.get(str));
    }
    try (PreparedStatement ps = prepare(con, strSQL, alValues))
    {
      ps.executeUpdate();
    }
    bStored = true;
  }

  /** A copy to be stored as a new row under the next number. */
  protected <T extends DataRow> T copyAsNew(T copy)
  {
    copy.hmCols.putAll(hmCols);
    copy.put(keys()[keys().length - 1], 0);
    return copy;
  }

  /** This site's database id. */
  public static String siteDBID()
  {
    return istad.sql.DB.getDBID();
  }

  /** The connection of a user context. */
  public static Connection connection(istad.chs.UserContext context)
  {
    return context.getAnyConnection();
  }

  /** The rows a query (with parameters) finds, made by the factory. */
  public static <T extends DataRow> List<T> query(Connection con, java.util.function.Supplier<T> make, String strSQL, Object... params) throws SQLException
  {
    List<T> al = new ArrayList<>();
    make.get().ensureTable(con);
    List<Object> alParams = new ArrayList<>();
    Collections.addAll(alParams, params);
    try (PreparedStatement ps = prepare(con, strSQL, alParams); ResultSet rs = ps.executeQuery())
    {
      while (rs.next())
      {
        T t = make.get();
        t.read(rs);
        al.add(t);
      }
    }
    return al;
  }

  private static PreparedStatement prepare(Connection con, String strSQL, List<Object> al) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(strSQL);
    for (int i = 0; i < al.size(); i++)
    {
      Object o = al.get(i);
      ps.setObject(i + 1, o instanceof java.util.Date && !(o instanceof java.sql.Timestamp) ? new java.sql.Timestamp(((java.util.Date)o).getTime()) : o);
    }
    return ps;
  }
}
