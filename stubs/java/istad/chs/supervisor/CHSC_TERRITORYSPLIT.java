// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_TERRITORYSPLIT extends istad.sql.DBObject {

    public CHSC_TERRITORYSPLIT() {
        super("CHSC_TERRITORYSPLIT", "ROWUID");
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }
}
