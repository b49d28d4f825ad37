// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import istad.chs.UserContext;

/** The session O2O routines work in: the signed-in user on the same connection. */
public class O2OContext extends UserContext {
	public O2OContext(UserContext context) {
		super(context.getConnection(), context.getUserID());
	}
}
