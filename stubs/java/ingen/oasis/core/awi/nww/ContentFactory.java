// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

/** The control factory of a page: makes the controls of a layout, leaving out the suppressed ones. */
public class ContentFactory extends AControlFactory
{
  private final ControlSuppression suppression;
  private final Object config;

  public ContentFactory(ControlSuppression suppression, Object config)
  {
    this.suppression = suppression;
    this.config = config;
  }

  public Object getConfig() { return config; }

  @Override
  protected boolean isSuppressed(String strName)
  {
    return suppression != null && suppression.isSuppressed(strName);
  }
}
