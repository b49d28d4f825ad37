// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import istad.chs.UserContext;

/** The session O2O routines work in: the signed-in user's context. */
public class O2OContext extends UserContext {
	final UserContext context;

	public O2OContext(UserContext context) {
		this.context = context;
	}
}
