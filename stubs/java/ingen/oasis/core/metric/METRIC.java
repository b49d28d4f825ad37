// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import istad.chs.UserContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/**
 * A dashboard metric (a tile): its class, name and parameters (JSON parameters, XML tile view
 * parameters, XML maps of full view and calculation parameters) and its snapshot settings.
 */
public class METRIC extends DataRow
{
  private UserContext context;

  METRIC() { }

  /** A new metric of this site, numbered when saved. */
  public METRIC(UserContext context) throws SQLException
  {
    this.context = context;
    put("DBID", siteDBID());
    put("MetricID", 0);
    put("LastSnapshot", 0);
    put("KeepSnapshotCount", 1);
    put("MinutesBetweenSnapshots", 60);
  }

  @Override protected String table() { return "METRIC"; }
  @Override protected String[] keys() { return new String[] { "DBID", "MetricID" }; }

  @Override
  protected String ddl()
  {
    return "CREATE TABLE IF NOT EXISTS METRIC(DBID VARCHAR(64), MetricID INT, ClassName VARCHAR(255), DisplayName VARCHAR(255),"
      + " Parameters CLOB, TileViewParameters CLOB, FullViewParameters CLOB, CalculationParameters CLOB, LastSnapshot INT,"
      + " KeepSnapshotCount INT, MinutesBetweenSnapshots INT, UpdateTime VARCHAR(64), PRIMARY KEY(DBID, MetricID))";
  }

  public static METRIC getMetric(Connection con, String strDBID, int nMetricID) throws SQLException
  {
    List<METRIC> al = query(con, METRIC::new, "SELECT * FROM METRIC WHERE DBID=? AND MetricID=?", strDBID, nMetricID);
    return al.isEmpty() ? null : al.get(0);
  }

  public String getDBID() { return str("DBID"); }
  public int getMetricID() { return num("MetricID"); }
  public String getClassName() { return str("ClassName"); }
  public void setClassName(String str) { put("ClassName", str); }
  public String getDisplayName() { return str("DisplayName"); }
  public void setDisplayName(String str) { put("DisplayName", str); }
  public String getParameters() { return str("Parameters"); }
  public void setParameters(String str) { put("Parameters", str); }
  public String getTileViewParameters() { return str("TileViewParameters"); }
  public void setTileViewParameters(String str) { put("TileViewParameters", str); }
  public String getFullViewParameters() { return str("FullViewParameters"); }
  public void setFullViewParameters(String str) { put("FullViewParameters", str); }
  public String getCalculationParameters() { return str("CalculationParameters"); }
  public void setCalculationParameters(String str) { put("CalculationParameters", str); }
  public int getLastSnapshot() { return num("LastSnapshot"); }
  public void setLastSnapshot(int n) { put("LastSnapshot", n); }
  public void setKeepSnapshotCount(int n) { put("KeepSnapshotCount", n); }
  public void setMinutesBetweenSnapshots(int n) { put("MinutesBetweenSnapshots", n); }
  public void setUpdateTime(String str) { put("UpdateTime", str); }

  /** The tile view parameters as an XML node (an empty TileViewParameters node when none). */
  public IXMLNode getTileViewParametersNode()
  {
    String str = getTileViewParameters();
    if (str == null || str.trim().isEmpty())
    {
      IXMLNode n = new XMLNode();
      n.setNodeName("TileViewParameters");
      return n;
    }
    try
    {
      return DocReader.getInstance().parse(str, true);
    }
    catch (Exception ex)
    {
      throw new IllegalStateException("Tile view parameters are not XML: " + ex.getMessage(), ex);
    }
  }

  public void save(Connection con) throws SQLException
  {
    store(con);
  }

  /** A copy of this metric, to be saved as a new metric. */
  public METRIC getClone(UserContext context)
  {
    METRIC m = copyAsNew(new METRIC());
    m.context = context;
    m.put("DBID", siteDBID());
    m.setLastSnapshot(0);
    return m;
  }

  /** After cloning: the clone gets this metric's tile view and a name telling what it was made like, and when. */
  public void setTileParametersAfterClone(String strDate, METRIC metric, METRIC metricLike)
  {
    metric.setTileViewParameters(metricLike.getTileViewParameters());
    metric.setDisplayName(metricLike.getDisplayName() + " (" + strDate + ")");
  }

  /** The newest snapshot of this metric, or null. */
  public METRIC_SNAPSHOT getCurrentSnapshot(UserContext context) throws SQLException
  {
    return METRIC_SNAPSHOT.getLatest(connection(context), getDBID(), getMetricID(), null);
  }

  /** The newest snapshot of this metric of that type, or null. */
  public METRIC_SNAPSHOT getCurrentSnapshot(UserContext context, String strType) throws SQLException
  {
    return METRIC_SNAPSHOT.getLatest(connection(context), getDBID(), getMetricID(), strType);
  }
}
