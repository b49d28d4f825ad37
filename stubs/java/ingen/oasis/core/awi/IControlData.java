// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import istad.chs.UserContext;

/** The data behind a page: values by name and row, addressed by a URI. */
public interface IControlData
{
  void setContext(UserContext context);
  UserContext getContext();
  void setURI(String uri) throws Exception;
  String getURI();
  Object getValue(String name, int nRow);
  void setValue(String name, int nRow, Object value);
}
