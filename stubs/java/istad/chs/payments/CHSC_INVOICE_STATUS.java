// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_STATUS extends istad.sql.DBObject {

    public CHSC_INVOICE_STATUS() {
        super("CHSC_INVOICE_STATUS", "STATUSID");
    }

    // Finders.
    public static CHSC_INVOICE_STATUS getByCode(java.sql.Connection con, int code) {
        return row(con, CHSC_INVOICE_STATUS.class, "STATUSID=?", code);
    }

    public static CHSC_INVOICE_STATUS getByName(java.sql.Connection con, String name) {
        return row(con, CHSC_INVOICE_STATUS.class, "UPPER(NAME)=UPPER(?)", name);
    }

    public static CHSC_INVOICE_STATUS[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_INVOICE_STATUS.class, "1=1 ORDER BY SORTORDER, STATUSID");
    }

    public static CHSC_INVOICE_STATUS[] getAllOrderedById(java.sql.Connection con) {
        return rows(con, CHSC_INVOICE_STATUS.class, "1=1 ORDER BY STATUSID");
    }

    public static CHSC_INVOICE_STATUS getAutoClosedStatuse(java.sql.Connection con) {
        return row(con, CHSC_INVOICE_STATUS.class, "UPPER(NAME)='CLOSED'");
    }

    public String toString() {
        return getName();
    }

    // Columns of the row.
    public String getName() {
        return getString("NAME");
    }

    public int getStatusID() {
        return getInt("STATUSID");
    }

    public void setClosed(String value) {
        set("CLOSED", value);
    }

    public void setName(String value) {
        set("NAME", value);
    }

    public void setReadOnly(String value) {
        set("READONLY", value);
    }

    public void setStatusID(int value) {
        set("STATUSID", value);
    }
}
