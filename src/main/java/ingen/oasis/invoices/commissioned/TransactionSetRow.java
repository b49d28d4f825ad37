/*
 * Represents one row of a commissioned invoice set, wrapping one invoice line together with the
 * order row it came from. Reads mostly delegate to the order row (getOrderTSR), falling back to
 * null or 0 when there is none. Setters write the invoice line, and also the PO line when its
 * entry system is 3, then usually notify the set through invoiceChanged. The same invoice line
 * serves as both customer and vendor line: isVendorInvoice is true and getVendorInvoiceLine
 * returns getCustomerInvoiceLine.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class TransactionSetRow extends ingen.oasis.invoices.TransactionSetRow
{

    public TransactionSetRow(ingen.oasis.invoices.TransactionSet set,
            CHSC_INVOICE invoiceVendor, CHSC_INVOICELINE line,
            ITransactionSetRow row, boolean bNew)
    {
        // line may be null, as for the placeholder rows made by newRowWrapper. When bNew is true,
        // row and invoiceVendor must be non-null. Each split's PO line is then copied into a new
        // zero-quantity line on invoiceVendor, registered on the split with addInvoice, and
        // wrapped as a split row. An SQLException stops the loop and is logged, leaving any splits
        // already made.
        super(set, line, row);

        if(bNew) {
            try {
                for(ITransactionSetRow rown : row.getSplits()) {
                    ingen.oasis.orders.TransactionSetRow split;

                    split = (ingen.oasis.orders.TransactionSetRow)rown;

                    CHSC_POLINE lineVendorPO = split.getCustomerPOLine();
                    CHSC_INVOICELINE lineVendorInvoice = invoiceVendor.addLine(-1);
                    lineVendorInvoice.set(lineVendorPO);
                    lineVendorInvoice.setQuantity(0);

                    split.addInvoice(lineVendorInvoice);

                    TransactionSetRowSplit rowI;
                    rowI = new TransactionSetRowSplit(set, lineVendorInvoice, rown);
                    addSplit(rowI);
                }
            }catch(SQLException ex) {
                Debug.log(ex);
            }
        }
    }


    @Override
    public CHSC_SHIPMENTLINE newShipment()
    {
        // If there is an invoice line, the new shipment is stamped with its DBID, invoice ID and
        // line UID. In every case the date type is set to 2 and the ship date to now; a null
        // shipment from super is returned unchanged.
        CHSC_INVOICELINE lineVendor = getCustomerInvoiceLine();
        
        CHSC_SHIPMENTLINE line = super.newShipment();

        if(line != null) {
            if(lineVendor != null) {
                line.setVendorInvoiceDBID(lineVendor.getDBID());
                line.setVendorInvoiceID(lineVendor.getInvoiceID());
                line.setVendorInvoiceLineNumber(lineVendor.getLineUID());
            }

            line.setDateType(2);
            line.setDateShipped(new Date());
        }

        return line;
    }

    @Override
    public ITransactionSetRow newSplit()
    {
        try {
            // Returns null when dropCustomerInvoiceLine() reports false. Dropping the parent's own
            // line fits makeChanges, which invoices only the splits of a split row.
            if(!dropCustomerInvoiceLine()) {
                return null;
            }

            ITransactionSetRow split;

            split = getOrderTSR().newSplit();
            TransactionSet set = (TransactionSet)getTransactionSet();

            // The new split gets its own zero-quantity invoice line, copied from the split's PO
            // line. Only SQLException is caught; a failed cast above would propagate.
            CHSC_INVOICELINE lineInvoice = set.getCustomerInvoice().addLine(-1);

            lineInvoice.set(split.getCustomerPOLine());
            lineInvoice.setQuantity(0);

            split = new TransactionSetRowSplit(set, lineInvoice, split);
            addSplit(split);

            return split;
        }catch(SQLException ex) {
            Debug.log(ex);

            return null;
        }
    }

    @Override
    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv)
    {
        // There is no separate vendor line per invoice line, so this always returns null.
        return null;
    }

    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        // Returns an empty list, not null, when the row has no order row.
        return (getOrderTSR() == null ?
            new ArrayList<CHSC_SHIPMENTLINE>() :
            getOrderTSR().getShipments(inv));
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
    public BigDecimal getBuyPrice()
    {
        return null;
    }

    @Override
    public BigDecimal getWarehouseCommission()
    {
        // This and the getters after it return null (0 for getQuantity) when the row has no order
        // row, as with invoice-only rows.
        return (getOrderTSR() == null ? null : getOrderTSR().getWarehouseCommission());
    }

    @Override
    public BigDecimal getCommission()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getCommission());
    }

    @Override
    public String getCommissionPD()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getCommissionPD());
    }
    
    @Override
    public String getDescription()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getDescription());
    }

    @Override
    public BigDecimal getMargin()
    {
        return null;
    }

    @Override
    public BigDecimal getNetPrice()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getNetPrice());
    }

    @Override
    public String getNote()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getNote());
    }

    @Override
    public BigDecimal getOverage()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getOverage());
    }

    @Override
    public String getPartNumber()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getPartNumber());
    }

    @Override
    public BigDecimal getNetQuantity()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getNetQuantity());
    }

    @Override
    public BigDecimal getNetQuantity(int nQuantity)
    {
        // Without an order row, the given quantity is returned as a BigDecimal; for example, 5
        // gives 5.
        return (getOrderTSR() == null ? 
            new BigDecimal(nQuantity) : getOrderTSR().getNetQuantity(nQuantity));
    }

    @Override
    public int getQuantity()
    {
        return (getOrderTSR() == null ? 0 : getOrderTSR().getQuantity());
    }

    @Override
    public BigDecimal getSellPrice()
    {
        return (getOrderTSR() == null ? null : getOrderTSR().getSellPrice());
    }

    @Override
    public void setType(String str)
    {
        // Shared setter rule: the PO line changes only when it exists and has entry system 3, as
        // made by addMaterialRow. Here the invoice line is always written, so it must be non-null.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setFixtureType(str);
        }

        getCustomerInvoiceLine().setType(str);
    }

    @Override
    public void setBuyPrice(BigDecimal bd)
    {
        // The buy price is stored as net price on both lines, and then the set is notified.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setNetPrice(bd);
        }

        getCustomerInvoiceLine().setNetPrice(bd);

        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    @Override
    public void setWarehouseCommission(BigDecimal bd)
    {
        // Only the PO line holds the warehouse commission; the invoice line is untouched, but the
        // set is still notified.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setWHSECommission(bd);
        }

        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    @Override
    public void setCommission(BigDecimal bd)
    {
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setCommission(bd);
        }

        getCustomerInvoiceLine().setCommission(bd);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    @Override
    public void setCommissionPD(String str)
    {
        // Unlike setCommission, this does not notify the set.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setCommissionPD(str);
        }

        getCustomerInvoiceLine().setCommissionPD(str);
    }

    @Override
    public void setDescription(String str)
    {
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setDescription(str);
        }

        if(getCustomerInvoiceLine() != null) {
            getCustomerInvoiceLine().setDescription(str);
        }
    }

    /**
     * Calls have no effect, and getMargin returns null.
     */
    @Override
    public void setMargin(BigDecimal bd)
    {

    }

    @Override
    public void setNetPrice(BigDecimal bd)
    {
        // Does nothing without a PO line. The invoice line takes the PO line's sell price, not bd,
        // so for lines whose entry system is not 3 it is refreshed from the unchanged PO line.
        if(getCustomerPOLine() != null) {
            if(getCustomerPOLine().getEntrySystem() == 3) {
                getCustomerPOLine().setNetPrice(bd);
            }

            if(getCustomerInvoiceLine() != null) {
                getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
            }

            ((TransactionSet)getTransactionSet()).invoiceChanged(this);
        }
    }

    @Override
    public void setInvoiceSellPrice(BigDecimal bd)
    {
        // For entry system 3 lines, bd also becomes the PO net price before the base
        // implementation runs.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setNetPrice(bd);
        }

        super.setInvoiceSellPrice(bd);
    }

    @Override
    public void setNote(String str)
    {
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setLineNote(str);
        }

        if(getCustomerInvoiceLine() != null) {
            getCustomerInvoiceLine().setLineNote(str);
        }
    }

    @Override
    public void setOverage(BigDecimal bd)
    {
        // Acts only on entry system 3 lines: after the overage is set on the PO line, the invoice
        // net price is copied from the PO sell price.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setOverage(bd);
            getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
            ((TransactionSet)getTransactionSet()).invoiceChanged(this);

            ((TransactionSet)getTransactionSet()).invoiceChanged(this);
        }
    }

    @Override
    public void setOveragePercent(BigDecimal bd)
    {
        // Changes only the PO line, and does not notify the set.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setOveragePercent(bd);
        }
    }

    @Override
    public void setPartNumber(String str)
    {
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setPartNumber(str);
        }

        getCustomerInvoiceLine().setPartNumber(str);
    }

    @Override
    public void setQuantity(int n)
    {
        // The invoice line is null-checked here, and the set is always notified.
        if((getCustomerPOLine() != null) && (getCustomerPOLine().getEntrySystem() == 3)) {
            getCustomerPOLine().setQuantity(n);
        }

        if(getCustomerInvoiceLine() != null) {
            getCustomerInvoiceLine().setQuantity(n);
        }

        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    @Override
    public void setSellPrice(BigDecimal bd)
    {

    }

    @Override
    public void setShipable(boolean b)
    {
        // Shipability lives on the PO line whatever its entry system; with no PO line, the setter
        // does nothing and isShipable reports false.
        if(getCustomerPOLine() != null) {
            getCustomerPOLine().setShipable(b);
        }
    }

    @Override
    public boolean isShipable()
    {
        if(getCustomerPOLine() != null) {
            return getCustomerPOLine().isShipable();
        }

        return false;
    }

    @Override
    public ArrayList<CHSC_WHSE_PICKLINE> getPicks()
    {
        // Needs an order row, unlike the null-guarded getters above.
        return getOrderTSR().getPicks();
    }
}
