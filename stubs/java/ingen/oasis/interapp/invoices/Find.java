// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.invoices;

/** Gives other modules the invoice find panel; the Invoices module installs its own at boot. */
public abstract class Find {
	private static Find instance;

	public static void setInstance(Find find) {
		instance = find;
	}

	/** The installed implementation, or null before the Invoices module has booted. */
	public static Find getInstance() {
		return instance;
	}

	public abstract FindPanel newFindPanel();
}
