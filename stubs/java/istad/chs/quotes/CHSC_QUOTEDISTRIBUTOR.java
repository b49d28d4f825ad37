// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTEDISTRIBUTOR extends istad.sql.DBObject {

    public CHSC_QUOTEDISTRIBUTOR() {
        super("CHSC_QUOTEDISTRIBUTOR", "ROWUID");
    }

    // Columns of the row.
    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }
}
