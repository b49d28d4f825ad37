// Stand-in for the host platform, written from its callers.
package istad.chs.payments.accounting;

public class CHSC_ACCOUNTINGPERIOD extends istad.sql.DBObject {

    public CHSC_ACCOUNTINGPERIOD() {
        super("CHSC_ACCOUNTINGPERIOD", "ROWUID");
    }

    // Finders.
    /** The name of the accounting period of the code. */
    public static String getPeriod(java.sql.Connection con, String code) {
        CHSC_ACCOUNTINGPERIOD p = row(con, CHSC_ACCOUNTINGPERIOD.class, "CODE=?", code);
        return p == null ? code : p.getString("NAME");
    }

    // Columns of the row.
}
