// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.sql.SQLException;

/** After a payment: closes the invoices it pays in full (status of CHSC_INVOICE_STATUS named Closed). */
public class UpdateClosure {
    private final UserContext context;
    private final CHSC_PAYMENT pmt;

    public UpdateClosure(UserContext context, CHSC_MANUFACTURERS mfg, CHSC_PAYMENT pmt) {
        this.context = context;
        this.pmt = pmt;
    }

    public void updateCloseure() throws SQLException {
        CHSC_INVOICE_STATUS closed = CHSC_INVOICE_STATUS.getAutoClosedStatuse(pmt.getConnection());
        if (closed == null)
            return;
        for (CHSC_PAYMENTLINK l : pmt.getLines()) {
            CHSC_INVOICE inv = l.getInvoice(context);
            if (inv == null)
                continue;
            java.math.BigDecimal paid = inv.getAmountPaid(pmt.getConnection(), false);
            if (l.isNew())
                paid = paid.add(l.getBigDecimal("AMOUNTPAID"));
            if (paid.compareTo(inv.getExpectedPayment(context)) >= 0) {
                inv.set("STATUS", closed.getStatusID());
                inv.save(pmt.getConnection());
            }
        }
    }
}
