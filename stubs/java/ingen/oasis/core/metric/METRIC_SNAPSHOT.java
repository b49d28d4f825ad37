// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import istad.chs.UserContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A snapshot of a metric: its results (raw XML) of one type at one time, numbered per metric. The
 * snapshots of other types made from it at the same time share its number.
 */
public class METRIC_SNAPSHOT extends DataRow
{
  METRIC_SNAPSHOT() { }

  /** A new snapshot of the metric, numbered when saved. */
  public METRIC_SNAPSHOT(METRIC metric, String strType)
  {
    put("DBID", metric.getDBID());
    put("MetricID", metric.getMetricID());
    put("SequenceID", 0);
    put("Type", strType);
    put("UpdateDate", new java.sql.Timestamp(System.currentTimeMillis()));
  }

  @Override protected String table() { return "METRIC_SNAPSHOT"; }
  @Override protected String[] keys() { return new String[] { "DBID", "MetricID", "Type", "SequenceID" }; }

  @Override
  protected String ddl()
  {
    return "CREATE TABLE IF NOT EXISTS METRIC_SNAPSHOT(DBID VARCHAR(64), MetricID INT, SequenceID INT, Type VARCHAR(64),"
      + " UpdateDate TIMESTAMP, RawData CLOB, PRIMARY KEY(DBID, MetricID, SequenceID, Type))";
  }

  public String getDBID() { return str("DBID"); }
  public int getMetricID() { return num("MetricID"); }
  public int getSequenceID() { return num("SequenceID"); }
  public String getType() { return str("Type"); }
  public Date getUpdateDate() { return (Date)col("UpdateDate"); }
  public String getRawData(UserContext context) { return str("RawData"); }
  public void setRawData(String str) { put("RawData", str); }

  public void save(Connection con) throws SQLException
  {
    store(con);
  }

  /** A new snapshot of the same metric, number and time with another type. */
  public METRIC_SNAPSHOT getCloneSnapShotWithNewType(UserContext context, String strType)
  {
    METRIC_SNAPSHOT snap = copyAsNew(new METRIC_SNAPSHOT());
    snap.put("SequenceID", getSequenceID());
    snap.put("Type", strType);
    return snap;
  }

  /** Gives a new snapshot the metric's next number (over all types). */
  void number(Connection con) throws SQLException
  {
    ensureTable(con);
    try (java.sql.PreparedStatement ps = con.prepareStatement("SELECT COALESCE(MAX(SequenceID),0)+1 FROM METRIC_SNAPSHOT WHERE DBID=? AND MetricID=?"))
    {
      ps.setString(1, getDBID());
      ps.setInt(2, getMetricID());
      try (java.sql.ResultSet rs = ps.executeQuery())
      {
        rs.next();
        put("SequenceID", rs.getInt(1));
      }
    }
  }

  static METRIC_SNAPSHOT getLatest(Connection con, String strDBID, int nMetricID, String strType) throws SQLException
  {
    List<METRIC_SNAPSHOT> al = strType == null
      ? query(con, METRIC_SNAPSHOT::new, "SELECT * FROM METRIC_SNAPSHOT WHERE DBID=? AND MetricID=? ORDER BY SequenceID DESC", strDBID, nMetricID)
      : query(con, METRIC_SNAPSHOT::new, "SELECT * FROM METRIC_SNAPSHOT WHERE DBID=? AND MetricID=? AND Type=? ORDER BY SequenceID DESC", strDBID, nMetricID, strType);
    return al.isEmpty() ? null : al.get(0);
  }

  /** The snapshot of that number and type, or null. */
  public static METRIC_SNAPSHOT getSnapshot(UserContext context, String strDBID, int nMetricID, int nSequenceID, String strType) throws SQLException
  {
    List<METRIC_SNAPSHOT> al = query(connection(context), METRIC_SNAPSHOT::new,
      "SELECT * FROM METRIC_SNAPSHOT WHERE DBID=? AND MetricID=? AND SequenceID=? AND Type=?", strDBID, nMetricID, nSequenceID, strType);
    return al.isEmpty() ? null : al.get(0);
  }

  /** The last snapshot of that type in each month, oldest month first. */
  public static List<METRIC_SNAPSHOT> getMonthsLastSnapShot(Connection con, int nMetricID, String strDBID, String strType) throws SQLException
  {
    Map<String, METRIC_SNAPSHOT> hm = new LinkedHashMap<>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    for (METRIC_SNAPSHOT snap : query(con, METRIC_SNAPSHOT::new,
      "SELECT * FROM METRIC_SNAPSHOT WHERE DBID=? AND MetricID=? AND Type=? ORDER BY UpdateDate, SequenceID", strDBID, nMetricID, strType))
      hm.put(snap.getUpdateDate() == null ? "" : sdf.format(snap.getUpdateDate()), snap);
    return new ArrayList<>(hm.values());
  }
}
