// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.banner.enums.BannerType;
import ingen.oasis.interapp.metric.IMetric2;

import istad.chs.UserContext;

/** The behaviour of a kind of metric (named by METRIC.ClassName): its snapshot results and its banner. */
public abstract class BaseIMetric implements IMetric2
{
  protected UserContext context;
  protected METRIC metric;

  public BaseIMetric() { }

  public void setMetric(UserContext context, METRIC metric)
  {
    this.context = context;
    this.metric = metric;
  }

  /** Same as setMetric. */
  @Override
  public void setValues(UserContext context, METRIC metric)
  {
    setMetric(context, metric);
  }

  /** Works from the metric alone: the previous snapshot is not needed. */
  @Override
  public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot) { }

  public abstract String getMetricName();

  /** Puts the metric's current results into the snapshot. */
  public abstract void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception;

  /** The content shown for the metric in a banner of that type; none by default. */
  public IControlUIFactory getBannerUIFactory(BannerType bannerType) throws Exception
  {
    return null;
  }
}
