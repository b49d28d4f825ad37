// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.configurator;

import ingen.oasis.interapp.plu.Part;
import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;
import istad.chs.supervisor.CHSC_MANUFACTURER_PARTS_LIST;
import istad.sql.DBObject;

/** A product series of a configurator; the stand-in's series is a manufacturer's parts list (DBID, PARTSLISTIDN). */
public class Series {
	private final UserContext context;
	private final String strDBID;
	private final int nSeriesID;

	public Series(UserContext context, String strDBID, int nSeriesID) {
		this.context = context;
		this.strDBID = strDBID;
		this.nSeriesID = nSeriesID;
	}

	/** The series' part of that number, or null. */
	public Part getConfiguredPart(String strPartNumber) {
		CHSC_MANUFACTURER_PARTS_LIST list = CHSC_MANUFACTURER_PARTS_LIST.getList(context, strDBID, String.valueOf(nSeriesID));
		CHSC_MANUFACTURERPARTSLISTDATA row = list == null ? null
				: DBObject.row(context.getAnyConnection(), CHSC_MANUFACTURERPARTSLISTDATA.class, "DBID=? AND PARTSLISTIDN=? AND PARTNUMBER=?",
						strDBID, String.valueOf(nSeriesID), strPartNumber);
		return row == null ? null : new Part(list.getManufacturerID(), row);
	}
}
