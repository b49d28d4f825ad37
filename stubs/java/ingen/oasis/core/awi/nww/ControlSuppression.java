// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

import istad.chs.UserContext;

import java.util.Collection;

/** Which controls of a layout are left out: those named in the given names (a collection or a comma list). */
public class ControlSuppression
{
  private final UserContext context;
  private final Object names;

  public ControlSuppression(UserContext context, Object names)
  {
    this.context = context;
    this.names = names;
  }

  public boolean isSuppressed(String strName)
  {
    if (names instanceof Collection)
      return ((Collection<?>)names).contains(strName);
    if (names instanceof String && strName != null)
      for (String str : ((String)names).split(","))
        if (str.trim().equals(strName))
          return true;
    return false;
  }
}
