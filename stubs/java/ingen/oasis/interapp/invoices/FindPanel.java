// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.invoices;

import ingen.oasis.core.FindPanelComponents;

/** The invoice find panel other modules get through Find: the host's find panel over a configuration. */
public class FindPanel extends ingen.oasis.core.FindPanel {
	public FindPanel(String strConfigurationFile, FindPanelComponents components) {
		super(strConfigurationFile, components);
	}
}
