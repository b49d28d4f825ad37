// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.editor;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.banner.util.BannerCreator;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.UserContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The control data of a tile editor page: the metric the URI names and its parameters, whose
 * values the page's controls show (by the parameter names) and which are saved to the metric.
 */
public abstract class BaseControlEditorData implements IControlDataForEditor
{
  protected UserContext context;
  protected String uri;
  protected METRIC metric;

  public abstract BaseMetricParameter getMetricParameters();

  @Override public void setContext(UserContext context) { this.context = context; }
  @Override public UserContext getContext() { return context; }
  @Override public String getURI() { return uri; }

  @Override
  public void setURI(String str) throws Exception
  {
    uri = str;
    metric = null;
  }

  /** The metric the URI names. */
  public METRIC getMetric()
  {
    try
    {
      if (metric == null && uri != null)
        metric = (METRIC)new URIToObject(uri).getFirstTransactionDBO(context);
    }
    catch (java.sql.SQLException e)
    {
      throw new IllegalStateException(e);
    }
    return metric;
  }

  public boolean isDisplayParameter(String strName) { return false; }
  public boolean isCalculationParameter(String strName) { return false; }
  public Object getDisplayParameterValue(String strName) { return getMetricParameters().getTileFullViewParameterValue(strName); }
  public Object getCalculationParameterValue(String strName) { return getMetricParameters().getCalculationParameterValue(strName); }
  public void setDisplayParameterValue(String strName, Object o) { getMetricParameters().setTileFullViewParameterValue(strName, o == null ? null : String.valueOf(o)); }
  public void setCalculationParameterValue(String strName, Object o) { getMetricParameters().setCalculationParameterValue(strName, o == null ? null : String.valueOf(o)); }

  @Override
  public Object getValue(String strName, int nRow)
  {
    if (isCalculationParameter(strName))
      return getCalculationParameterValue(strName);
    if (isDisplayParameter(strName))
      return getDisplayParameterValue(strName);
    return null;
  }

  @Override
  public void setValue(String strName, int nRow, Object value)
  {
    if (isCalculationParameter(strName))
      setCalculationParameterValue(strName, value);
    else if (isDisplayParameter(strName))
      setDisplayParameterValue(strName, value);
  }

  public Map<String, String> getCalculationParametersByMap(METRIC m) { return MetricUtil.map(m.getCalculationParameters()); }
  public Map<String, String> getDisplayParametersByMap(METRIC m) { return MetricUtil.map(m.getFullViewParameters()); }
  public Map<String, String> getExtraParametersByMap(METRIC m) { return MetricUtil.map(m.getParameters()); }

  public boolean didCalculationDetailsChange() { return getMetricParameters().didCalculationParametersChange(); }

  /** Puts the parameters into the metric, saves it and commits. */
  public void saveMetricAndCommitChangesToDB()
  {
    BaseMetricParameter p = getMetricParameters();
    METRIC m = getMetric();
    m.setCalculationParameters(p.getCalculationParameterString());
    m.setFullViewParameters(p.getTileFullViewParameterString());
    if (p.getParametersString() != null)
      m.setParameters(p.getParametersString());
    try
    {
      m.save(DataRow.connection(context));
      context.commit();
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  public Set<String> getDeletedUserIds() { return getDeletedIds(getMetricParameters().getOldEnteredUsersForBanner(), getMetricParameters().getNewEnteredUsersForBanner()); }
  public Set<String> getNewUserIds() { return getNewIds(getMetricParameters().getNewEnteredUsersForBanner(), getMetricParameters().getOldEnteredUsersForBanner()); }

  /** The old ids that are not among the new. */
  public Set<String> getDeletedIds(Set<String> hsOld, Set<String> hsNew)
  {
    Set<String> hs = new LinkedHashSet<>(hsOld);
    hs.removeAll(hsNew);
    return hs;
  }

  /** The new ids that are not among the old. */
  public Set<String> getNewIds(Set<String> hsNew, Set<String> hsOld)
  {
    return getDeletedIds(hsNew, hsOld);
  }

  /** Deletes these users' banners of the metric (table BANNER). */
  public void deleteUsersBanner(Set<String> hsUsers)
  {
    try (PreparedStatement ps = DataRow.connection(context).prepareStatement("DELETE FROM BANNER WHERE USERID=? AND METRICDBID=? AND METRICID=?"))
    {
      for (String str : hsUsers)
      {
        ps.setString(1, str);
        ps.setString(2, getMetric().getDBID());
        ps.setInt(3, getMetric().getMetricID());
        ps.executeUpdate();
      }
    }
    catch (SQLException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /** Gives these users a banner of the metric. */
  public void createNewUsersBanners(Set<String> hsUsers)
  {
    for (String str : hsUsers)
      HostCalls.call(HostCalls.make(BannerCreator.class, getMetricParameters(), getMetric(), context), "createAndSaveNewBanner", str);
  }

  @Override public String isDataValid() { return getMetric() == null ? "No tile to edit" : null; }
  @Override public boolean isDirty() { return didCalculationDetailsChange() || getMetricParameters().didTileViewParametersChange(); }
  /** Edits change the parameters in memory until saved; there is nothing to begin or end. */
  @Override public void startChanges() { }
  @Override public void endChanges() { }

  @Override
  public boolean save() throws Exception
  {
    saveMetricAndCommitChangesToDB();
    return true;
  }
}
