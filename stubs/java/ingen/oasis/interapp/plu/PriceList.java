// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;
import istad.chs.supervisor.CHSC_MANUFACTURER_PARTS_LIST;
import istad.sql.DBObject;

/**
 * Looks parts up in the manufacturers' price lists (CHSC_MANUFACTURER_PARTS_LIST and its
 * CHSC_MANUFACTURERPARTSLISTDATA rows). Each lookup reads the database, so there is no cache.
 */
public class PriceList {
	private static final PriceList instance = new PriceList();

	public static PriceList getInstance() {
		return instance;
	}

	private static CHSC_MANUFACTURERPARTSLISTDATA[] rows(PriceListContext plc, String strWhere, String strValue) {
		CHSC_MANUFACTURER_PARTS_LIST list = plc.getPriceList();
		if (list == null)
			return new CHSC_MANUFACTURERPARTSLISTDATA[0];
		return DBObject.rows(plc.getContext() == null ? null : plc.getContext().getAnyConnection(), CHSC_MANUFACTURERPARTSLISTDATA.class,
				"DBID=? AND PARTSLISTIDN=? AND " + strWhere + " ORDER BY PARTNUMBER", list.getString("DBID"), list.getString("PARTSLISTIDN"),
				strValue);
	}

	private static Part first(PriceListContext plc, String strWhere, String strValue) {
		CHSC_MANUFACTURERPARTSLISTDATA[] a = strValue == null ? new CHSC_MANUFACTURERPARTSLISTDATA[0] : rows(plc, strWhere, strValue);
		Part part = a.length == 0 ? null : new Part(plc.getManufacturerID(), a[0]);
		if (part != null && plc.getCallback() != null)
			plc.getCallback().found(part);
		return part;
	}

	/** The part of that number in the manufacturer's list (also given to the context's callback), or null. */
	public Part getPart(PriceListContext plc, String strPartNumber) {
		return first(plc, "PARTNUMBER=?", strPartNumber);
	}

	/** The part whose manufacturer's own number (MFGPART) is that, or null. */
	public Part getByMFGPart(PriceListContext plc, String strMFGPart) {
		return first(plc, "MFGPART=?", strMFGPart);
	}

	/** The parts whose numbers match the pattern (SQL LIKE, e.g. "AB%"). */
	public Item[] getItemList(PriceListContext plc, String strPattern) {
		CHSC_MANUFACTURERPARTSLISTDATA[] a = rows(plc, "PARTNUMBER LIKE ?", strPattern);
		Item[] items = new Item[a.length];
		for (int n = 0; n < a.length; n++)
			items[n] = new Item(new Part(plc.getManufacturerID(), a[n]));
		if (plc.getCallback() != null)
			plc.getCallback().found(items);
		return items;
	}

	public ICheckResult checkItem(PriceListContext plc, String strPartNumber) {
		return new PartCheck(strPartNumber == null ? null : getPart(plc, strPartNumber));
	}

	/** Forgets what was read for the user; lookups here always read the database, so nothing is kept. */
	public void clearCacheAll(UserContext context) {
	}
}
