// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POSPLIT extends istad.sql.DBObject {

    public CHSC_POSPLIT() {
        super("CHSC_POSPLIT", "ROWUID");
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }
}
