// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENT_TYPE extends istad.sql.DBObject {

    public CHSC_PAYMENT_TYPE() {
        super("CHSC_PAYMENT_TYPE", "ROWUID");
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
