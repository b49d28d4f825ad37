// Stand-in for the host platform, written from its callers.
package ingen.oasis.quotes2.data;

import istad.chs.UserContext;
import istad.sql.DBObject;

/** Reads quotes. */
public class QUOTE_Factory {
	static final QUOTE_Factory INSTANCE = new QUOTE_Factory();

	public static QUOTE_Factory getInstance() {
		return INSTANCE;
	}

	/** The quote, or null when there is none. */
	public QUOTE getQuote(UserContext context, String strDBID, int nQuoteID) {
		QUOTE q = DBObject.row(context == null ? DBObject.connection() : context.getAnyConnection(), QUOTE.class, "DBID=? AND QUOTEID=?", strDBID, nQuoteID);
		if (q != null) q.setContext(context);
		return q;
	}
}
