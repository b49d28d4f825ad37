// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTESPLIT extends istad.sql.DBObject {

    public CHSC_QUOTESPLIT() {
        super("CHSC_QUOTESPLIT", "ROWUID");
    }

    // Finders.
    public static CHSC_QUOTESPLIT[] getAllForQuote(istad.chs.UserContext context, String dbid, int quoteID) {
        return rows(CHSC_QUOTESPLIT.class, "DBID=? AND QUOTEID=? ORDER BY ROWUID", dbid, quoteID);
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }
}
