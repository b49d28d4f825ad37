// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.creator;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.banner.util.BannerCreator;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.reportTile.ReportTileable;

import istad.chs.UserContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The page that makes a new tile: a metric of the tile's metric class with the page's parameters,
 * saved, with a banner for each of its users.
 */
public abstract class TileCreator extends ListPanel
{
  protected final String metricClassPath;
  protected final ReportTileable tile;
  protected METRIC metric;

  public TileCreator(String strLayout, String metricClassPath, ReportTileable tile)
  {
    super(strLayout);
    this.metricClassPath = metricClassPath;
    this.tile = tile;
  }

  public abstract BaseMetricParameter getMetricParameters(IControlRegistry cr, UserContext uc, String usersTileCreatedFor);

  /** Makes the tile the page's values describe: its metric, snapshot job and users' banners. */
  public abstract void createMetricAndBanner(IControlRegistry cr, UserContext uc);

  /** Save makes the tile, then the page goes Home; Back goes Home. */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e == null)
      return;
    if ("Save".equals(e.getActionCommand()))
    {
      UserContext uc = getControlRegistry().getUserContext();
      createMetricAndBanner(getControlRegistry(), uc);
      try
      {
        uc.commit();
      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex);
      }
    }
    else if (!"Back".equals(e.getActionCommand()))
      return;
    e.getEnvironment().setNextPage("Home");
  }

  /** The new (unsaved) metric of these parameters. */
  public abstract METRIC getNewMetric(BaseMetricParameter metricParameters, TileViewParameters tileViewParameter, UserContext uc);

  /** The tile's name as entered on the page. */
  public String getDisplayName(IControlRegistry cr)
  {
    return cr.getControlValueString("displayName");
  }

  public TileViewParameters getTileViewParameter(IControlRegistry cr, UserContext uc)
  {
    TileViewParameters tvp = new TileViewParameters(tile, getDisplayName(cr), getFormattedCurrentDate(uc));
    tvp.setValues();
    return tvp;
  }

  public METRIC getAndSaveNewMetric(BaseMetricParameter metricParameters, TileViewParameters tileViewParameter, UserContext uc)
  {
    metric = getNewMetric(metricParameters, tileViewParameter, uc);
    try
    {
      metric.save(DataRow.connection(uc));
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
    return metric;
  }

  public void createAndSaveNewBanner(BaseMetricParameter metricParameters, METRIC metric, String strUserID, UserContext uc)
  {
    HostCalls.call(HostCalls.make(BannerCreator.class, metricParameters, metric, uc), "createAndSaveNewBanner", strUserID);
  }

  public String getFormattedCurrentDate(UserContext uc)
  {
    return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(new Date());
  }

  /** Whether the page asks not to make the tile for its author too. */
  public boolean dontCreateTileForAuthor(IControlRegistry cr)
  {
    return cr.getControlValue("DontCreateTileForAuthor", false);
  }

  /** A new metric of that class with the parameters (not saved). */
  public static METRIC newMetric(UserContext uc, BaseMetricParameter parms, TileViewParameters tvp, String strClass, String strDisplayName) throws java.sql.SQLException
  {
    METRIC m = new METRIC(uc);
    m.setClassName(strClass);
    m.setDisplayName(strDisplayName);
    m.setCalculationParameters(parms.getCalculationParameterString());
    m.setFullViewParameters(parms.getTileFullViewParameterString());
    if (parms.getParametersString() != null)
      m.setParameters(parms.getParametersString());
    if (tvp != null)
      m.setTileViewParameters(tvp.getXmlString());
    m.setUpdateTime(new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(new Date()));
    return m;
  }
}
