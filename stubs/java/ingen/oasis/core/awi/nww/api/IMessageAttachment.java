// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.api;

import istad.chs.UserContext;

/** A message item sent as an attachment; it reads its content with the given user's context. */
public interface IMessageAttachment
{
  void setContext(UserContext context);
}
