// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_TERRITORYSPLIT extends istad.sql.DBObject {

    public CHSC_TERRITORYSPLIT() {
        super("CHSC_TERRITORYSPLIT", "ROWUID");
    }

    // Finders.
    public static CHSC_TERRITORYSPLIT[] getAllForTerritory(java.sql.Connection con, String territoryID) {
        return rows(con, CHSC_TERRITORYSPLIT.class, "TERRITORYID=?", territoryID);
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }
}
