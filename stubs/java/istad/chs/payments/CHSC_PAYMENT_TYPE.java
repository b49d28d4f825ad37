// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENT_TYPE extends istad.sql.DBObject {

    public CHSC_PAYMENT_TYPE() {
        super("CHSC_PAYMENT_TYPE", "ROWUID");
    }

    // Finders.
    public static CHSC_PAYMENT_TYPE[] getAllRows(java.sql.Connection con) {
        return rows(con, CHSC_PAYMENT_TYPE.class, "1=1 ORDER BY PAYMENTTYPE");
    }
    public static CHSC_PAYMENT_TYPE getType(java.sql.Connection con, String code) {
        return row(con, CHSC_PAYMENT_TYPE.class, "PAYMENTTYPE=?", code);
    }

    // Columns of the row.
    public String getPaymentType() {
        return getString("PAYMENTTYPE");
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setPaymentType(String value) {
        set("PAYMENTTYPE", value);
    }
}
