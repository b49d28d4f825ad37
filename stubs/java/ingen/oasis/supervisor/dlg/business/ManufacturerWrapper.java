// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.dlg.business;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

/** A manufacturer: its name and its mailing address. */
public class ManufacturerWrapper extends CompanyWrapper {
	public ManufacturerWrapper(UserContext context, CHSC_MANUFACTURERS mfg, int nTerritoryID) {
		this(context, mfg, String.valueOf(nTerritoryID));
	}

	public ManufacturerWrapper(UserContext context, CHSC_MANUFACTURERS mfg, String strTerritoryID) {
		super(mfg, "ManufacturerName", "Mail", "Manufacturer");
	}
}
