// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import istad.chs.UserContext;

/** A process run while the user waits. */
public interface IWaitForMeProcess
{
  void run(UserContext context);
}
