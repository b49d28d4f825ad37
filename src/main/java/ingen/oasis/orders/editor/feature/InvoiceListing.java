/*
 * Feature that prints a listing of the invoices matched to the current customer PO. It first asks
 * for a printer through QuickPrint, and a null answer cancels. The invoices are fetched with the
 * literal 2, the PO's DBID and its POID, and then printed by the standard report titled with the
 * PO number. Any exception during the lookup or the printing is shown as an error message.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.swing.QuickPrint;
import istad.swing.Message;

public class InvoiceListing extends FeatureWrapper {
    OrderEditor ed;

    public InvoiceListing(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.InvoiceListing", "Invoice Listing", "1.0", "Show all invoices for order.", null);
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        String strPrinter = QuickPrint.activate(ed, "Invoice Listing for Order");
        if (strPrinter != null) {
            try {
            	CHSC_PO po = ed.getTransactionSet().getCustomerPO();            	
            	CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(ed.getContext(), 2, po.getDBID(), po.getPOID()); 
                // The fully qualified name separates the report class from this feature class,
                // which has the same simple name.
                istad.chs.reports.standard.InvoiceListing pr = new istad.chs.reports.standard.InvoiceListing(ed.getContext(), strPrinter, "Invoices for PO: " + po.getPONumber(), invoices);
                pr.print();
            } catch (Exception ex) {
                Message.msg(ed, "Error printing invoice listing", ex);
            }
        }
    }
}
