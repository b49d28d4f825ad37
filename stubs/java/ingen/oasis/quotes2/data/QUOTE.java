// Stand-in for the host platform, written from its callers.
package ingen.oasis.quotes2.data;

import istad.sql.DBObject;

/** A quote (table CHSC_QUOTE) with its lines. */
public class QUOTE extends DBObject {
	QUOTELINE[] lines;

	public QUOTE() {
		super("CHSC_QUOTE", "DBID", "QUOTEID");
	}

	public String getDBID() {
		return getString("DBID");
	}

	public int getQuoteID() {
		return getInt("QUOTEID");
	}

	public void setBSID(String strBSID) {
		set("BSID", strBSID);
	}

	QUOTELINE[] lines() {
		if (lines == null) {
			lines = DBObject.rows(getConnection(), QUOTELINE.class, "DBID=? AND QUOTEID=? ORDER BY LINEUID", getDBID(), getQuoteID());
			for (QUOTELINE l : lines) l.setContext(getContext());
		}
		return lines;
	}

	public int getRowCount() {
		return lines().length;
	}

	public QUOTELINE getLine(int nIndex) {
		return lines()[nIndex];
	}
}
