/*
 * Models a split under a vendor-side resell row. It holds its own vendor invoice line alongside
 * the customer line kept by the parent class. It cannot split further, and getVendorInvoice always
 * returns null. Quantity, part number and price edits go to lineVendor and then notify the owning
 * TransactionSet through invoiceChanged. Shipments and picks come from getOrderTSR.
 */
package ingen.oasis.invoices.resell.vendor;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransactionSetRowSplit extends ingen.oasis.invoices.TransactionSetRowSplit
{
    /**
     * Set only by the constructor. Setters dereference it without a check, so they require a
     * vendor line.
     */
    CHSC_INVOICELINE lineVendor;

    public TransactionSetRowSplit(ingen.oasis.invoices.TransactionSet set, CHSC_INVOICELINE invoiceCustomer, CHSC_INVOICELINE invoiceVendor, ITransactionSetRow copyFrom) {
        super(set, invoiceCustomer, copyFrom);
        lineVendor = invoiceVendor;
    }

    /**
     * getOrderTSRRS
     *
     * @return TransactionSetRow
     */
    public ingen.oasis.orders.resell.TransactionSetRow getOrderTSRRS() {
        return (ingen.oasis.orders.resell.TransactionSetRow)getOrderTSR();
    }

    public ITransactionSetRow newSplit() {
        return null;
    }

    public boolean isValid() {
        return true;
    }

    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE invCust) {
        // Always null, unlike the row's version, which returns its vendor line when the customer
        // line matches.
        return null;
    }

    /**
     * getVendorInvoiceLine
     *
     * @return CHSC_INVOICELINE
     */
    public CHSC_INVOICELINE getVendorInvoiceLine() {
        return lineVendor;
    }

    public boolean isBlank() {
        if(getCustomerInvoiceLine()!=null) return getCustomerInvoiceLine().isBlank();
        else if(lineVendor!=null) return lineVendor.isBlank();
        return true;
    }

    public boolean isCustomerInvoice() {
        return getCustomerInvoiceLine()!=null;
    }

    public boolean isVendorInvoice() {
        return lineVendor!=null;
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE invCust) {
        return getOrderTSR().getShipments(invCust);
    }

    public void setInvoiceQuantity(int quantity) {
        // Requires a vendor line, unlike the row's version, which skips the store when there is
        // none.
        lineVendor.setQuantity(quantity);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    /**
     * getInvoiceQuantity
     *
     * @return int
     */
    public int getInvoiceQuantity() {
        return lineVendor!=null?lineVendor.getQuantity():0;
    }

    /**
     * setPartNumber
     *
     * @param partNumber String
     */
    public void setPartNumber(String partNumber) {
        lineVendor.setPartNumber(partNumber);
        // Writes the part number to both the vendor line and the parent's state.
        // setInvoicePartNumber touches only the vendor line.
        super.setPartNumber(partNumber);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public void setInvoicePartNumber(String partNumber) {
        lineVendor.setPartNumber(partNumber);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public String getInvoicePartNumber() {
        return lineVendor!=null?lineVendor.getPartNumber():super.getInvoicePartNumber();
    }

    public void setInvoiceNetPrice(BigDecimal price) {
        lineVendor.setNetPrice(price);
        // For freight lines the net price is also pushed to the customer PO line, which must exist
        // here because no null check is made.
        if(lineVendor.isFreight())
            getCustomerPOLine().setNetPrice(price);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public BigDecimal getInvoiceNetPrice() {
        return lineVendor==null?null:lineVendor.getNetPrice();
    }

    /**
     * setInvoiceSellPrice
     *
     * @param price BigDecimal
     */
    public void setInvoiceSellPrice(BigDecimal price) {
        // The sell price is stored through the parent class rather than directly on lineVendor.
        // For freight lines it is then copied to the customer PO line.
        super.setInvoiceSellPrice(price);
        if(lineVendor.isFreight())
            getCustomerPOLine().setSellPrice(price);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public ArrayList<CHSC_INVOICELINE> getInvoices() {
        ArrayList<CHSC_INVOICELINE> invoices = new ArrayList<CHSC_INVOICELINE>();
        // Returns a list of zero or one element: the split's vendor line.
        if(getVendorInvoiceLine()!=null) invoices.add(getVendorInvoiceLine());
        return invoices;
    }

    public ArrayList<CHSC_WHSE_PICKLINE> getPicks() {
        return getOrderTSR().getPicks();
    }
}
