// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

/** The direction of a trend shown beside a total: up (1 or more) or down (below 0). */
public class TrendUpDown
{
  private final int nDirection;

  public TrendUpDown(int nDirection)
  {
    this.nDirection = nDirection;
  }

  public boolean isUp() { return nDirection >= 0; }

  @Override
  public String toString()
  {
    return isUp() ? "up" : "down";
  }
}
