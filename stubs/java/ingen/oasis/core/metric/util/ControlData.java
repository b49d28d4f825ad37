// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The control data of a metric's tile or detail page: the metric, its snapshot and the page URI,
 * whose "name:value" parts filter the tables shown.
 */
public class ControlData implements IControlData
{
  /** URI parts naming the metric a new tile is made like. */
  public static final String NEW_TILE_LIKE_DBID = "NewTileLikeDBID";
  public static final String NEW_TILE_LIKE_METRIC_ID = "NewTileLikeMetricID";

  protected UserContext context;
  protected METRIC metric;
  protected METRIC_SNAPSHOT snap;
  protected METRIC_SNAPSHOT tileSnapShotData;
  protected String strURI;
  protected String uri;
  private Map<String, String> uriMap;

  public ControlData() { }

  public ControlData(UserContext context, METRIC metric, METRIC_SNAPSHOT snap)
  {
    this.context = context;
    this.metric = metric;
    this.snap = snap;
  }

  @Override public void setContext(UserContext context) { this.context = context; }
  @Override public UserContext getContext() { return context; }

  /** The page URI; the metric it names (its first object) is the one shown, unless one is set. */
  @Override
  public void setURI(String str) throws Exception
  {
    strURI = str;
    uri = str;
    if (metric == null && context != null)
    {
      Object o = new URIToObject(str).getFirstTransactionDBO(context);
      if (o instanceof METRIC)
        metric = (METRIC)o;
    }
  }

  @Override public String getURI() { return strURI; }

  public METRIC getMetric() { return metric; }

  public URIToObject getURIToObject()
  {
    return new URIToObject(strURI);
  }

  /** The metric's snapshot shown (its newest when none was given), or null. */
  public METRIC_SNAPSHOT getSnapShot()
  {
    if (snap == null && metric != null)
      try
      {
        snap = metric.getCurrentSnapshot(context);
      }
      catch (SQLException ex)
      {
        return null;
      }
    return snap;
  }

  public METRIC_SNAPSHOT getSnapshot() { return getSnapShot(); }

  public String getSnapShotRawData()
  {
    return getSnapShot() == null ? null : getSnapShot().getRawData(context);
  }

  /** The parts of the page URI (separated by ":"). */
  public String[] getUriTokens()
  {
    return strURI == null ? new String[0] : strURI.split(":");
  }

  /** The URI's "name=value" parts by name (read from the URI when none were set), or null without a URI. */
  public Map<String, String> getUriMap()
  {
    if (uriMap == null && strURI != null)
    {
      uriMap = new HashMap<>();
      for (String str : strURI.split(":"))
        if (str.split("=").length == 2)
          uriMap.put(str.split("=")[0], str.split("=")[1]);
    }
    return uriMap;
  }
  public void setUriMap(HashMap<String, String> hm) { uriMap = hm; }

  /** The value of a filter: from the URI map, else the URI part after the name; null when absent. */
  public String getURIParameter(String strName)
  {
    if (uriMap != null && uriMap.containsKey(strName))
      return uriMap.get(strName);
    if (strURI != null)
    {
      String[] astr = strURI.split(":");
      for (int i = 0; i < astr.length - 1; i++)
        if (astr[i].equals(strName))
          return astr[i + 1];
    }
    return null;
  }

  /** The rows of the table matching the URI's value of that column, or the table when there is none. */
  public TableData addFilter(TableData td, String strParameter)
  {
    String str = getURIParameter(strParameter);
    return str == null || td == null ? td : td.getTableForSelection(strParameter, str);
  }

  /** The URI map's filters as "name:value" parts joined by ":". */
  public String getAllFilterText()
  {
    StringBuilder sb = new StringBuilder();
    if (uriMap != null)
      for (Map.Entry<String, String> e : uriMap.entrySet())
        sb.append(sb.length() > 0 ? ":" : "").append(e.getKey()).append(':').append(e.getValue());
    return sb.toString();
  }

  /** The filters shown with the page, one "name:value" text each (from the URI map). */
  public String[] getStringArray() throws Exception
  {
    java.util.List<String> list = new java.util.ArrayList<>();
    if (uriMap != null)
      for (Map.Entry<String, String> e : uriMap.entrySet())
        list.add(e.getKey() + ":" + e.getValue());
    return list.toArray(new String[0]);
  }

  /** The tooltip over the filter texts: the texts themselves. */
  public String getToolTip(String filterTexts)
  {
    return filterTexts;
  }

  /**
   * The metric's URI ("MetricURI"), the number of the snapshot shown ("SnapShotId"), whether the
   * last snapshot run gave results ("isLastRunSuccessful"), its time ("unformattedUpdatedDate"),
   * else a URI filter value by name.
   */
  @Override
  public Object getValue(String strName, int nRow)
  {
    switch (strName)
    {
      case "MetricURI":
        return metric == null ? null : new ingen.oasis.interapp.objects.URICreator(metric).getURI();
      case "SnapShotId":
        return getSnapShot() == null ? null : getSnapShot().getSequenceID();
      case "isLastRunSuccessful":
        return getSnapShot() != null;
      case "unformattedUpdatedDate":
        return getSnapShot() == null ? null : getSnapShot().getUpdateDate();
      default:
        return getURIParameter(strName);
    }
  }

  /** Tile pages show results; they keep no edited values. */
  @Override
  public void setValue(String strName, int nRow, Object value)
  {
  }
}
