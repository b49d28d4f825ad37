// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import ingen.oasis.core.FindPanel;

/** Gives other modules the order find panel; the Orders module installs its own at boot. */
public abstract class Find {
	private static Find instance;

	public static void setInstance(Find find) {
		instance = find;
	}

	/** The installed implementation, or null before the Orders module has booted. */
	public static Find getInstance() {
		return instance;
	}

	public abstract FindPanel newFindPanel();
}
