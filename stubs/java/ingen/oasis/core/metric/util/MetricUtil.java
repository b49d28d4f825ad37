// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;

import istad.chs.UserContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Metric helpers: parameters from a metric's stored maps, detail page URIs
 * ("Page:Type:metric:DBID:MetricID:SnapshotID"), workgroup members (table USER_WORKGROUPS).
 */
public class MetricUtil
{
  /** The users of the workgroups. */
  public static List<String> getUserIdsFromWorkGroups(UserContext context, Collection<String> workGroups)
  {
    List<String> al = new ArrayList<>();
    if (workGroups == null || workGroups.isEmpty())
      return al;
    Connection con = DataRow.connection(context);
    try
    {
      try (Statement st = con.createStatement())
      {
        st.execute("CREATE TABLE IF NOT EXISTS USER_WORKGROUPS(USERID VARCHAR(64), WORKGROUP VARCHAR(255))");
      }
      try (PreparedStatement ps = con.prepareStatement("SELECT DISTINCT USERID FROM USER_WORKGROUPS WHERE WORKGROUP=?"))
      {
        for (String str : workGroups)
        {
          ps.setString(1, str.trim());
          try (ResultSet rs = ps.executeQuery())
          {
            while (rs.next())
              if (!al.contains(rs.getString(1)))
                al.add(rs.getString(1));
          }
        }
      }
    }
    catch (SQLException ex)
    {
      throw new IllegalStateException(ex);
    }
    return al;
  }

  public static String getDisplayName(METRIC metric)
  {
    return metric == null ? null : metric.getDisplayName();
  }

  /** The order goals module's parameters (calculation, full view and goal maps) of the metric. */
  public static <T extends BaseMetricParameter> T getGoalMetricParameter(METRIC metric)
  {
    return make("ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter",
      map(metric.getCalculationParameters()), map(metric.getFullViewParameters()), map(metric.getParameters()));
  }

  /** The order summary module's parameters (calculation and full view maps) of the metric. */
  public static <T extends BaseMetricParameter> T getOrderSummaryParameter(METRIC metric)
  {
    return make("ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters",
      map(metric.getCalculationParameters()), map(metric.getFullViewParameters()));
  }

  /** Makes a module's parameter class, named so the host needs no module class to build. */
  @SuppressWarnings("unchecked")
  private static <T extends BaseMetricParameter> T make(String strClass, Object... args)
  {
    try
    {
      return (T)HostCalls.make(Class.forName(strClass), args);
    }
    catch (ClassNotFoundException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /** Deletes all snapshots of the metric. */
  public static void deleteSnapShotHistory(UserContext context, int nMetricID, String strDBID)
  {
    try (PreparedStatement ps = DataRow.connection(context).prepareStatement("DELETE FROM METRIC_SNAPSHOT WHERE MetricID=? AND DBID=?"))
    {
      ps.setInt(1, nMetricID);
      ps.setString(2, strDBID);
      ps.executeUpdate();
    }
    catch (SQLException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /** A stored parameter map (XML), empty when none. */
  public static Map<String, String> map(String strXML)
  {
    if (strXML == null || strXML.trim().isEmpty())
      return new HashMap<>();
    Map<String, String> hm;
    try
    {
      hm = norian.xml.HashMap.getMapFromXml(strXML);
    }
    catch (Exception ex)
    {
      throw new IllegalArgumentException("Parameters are not an XML map: " + ex.getMessage(), ex);
    }
    return hm == null ? new HashMap<>() : new HashMap<>(hm);
  }

  private static int metricToken(String[] uriTokens)
  {
    for (int i = 0; i < uriTokens.length; i++)
      if ("metric".equalsIgnoreCase(uriTokens[i]))
        return i;
    return -1;
  }

  private static String token(String[] uriTokens, int nAfterMetric)
  {
    int n = metricToken(uriTokens) + nAfterMetric;
    return n > nAfterMetric - 1 && n < uriTokens.length ? uriTokens[n] : null;
  }

  /** The page type: the URI part before "metric". */
  public String getDetailPageType(String strURI, String[] uriTokens)
  {
    int n = metricToken(uriTokens);
    return n > 0 ? uriTokens[n - 1] : uriTokens.length > 1 ? uriTokens[1] : null;
  }

  public String getDbIdFromOrderSummaryUriTokens(String[] uriTokens) { return token(uriTokens, 1); }
  public String getMetricIdOrderSummaryUriTokens(String[] uriTokens) { return token(uriTokens, 2); }
  public static String getSnapShotIdOrderSummaryUriTokens(String[] uriTokens) { return token(uriTokens, 3); }
}
