// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_PROBLEMSPLIT extends istad.sql.DBObject {

    public CHSC_PO_PROBLEMSPLIT() {
        super("CHSC_PO_PROBLEMSPLIT", "ROWUID");
    }

    // Finders.
    public static CHSC_PO_PROBLEMSPLIT[] getAllForPOProblem(istad.chs.UserContext context, CHSC_PO po, int problemID) {
        return rows(CHSC_PO_PROBLEMSPLIT.class, "DBID=? AND POID=? AND PROBLEMID=? ORDER BY ROWUID", po.getDBID(), po.getPOID(), problemID);
    }

    public CHSC_PO_PROBLEMSPLIT(CHSC_PO po, int problemID) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
        set("PROBLEMID", problemID);
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getPercentOfCommission() {
        return getBigDecimal("PERCENTOFCOMMISSION");
    }

    public boolean isBlank() {
        return getBoolean("BLANK");
    }

    public void setAccountID(String value) {
        set("ACCOUNTID", value);
    }

    public void setPercentOfCommission(java.math.BigDecimal value) {
        set("PERCENTOFCOMMISSION", value);
    }
}
