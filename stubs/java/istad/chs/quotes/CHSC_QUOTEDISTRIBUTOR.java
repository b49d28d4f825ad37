// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTEDISTRIBUTOR extends istad.sql.DBObject {

    public CHSC_QUOTEDISTRIBUTOR() {
        super("CHSC_QUOTEDISTRIBUTOR", "ROWUID");
    }

    // Finders.
    public static CHSC_QUOTEDISTRIBUTOR getSelectedQuoteDistributor(istad.chs.UserContext context, CHSC_QUOTE q) {
        return row(CHSC_QUOTEDISTRIBUTOR.class, "DBID=? AND QUOTEID=? AND SELECTED='Y'", q.getDBID(), q.getQuoteID());
    }

    // Columns of the row.
    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }
}
