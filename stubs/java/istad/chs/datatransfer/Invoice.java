// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;

/** An invoice as shared with another company: header and lines. */
public class Invoice extends Transaction {

    public Invoice(UserContext context, CHSC_INVOICE inv) {
        super("Invoice");
        put("InvoiceNumber", inv.getInvoiceNumber());
        put("InvoiceDate", inv.getInvoiceDate());
        put("DueDate", inv.getDueDate());
        put("ManufacturerID", inv.getManufacturerID());
        put("DistributorID", inv.getDistributorID());
        put("PONumber", inv.getRelatedOrder());
        put("Project", inv.getProject());
        put("Total", inv.getTotalPrice());
        put("EarningsTotal", inv.getTotalEarnings());
        for (CHSC_INVOICELINE l : inv.getLines()) {
            POLine t = new POLine();
            t.setQuantity(l.getQuantity());
            t.setPartNumber(l.getPartNumber());
            t.setDescription(l.getDescription());
            t.setNetPrice(l.getNetPrice());
            t.setCommission(l.getCommission());
            addPart(t);
        }
    }
}
