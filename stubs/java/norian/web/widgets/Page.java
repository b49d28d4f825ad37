// Stand-in for the host platform, written from its callers.
package norian.web.widgets;

import java.util.ArrayList;
import java.util.List;

/** A web page being built. */
public class Page {
	private final List<IScript> alOnLoad = new ArrayList<>();

	/** Runs the script once the page has loaded. */
	public void addOnLoad(IScript script) {
		alOnLoad.add(script);
	}

	/** The scripts to run once the page has loaded, in the order added. */
	public List<IScript> getOnLoad() {
		return alOnLoad;
	}
}
