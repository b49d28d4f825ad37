// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURER_PARTS_LIST;
import istad.sql.DBObject;

/**
 * What a price list lookup is for: the user, the order (or line) asking, the manufacturer whose
 * list is read, the customer and territory, how long a caller will wait and who hears the answer.
 * The stand-in's lookups answer at once (reading the database), so no caller waits.
 */
public class PriceListContext {
	private static final long STANDARD_WAIT_MS = 5000;

	private final UserContext context;
	private DBObject dbo;
	private String strManufacturerID;
	private String strCustomerID;
	private String strTerritoryID;
	private boolean bForQuotes;
	private boolean bBlockingOk;
	private boolean bDirtyOk;
	private long nWaitMs = STANDARD_WAIT_MS;
	private SyncCallback callback;

	public PriceListContext(UserContext context) {
		this.context = context;
	}

	/** How long a lookup with a callback may take, in ms. */
	public static long getDefaultWaitTime() {
		return STANDARD_WAIT_MS;
	}

	public UserContext getContext() {
		return context;
	}

	/** The order or order line the lookup is for. */
	public void setDBO(DBObject dbo) {
		this.dbo = dbo;
	}

	public DBObject getDBO() {
		return dbo;
	}

	public void setManufacturerID(String strManufacturerID) {
		this.strManufacturerID = strManufacturerID;
	}

	/** The manufacturer set, else the one of the order (line). */
	public String getManufacturerID() {
		return strManufacturerID != null || dbo == null ? strManufacturerID : dbo.getString("MANUFACTURERID");
	}

	public void setCustomerID(String strCustomerID) {
		this.strCustomerID = strCustomerID;
	}

	public String getCustomerID() {
		return strCustomerID;
	}

	public void setTerritoryID(String strTerritoryID) {
		this.strTerritoryID = strTerritoryID;
	}

	public String getTerritoryID() {
		return strTerritoryID;
	}

	/** Prices are for quoting rather than ordering. */
	public void setForQuotes(boolean bForQuotes) {
		this.bForQuotes = bForQuotes;
	}

	public boolean isForQuotes() {
		return bForQuotes;
	}

	/** The caller may block until the answer comes. */
	public void setBlockingOk() {
		bBlockingOk = true;
	}

	public boolean isBlockingOk() {
		return bBlockingOk;
	}

	/** Answer at once, from whatever the list holds now. */
	public void setNoWaitDirtyOk() {
		bDirtyOk = true;
		nWaitMs = 0;
	}

	public boolean isDirtyOk() {
		return bDirtyOk;
	}

	public void setStandardWaitTime() {
		nWaitMs = STANDARD_WAIT_MS;
	}

	public void setWaitTimeInSeconds(int nSeconds) {
		nWaitMs = nSeconds * 1000L;
	}

	public long getWaitTime() {
		return nWaitMs;
	}

	/** Who hears the lookup's answer, and how long to wait for it (ms). */
	public void setCallback(SyncCallback callback, long nWaitMs) {
		this.callback = callback;
		this.nWaitMs = nWaitMs;
	}

	public SyncCallback getCallback() {
		return callback;
	}

	/** The manufacturer's price list, or null when it has none. */
	public CHSC_MANUFACTURER_PARTS_LIST getPriceList() {
		String strMfg = getManufacturerID();
		return strMfg == null ? null
				: DBObject.row(context == null ? null : context.getAnyConnection(), CHSC_MANUFACTURER_PARTS_LIST.class, "MANUFACTURERID=?", strMfg);
	}
}
