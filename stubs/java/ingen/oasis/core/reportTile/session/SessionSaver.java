// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.session;

import ingen.oasis.core.preferences.UserSessionArea;

import istad.chs.UserContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's values kept between the pages of a task, for the session: in the user's session area,
 * under "AREA.name", so resetting the area's preference forgets them all.
 */
public class SessionSaver
{
  private static final Map<String, UserSessionArea> AREAS = new ConcurrentHashMap<>();

  private UserContext context;
  private final String strArea;

  public SessionSaver(UserContext context)
  {
    this(context, "");
  }

  public SessionSaver(UserContext context, String strArea)
  {
    this.context = context;
    this.strArea = strArea;
  }

  public UserContext getContext() { return context; }

  public void setContext(UserContext context) { this.context = context; }

  /** The user's session area. */
  public Object getSessionArea()
  {
    return AREAS.computeIfAbsent(context.getUserID(), k -> new UserSessionArea());
  }

  private String key(String strName)
  {
    return strArea + "." + strName;
  }

  public void setParameter(String strName, String strValue) throws Exception
  {
    ((UserSessionArea)getSessionArea()).set(key(strName), strValue);
  }

  /** The value, or null when none was kept. */
  public String getParameterValue(String strName) throws Exception
  {
    return ((UserSessionArea)getSessionArea()).get(key(strName), null);
  }

  public void setParameterIntValue(String strName, int n) throws Exception
  {
    setParameter(strName, String.valueOf(n));
  }

  /** The value as a number, 0 when none. */
  public int getParameterIntValue(String strName) throws Exception
  {
    String str = getParameterValue(strName);
    return str == null || str.trim().isEmpty() ? 0 : Integer.parseInt(str.trim());
  }
}
