// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENTLINK extends istad.sql.DBObject {

    public CHSC_PAYMENTLINK() {
        super("CHSC_PAYMENTLINK", "DBID", "PAYMENTID", "LINEUID");
    }

    // Finders.
    public CHSC_INVOICE getInvoice(istad.chs.UserContext context) throws java.sql.SQLException {
        return CHSC_INVOICE_Factory.getInstance().getInvoice(context, getString("INVOICEDBID"), getInt("INVOICEID"));
    }

    /** Points the line at the invoice it pays. */
    public void set(CHSC_INVOICE inv) {
        set("INVOICEDBID", inv.getDBID());
        set("INVOICEID", inv.getInvoiceID());
    }

    // Columns of the row.
    public java.math.BigDecimal getAmountCredited() {
        return getBigDecimal("AMOUNTCREDITED");
    }

    public java.math.BigDecimal getAmountPaid() {
        return getBigDecimal("AMOUNTPAID");
    }

    public void setAmountPaid(java.math.BigDecimal value) {
        set("AMOUNTPAID", value);
    }

    public void setInvoiceDBID(String value) {
        set("INVOICEDBID", value);
    }

    public void setInvoiceID(int value) {
        set("INVOICEID", value);
    }
}
