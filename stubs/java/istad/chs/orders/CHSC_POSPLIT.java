// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POSPLIT extends istad.sql.DBObject {

    public CHSC_POSPLIT() {
        super("CHSC_POSPLIT", "ROWUID");
    }

    // Finders.
    /** The order's splits; an unsaved copy's are those it copied (written with it on save). */
    public static CHSC_POSPLIT[] getAllForPO(istad.chs.UserContext context, CHSC_PO po) {
        if (po.copiedSplits != null)
            return po.copiedSplits;
        return rows(CHSC_POSPLIT.class, "DBID=? AND POID=? ORDER BY ROWUID", po.getDBID(), po.getPOID());
    }
    public static CHSC_POSPLIT getSplit(istad.chs.UserContext context, String dbid, int poid, String accountID) {
        return row(CHSC_POSPLIT.class, "DBID=? AND POID=? AND ACCOUNTID=?", dbid, poid, accountID);
    }

    public CHSC_POSPLIT(CHSC_PO po) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }

    /** Sets the account even on a split already sent (no checks). */
    public void setAccountIDForce(String value) {
        set("ACCOUNTID", value);
    }

    public void setPercentOfCommission(java.math.BigDecimal value) {
        set("PERCENTOFCOMMISSION", value);
    }
}
