/*
 * Adds a customer invoice listing and a dispute control to the editor control factory. After the
 * base binding, it fills the listing from the bound set's order transaction set.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.invoices.dc.Dispute;
import ingen.oasis.orders.dc.CustomerInvoiceListing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.sql.SQLException;

public class ControlFactory extends ingen.oasis.invoices.editor.ControlFactory {

    CustomerInvoiceListing cinv = new CustomerInvoiceListing();
    
    public ControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed) {
        super(ed);
        add("CustomerInvoiceListing", cinv);
        add("Dispute", new Dispute());
    }
    
    @Override
    public void bind(UserContext context, ingen.oasis.invoices.TransactionSet set, CHSC_INVOICE inv)
    throws SQLException {
        super.bind(context, set, inv);
        // Runs after super.bind, so the set's order data is in place first.
        cinv.setValues(set.getOrderTS(), false);
    }
    
}
