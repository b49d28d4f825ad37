/*
 * Pairs a customer invoice line, held by the superclass, with an optional vendor invoice line for
 * one resell order row, so that edits made through the row reach both sides. Setters for quantity,
 * part number and prices write the vendor line first when it exists and then pass the value to the
 * superclass for the customer side. Price setters end by calling invoiceChanged on the owning
 * TransactionSet, cast to the resell subclass, so the set given to the constructor must be of that
 * type. Shipment, pick and order lookups are forwarded to the order row returned by getOrderTSR.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.util.Debug;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class TransactionSetRowSplit extends ingen.oasis.invoices.TransactionSetRowSplit
{
    /**
     * Vendor-side invoice line; it may be null, and then each setter updates only the customer
     * side.
     */
    CHSC_INVOICELINE lineVendor;

    /** Creates a new instance of TransactionSetRowSplit */
    public TransactionSetRowSplit(ingen.oasis.invoices.TransactionSet set, CHSC_INVOICELINE lineCustomer, CHSC_INVOICELINE lineVendor, ITransactionSetRow row)
    {
        super(set, lineCustomer, row);
        this.lineVendor = lineVendor;
    }

    public ITransactionSetRow newSplit()
    {
        return null;
    }

    public ingen.oasis.orders.resell.TransactionSetRow getOrderTSRRS()
    {
        // Throws ClassCastException unless the order row is a resell TransactionSetRow.
        return (ingen.oasis.orders.resell.TransactionSetRow) getOrderTSR();
    }

    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv)
    {
        // Compares by identity, not equals: only the exact customer line object held by this row
        // maps to the vendor line, and null or any other line yields null.
        if (inv != null && inv == getCustomerInvoiceLine())
        {
            return getVendorInvoiceLine();
        }
        else
        {
            return null;
        }
    }

    public CHSC_INVOICELINE getVendorInvoiceLine()
    {
        return lineVendor;
    }

    public boolean isValid()
    {
        return true;
    }

    public boolean isCustomerInvoice()
    {
        return getCustomerInvoiceLine() != null;
    }

    public boolean isVendorInvoice()
    {
        return lineVendor != null;
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        return this.getOrderTSR().getShipments(inv);
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipments()
    {
        // Without a vendor line a new empty list is returned, so callers never receive null here.
        return lineVendor == null ? new ArrayList<CHSC_SHIPMENTLINE>() : getShipments(lineVendor);
    }

    public void setInvoiceQuantity(int n)
    {
        if (lineVendor != null)
        {
            lineVendor.setQuantity(n);
        }
        super.setInvoiceQuantity(n);
    }

    public int getInvoiceQuantity()
    {
        // When there is no customer line the quantity comes from the vendor line; otherwise the
        // superclass value is used.
        if (super.getCustomerInvoiceLine() == null)
        {
            return lineVendor.getQuantity();
        }
        else
        {
            return super.getInvoiceQuantity();
        }
    }

    public void setInvoicePartNumber(String partNumber)
    {
        if (lineVendor != null)
        {
            lineVendor.setPartNumber(partNumber);
        }
        super.setInvoicePartNumber(partNumber);
    }

    public void setInvoiceNetPrice(BigDecimal netPrice)
    {
        if (lineVendor != null)
        {
            lineVendor.setNetPrice(netPrice);
        }
        // Freight vendor lines take their own branch: if the customer PO does not allow freight,
        // the same net price is also applied as the sell price, and any error from that check is
        // only logged.
        if(lineVendor != null && lineVendor.isFreight())
        {
            try
            {
                if (!getTransactionSet().getCustomerPO().isFreightAllowed(getTransactionSet().getContext()))
                {
                    setInvoiceSellPrice(netPrice);
                }
            }
            catch (Exception ex)
            {
                Debug.log(ex);
            }
        }
        else if (getCustomerInvoiceLine() != null && BDMath.greaterThan(netPrice, getCustomerInvoiceLine().getNetPrice()))
        {
            getCustomerInvoiceLine().setNetPrice(netPrice);
        }
        ((ingen.oasis.invoices.resell.TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public BigDecimal getInvoiceNetPrice()
    {
        // Reports the vendor side only; returns null when there is no vendor line.
        return lineVendor == null ? null : lineVendor.getNetPrice();
    }

    public void setInvoiceSellPrice(BigDecimal sellPrice)
    {
        super.setInvoiceSellPrice(sellPrice);
        if(lineVendor != null && lineVendor.isFreight())
        {
        }
        ((ingen.oasis.invoices.resell.TransactionSet) getTransactionSet()).invoiceChanged(this);
    }

    public CHSC_SHIPMENTLINE newShipment()
    {
        // Links the new shipment to the vendor invoice by DBID, invoice ID and line UID, so the
        // shipment can be traced to that line.
        CHSC_SHIPMENTLINE line = super.newShipment();
        if (lineVendor != null)
        {
            line.setVendorInvoiceDBID(lineVendor.getDBID());
            line.setVendorInvoiceID(lineVendor.getInvoiceID());
            line.setVendorInvoiceLineNumber(lineVendor.getLineUID());
        }
        // stamp the shipment with today's date
        line.setDateType(2);
        line.setDateShipped(new Date());
        return line;
    }

    public void setNetPrice(BigDecimal netPrice)
    {
        if (this.getVendorInvoiceLine() != null)
        {
            getVendorInvoiceLine().setNetPrice(netPrice);
        }
        super.setNetPrice(netPrice);
        ((ingen.oasis.invoices.resell.TransactionSet) getTransactionSet()).invoiceChanged(this);
    }

    public void setBuyPrice(BigDecimal buyPrice)
    {
        if (this.getVendorInvoiceLine() != null)
        {
            // The buy price is written into the vendor line's net price field before the
            // superclass stores it.
            getVendorInvoiceLine().setNetPrice(buyPrice);
        }
        super.setBuyPrice(buyPrice);
        ((ingen.oasis.invoices.resell.TransactionSet) getTransactionSet()).invoiceChanged(this);
    }

    public void setPartNumber(String partNumber)
    {
        if (this.getVendorInvoiceLine() != null)
        {
            getVendorInvoiceLine().setPartNumber(partNumber);
        }
        super.setPartNumber(partNumber);
    }

    public ArrayList<CHSC_WHSE_PICKLINE> getPicks()
    {
        return getOrderTSR().getPicks();
    }
}
