// Stand-in for the host platform, written from its callers.
package istad.chs;

import java.awt.Component;

/** Keeps the signed-in session; the start sets it with {@link #setContext(UserContext)}. */
public class UserLogin {
	private static UserContext context;

	public static synchronized void setContext(UserContext uc) {
		context = uc;
	}

	/** The signed-in session, or null before sign-in. */
	public static synchronized UserContext getContext() {
		return context;
	}

	/**
	 * The session when the user holds the right in the area (see UserContext.hasAccess);
	 * otherwise throws a SecurityException whose message tells the user why.
	 */
	public static UserContext getContext(Component cmp, int nArea, int nRight) {
		UserContext uc = getContext();
		if (uc == null)
			throw new SecurityException("Nobody is signed in.");
		uc.tryAccess(nArea, nRight);
		return uc;
	}

	public static boolean hasAccess(int nArea, int nRight) {
		UserContext uc = getContext();
		return uc != null && uc.hasAccess(nArea, nRight);
	}
}
