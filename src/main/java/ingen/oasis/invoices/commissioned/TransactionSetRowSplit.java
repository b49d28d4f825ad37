/*
 * Represents a split row of a commissioned invoice set, wrapping one split's invoice line and its
 * order split row. As in TransactionSetRow, the one invoice line doubles as the vendor line.
 * Shipments and picks come from the order split row, which must be present. newSplit returns null,
 * so a split is never split further.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.ArrayList;

public class TransactionSetRowSplit 
        extends ingen.oasis.invoices.TransactionSetRowSplit
{

    public TransactionSetRowSplit(ingen.oasis.invoices.TransactionSet set,
            CHSC_INVOICELINE line, ITransactionSetRow row)
    {
        // line may be null when no invoice line matched the split, as in newRowWrapper.
        super(set, line, row);
    }

    @Override
    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv)
    {
        return null;
    }

    @Override
    public CHSC_INVOICELINE getVendorInvoiceLine()
    {
        return getCustomerInvoiceLine();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isCustomerInvoice()
    {
        return false;
    }

    @Override
    public boolean isVendorInvoice()
    {
        return true;
    }

    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        return getOrderTSR().getShipments(inv);
    }

    @Override
    public ITransactionSetRow newSplit()
    {
        return null;
    }

    @Override
    public ArrayList<CHSC_WHSE_PICKLINE> getPicks()
    {
        return getOrderTSR().getPicks();
    }
}
