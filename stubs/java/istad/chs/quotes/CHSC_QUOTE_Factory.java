// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_Factory {
    private static final CHSC_QUOTE_Factory instance = new CHSC_QUOTE_Factory();

    public static CHSC_QUOTE_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_QUOTE getQuote(istad.chs.UserContext context, String dbid, int id) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_QUOTE.class, "DBID=? AND QUOTEID=?", dbid, id);
    }
    public CHSC_QUOTE[] getQuotesByQuoteNumber(istad.chs.UserContext context, String number) {
        return istad.sql.DBObject.rows(CHSC_QUOTE.class, "QUOTENUMBER=? ORDER BY QUOTEID", number);
    }
    /** Spec registrations (quotes) of the workgroup by number or job text. */
    public CHSC_QUOTE[] getSpecRegistration(istad.chs.UserContext context, String territoryID, String number, String text, boolean openOnly) {
        return istad.sql.DBObject.rows(CHSC_QUOTE.class, "(? IS NULL OR CREATETERRITORYID=?) AND (? IS NULL OR QUOTENUMBER LIKE ?) AND (? IS NULL OR UPPER(PROJECT) LIKE UPPER(?))"
                + (openOnly ? " AND COALESCE(CLOSED,'N') <> 'Y'" : "") + " ORDER BY QUOTEID",
                territoryID, territoryID, number, number + "%", text, "%" + text + "%");
    }

}
