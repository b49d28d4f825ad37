// Stand-in for the host platform, written from its callers.
package ingen.oasis.quotes2.data;

import istad.sql.DBObject;

/** A line of a quote (table CHSC_QUOTELINE). */
public class QUOTELINE extends DBObject {
	public QUOTELINE() {
		super("CHSC_QUOTELINE", "DBID", "QUOTEID", "LINEUID");
	}

	public String getManufacturerID() {
		return getString("MANUFACTURERID");
	}

	public boolean isPart() {
		return getBoolean("PART");
	}

	public boolean isAcc() {
		return getBoolean("ACC");
	}

	/** A kit component line, or a lamp line when bLamps. */
	public boolean isKitComponentOrLamp(boolean bLamps) {
		String k = getString("KIND");
		return "KIT".equals(k) || (bLamps && "LAMP".equals(k));
	}

	/** The quote the line belongs to. */
	public QUOTE getQuote() {
		return QUOTE_Factory.getInstance().getQuote(getContext(), getString("DBID"), getInt("QUOTEID"));
	}
}
