// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENTFORWARD_Model extends istad.sql.DBObject {

    public CHSC_PAYMENTFORWARD_Model() {
        super("CHSC_PAYMENTFORWARD_Model", "ROWUID");
    }

    // Columns of the row.
    public java.math.BigDecimal getTotal() {
        return getBigDecimal("TOTAL");
    }
}
