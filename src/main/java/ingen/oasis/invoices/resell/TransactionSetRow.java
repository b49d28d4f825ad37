/*
 * Invoice-side row of a resell transaction set that pairs the customer invoice line held by the
 * superclass with a vendor invoice line kept in lineVendor. The constructor rebuilds split rows
 * from the linked order row by matching customer invoice lines to each split's customer PO line,
 * then following the stored vendor line number into the vendor invoice. Quantity, part number,
 * price and restock setters write to the vendor line and pass on to the customer side, and the
 * price setters end by calling invoiceChanged on the set. Order figures are read from the order
 * row, while setters such as setBuyPrice and setQuantity are empty. newSplit and remove keep both
 * invoices in step by adding or deleting paired lines.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class TransactionSetRow extends ingen.oasis.invoices.TransactionSetRow
{
    /**
     * Vendor invoice line paired with the customer line; may be null, in which case
     * getVendorInvoiceLine tries to find it from the order side.
     */
    CHSC_INVOICELINE lineVendor;
    
    public TransactionSetRow(ingen.oasis.invoices.TransactionSet set,CHSC_INVOICELINE lineCustomer,CHSC_INVOICELINE lineVendor,ITransactionSetRow row) 
    {
        super(set,lineCustomer,row);
        this.lineVendor         = lineVendor;
        if(set != null)
        {
            CHSC_INVOICE invoiceCustomer = set.getCustomerInvoice();
            // Splits are rebuilt only when an order row is given and the customer invoice exists
            // and is not new.
            if(row != null && invoiceCustomer != null && !invoiceCustomer.isNew()) 
            {
                for(ITransactionSetRow split:row.getSplits())
                {
                    CHSC_POLINE    lineCustomerPO   = split.getCustomerPOLine();
                    // A split's customer line is the one whose parent UID equals the split's
                    // customer PO line UID; splits with no such line are skipped.
                    CHSC_INVOICELINE lineSplitCustomer= invoiceCustomer.getLineByParentUID(lineCustomerPO.getLineUID());
                    if(lineSplitCustomer != null) 
                    {
                        TransactionSet tsrs                 = (TransactionSet)getTransactionSet();
                        CHSC_INVOICE     invoiceVendor        = tsrs.getVendorInvoice();
                        // The vendor line is found by the UID stored on the customer line, the
                        // same link newSplit writes with setVendorInvoiceLineNumber.
                        CHSC_INVOICELINE lineSplitVendor      = invoiceVendor.getLineByUID(lineSplitCustomer.getVendorInvoiceLineNumber());
                        TransactionSetRowSplit rowS         = new TransactionSetRowSplit(set,lineSplitCustomer,lineSplitVendor,split);
                        this.addSplit(rowS);
                    }
                }
            }
        }
    }
    @Override
    public boolean remove() throws SQLException 
    {
        ((TransactionSet)getTransactionSet()).getVendorInvoice().removeLine(lineVendor);
        // The vendor line is removed from the vendor invoice first, then the superclass removal
        // runs and its result is returned.
        return super.remove();        
    }

    public ingen.oasis.orders.resell.TransactionSetRow getOrderTSRRS() {
        // Works only when the order row is a resell row; any other type throws ClassCastException.
        return (ingen.oasis.orders.resell.TransactionSetRow)getOrderTSR();
    }

    @Override
    public ArrayList<CHSC_INVOICELINE> getInvoices() 
    {
        // Up to two lines, customer first, then vendor; getVendorInvoiceLine may fill lineVendor
        // as a side effect.
        ArrayList<CHSC_INVOICELINE>  invoices = new ArrayList<CHSC_INVOICELINE>();
        if(getCustomerInvoiceLine() != null) {
            invoices.add(super.getCustomerInvoiceLine());
        }
        if(getVendorInvoiceLine() != null) {
            invoices.add(getVendorInvoiceLine());
        }
        return invoices;
    }


    /******************************************************************************/
    /* getShipments method                                                        */
    /******************************************************************************/
    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        if(getOrderTSR() != null) {
            return getOrderTSR().getShipments(inv);
        }
        return new ArrayList<>();
    }
    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments()
    {
        // Reads the field directly without the lazy lookup, so an unresolved vendor line gives an
        // empty list.
        return lineVendor == null ? new ArrayList<>() : getShipments(lineVendor);
    }

    @Override
    public boolean isCustomerInvoice() {
        return getCustomerInvoiceLine() != null;
    }

    @Override
    public boolean isVendorInvoice() {
        // Checks only the field, so this is false until getVendorInvoiceLine has resolved a line.
        return lineVendor != null;
    }

    @Override
    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv) {
        // Only this row's own customer line, compared by identity, maps to the vendor line; any
        // other line, including the vendor line itself, gives null.
        if(inv != null && inv == getCustomerInvoiceLine()) 
        {
            return getVendorInvoiceLine();
        }
        return null;
    }

    /******************************************************************************/
    /* getVendorInvoiceLine method                                                */
    /******************************************************************************/
    @Override
    public CHSC_INVOICELINE getVendorInvoiceLine()
    {
        // Once a line is found it is cached in the field; while none is found, the lookup runs
        // again on every call.
        if(lineVendor == null)
        {
            TransactionSet set = (TransactionSet)getTransactionSet();
            if(set != null)
            {
                CHSC_POLINE linePO = getCustomerPOLine();
                if(linePO != null)
                {
                    // the last vendor invoice line of the PO line is taken
                    for(CHSC_INVOICELINE line:set.getOrderTSRS().getVendorInvoiceLines(linePO))
                    {
                        linePO.getLineUID();
                        line.getParentLineUID();
                        lineVendor = line;
                    }
                }
            }
        }
        return lineVendor;
    }

    @Override
    public CHSC_SHIPMENTLINE newShipment()
    {
        // Links the shipment to the vendor line by DBID, invoice ID and line UID when a vendor
        // line is known; the date type and the current ship date are set either way.
        CHSC_SHIPMENTLINE line = super.newShipment();
        if(line != null)
        {
            if(lineVendor != null) 
            {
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
        try 
        {
            // Nothing changes if the customer line cannot be dropped. Otherwise the order row
            // creates a split, the customer line is dropped, and this row's vendor line is
            // deleted, so the row keeps no invoice lines of its own once split.
            if(!canDropCustomerInvoiceLine()) {
                return null;
            }
            ITransactionSetRow split = getOrderTSR().newSplit();
            // If dropping fails after the order split was made, the method still returns null.
            if(split == null || !dropCustomerInvoiceLine())  {
                return null;
            }
            if(this.lineVendor != null) {
                this.lineVendor.getInvoice().removeLine(this.lineVendor);
                lineVendor      = null;
            }
            ingen.oasis.orders.resell.TransactionSetRowSplit     splitRS     = (ingen.oasis.orders.resell.TransactionSetRowSplit)split;
            TransactionSet        set         = (TransactionSet)getTransactionSet();
            // The split gets a new zero-quantity customer line and a new zero-quantity vendor
            // line, both built from the split's customer PO line.
            CHSC_INVOICELINE        lineCustomer= set.getCustomerInvoice().addLine(-1);
            CHSC_INVOICELINE        lineVendor  = null;
            lineCustomer.set(split.getCustomerPOLine());
            lineCustomer.setQuantity(0);
            splitRS.addInvoice(lineCustomer);

            lineVendor = set.getVendorInvoice().addLine(-1);
            lineVendor.set(split.getCustomerPOLine());
            // The vendor line's parent is the order split's vendor PO line, or 0 when that split
            // has none.
            if(splitRS.getVendorPOLine() != null) {
                lineVendor.setParentLineUID(splitRS.getVendorPOLine().getLineUID());
            } else {
                lineVendor.setParentLineUID(0);
            }
            lineVendor.setQuantity(0);
            splitRS.addInvoice(lineVendor);

            // The customer line records the vendor line's DBID, invoice ID and line UID; the
            // constructor follows this UID to rebuild splits.
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());

            split = new TransactionSetRowSplit(set,lineCustomer,lineVendor,split);
            this.addSplit(split);

            return split;
        } catch(Exception ex)
        {
            // Any exception is logged and the method returns null.
            Debug.log(ex);
        }
        return null;
    }

    @Override
    public boolean isBlank()
    {
        // The customer line decides when present, then the vendor line; a row with neither counts
        // as blank.
        if(getCustomerInvoiceLine() != null) {
            return getCustomerInvoiceLine().isBlank();
        } else if(lineVendor != null) {
            return lineVendor.isBlank();
        }
        return true;
    }
    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isTransmitted()
    {
        // Returns the isNew flag of the invoice owning the customer line, or else the vendor line;
        // false when neither exists.
        if(getCustomerInvoiceLine() != null) 
        {
            return getCustomerInvoiceLine().getInvoice().isNew();
        } else if(lineVendor != null) 
        {
            return lineVendor.getInvoice().isNew();          
        }
        return false;
    }
    public void setInvoiceQuantity(int quantity)
    {
        // The vendor line gets the quantity first, then the superclass applies it.
        if(lineVendor != null) 
        {
            lineVendor.setQuantity(quantity);
        }
        super.setInvoiceQuantity(quantity);
    }
    public int getInvoiceQuantity()
    {
        // The customer quantity comes through the superclass when a customer line exists,
        // otherwise the vendor line's quantity, otherwise 0.
        return super.getCustomerInvoiceLine() == null ? lineVendor == null ? 0 : lineVendor.getQuantity() : super.getInvoiceQuantity();
    }
    
    public void setInvoicePartNumber(String partNumber)
    {
        if(lineVendor != null) 
        {
            lineVendor.setPartNumber(partNumber);
        }
        super.setInvoicePartNumber(partNumber);
    }
    public String getInvoicePartNumber()
    {
        String partNumber = super.getInvoicePartNumber();
        // The vendor part number is used only when the superclass returns null.
        if(partNumber == null && lineVendor != null) {
            partNumber = lineVendor.getPartNumber();
        }
        return partNumber;
    }
    
    public void setInvoiceNetPrice(BigDecimal netPrice)
    {
        // lineVendor must be set. For freight, the same amount becomes the sell price when the
        // customer PO disallows freight, and a failure in that check is only logged. Otherwise the
        // customer net price is raised to match but never lowered: with a customer price of 10.00,
        // a vendor price of 12.50 gives the customer 12.50, while 8.00 leaves it at 10.00.
        lineVendor.setNetPrice(netPrice);
        if(lineVendor.isFreight()) 
        {
            try 
            {
                if(!getTransactionSet().getCustomerPO().isFreightAllowed(getTransactionSet().getContext())) {
                    this.setInvoiceSellPrice(netPrice);
                }
            } catch(Exception ex) 
            {
                Debug.log(ex);
            }
        } else
        {
            if(getCustomerInvoiceLine() != null && BDMath.greaterThan(netPrice,getCustomerInvoiceLine().getNetPrice()))
            {
                getCustomerInvoiceLine().setNetPrice(netPrice);
            }
        }    
        // Lot rows also copy the amount into the customer line's cost.
        if(this.isLot() && getCustomerInvoiceLine() != null) {
            getCustomerInvoiceLine().setCost(netPrice);
        }
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }
    
    @Override
    public BigDecimal getInvoiceNetPrice()
    {
        return lineVendor == null ? null : lineVendor.getNetPrice();
    }
    
    @Override
    public BigDecimal getRestockCostPercentage()
    {
        return lineVendor == null ? null : lineVendor.getRestockRate();
    }
    @Override
    public void setRestockCostPercentage(BigDecimal percentage)
    {
        // lineVendor must be set; only restock lines accept the rate, which recalculates the
        // vendor invoice and is mirrored as the sell percentage.
        if(lineVendor.isRestock()) 
        {
            lineVendor.setRestockRate(percentage);
            lineVendor.getInvoice().recalculate();
            this.setRestockSellPercentage(percentage);
        }
    }

    @Override
    public void setInvoiceSellPrice(BigDecimal sellPrice)
    {        
        if(getCustomerInvoiceLine() != null) 
        {
            // Any explicit price on an auto-calculated line switches it to manual; a null price
            // switches it back to auto.
            if(sellPrice != null && getCustomerInvoiceLine().isAutoCalculate()) 
            {
                getCustomerInvoiceLine().setManual();
            } else if(sellPrice == null) 
            {
                getCustomerInvoiceLine().setAutoCalculate();
            }
        }
        super.setInvoiceSellPrice(sellPrice);
        // For freight vendor lines, the sell price is also copied onto the customer PO line.
        if(lineVendor != null && this.getCustomerPOLine() != null && lineVendor.isFreight()) {
            this.getCustomerPOLine().setSellPrice(sellPrice);
        }
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }
    
    @Override
    public BigDecimal getBuyPrice()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getBuyPrice();
    }
    @Override
    public BigDecimal getCommission()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getCommission();
    }
    @Override
    public String getCommissionPD()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getCommissionPD();
    }
    @Override
    public String getDescription()
    {
        return getCustomerInvoiceLine() == null ? null : getCustomerInvoiceLine().getDescription();
    }
    @Override
    public BigDecimal getMargin()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getMargin();
    }

    @Override
    public BigDecimal getNetPrice()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getNetPrice();
    }
    @Override
    public String getNote()
    {
        return getCustomerInvoiceLine() == null ? null : getCustomerInvoiceLine().getLineNote();
    }
    @Override
    public BigDecimal getOverage()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getOverage();
    }
    @Override
    public String getPartNumber()
    {
        // Misc rows read the customer invoice line, which must then exist; other rows delegate to
        // the order row.
        return isMisc() ? getCustomerInvoiceLine().getPartNumber() : getOrderTSR() == null ? null : getOrderTSR().getPartNumber();
    }
    @Override
    public BigDecimal getNetQuantity()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getNetQuantity();
    }
    @Override
    public BigDecimal getNetQuantity(int quantity)
    {
        // Without an order row, the quantity itself is returned, e.g. 5 gives 5.
        return getOrderTSR() == null ? new BigDecimal(quantity) : getOrderTSR().getNetQuantity(quantity);
    }

    @Override
    public int getQuantity()
    {
        return getOrderTSR() == null ? 0 : getOrderTSR().getQuantity();
    }
    @Override
    public BigDecimal getSellPrice()
    {
        return getOrderTSR() == null ? null : getOrderTSR().getSellPrice();
    }

    /**
     * The order-level setters below ignore their argument; these values are read from the order
     * row.
     */
    @Override
    public void setBuyPrice(BigDecimal buyPrice)
    {
        
    }
    @Override
    public void setCommission(BigDecimal commission)
    {
        
    }
    @Override
    public void setCommissionPD(String commissionPD)
    {
        
    }
    @Override
    public void setDescription(String description)
    {
        // Description and note are the exceptions and are written to the customer line when one
        // exists.
        if(getCustomerInvoiceLine() != null) 
        {
            getCustomerInvoiceLine().setDescription(description);
        }
    }
    @Override
    public void setMargin(BigDecimal margin)
    {
        
    }
    @Override
    public void setNetPrice(BigDecimal netPrice)
    {
        
    }
    public void setNote(String note)
    {
        if(getCustomerInvoiceLine() != null) 
        {
            getCustomerInvoiceLine().setLineNote(note);
        }
    }
    @Override
    public void setOverage(BigDecimal overage)
    {
        
    }
    @Override
    public void setOveragePercent(BigDecimal overagePercent)
    {
        
    }
    @Override
    public void setPartNumber(String partNumber)
    {
        
    }
    @Override
    public void setQuantity(int quantity)
    {
        
    }
    @Override
    public void setSellPrice(BigDecimal sellPrice)
    {
        
    }
    

    @Override
    public void invoiceBalance()
    {
        // Works as a toggle. For lots, when net plus sell is zero, both are set to the remaining
        // balances; e.g. buy price 100 with 60 already vendor invoiced gives a net price of 40.
        // Any other sum, including a null one, resets both to zero.
        if(isLot()) 
        {
            BigDecimal bdTest = BDMath.add(getInvoiceNetPrice(),getInvoiceSellPrice());
            // compareTo ignores scale, so a sum such as 0.00 also counts as zero.
            if(bdTest != null && bdTest.compareTo(BigDecimal.ZERO) == 0) 
            {
                BigDecimal bdCost   = BDMath.subtract(getBuyPrice(),getTotalVendorInvoiced());
                BigDecimal bdSell   = BDMath.subtract(getSellPrice(),getTotalCustomerInvoiced());
                setInvoiceNetPrice(bdCost);
                setInvoiceSellPrice(bdSell);
            } else 
            {
                setInvoiceNetPrice(BigDecimal.ZERO);
                setInvoiceSellPrice(BigDecimal.ZERO);
            }
        } else if(isBOM()) 
        {
            // For BOM rows, an existing quantity is cleared; otherwise released minus invoiced is
            // set, e.g. 10 released and 7 invoiced gives 3, and nothing happens when the result is
            // 0 or less.
            if(getInvoiceQuantity() > 0) 
            {
                setInvoiceQuantity(0);
            } else
            {
                int quantity = getReleased() - getTotalCustomerInvoiceQuantity();
                if(quantity > 0) {
                    setInvoiceQuantity(quantity);
                }
            }
        }
    }
    @Override
    public ArrayList<CHSC_WHSE_PICKLINE> getPicks() 
    {
        // Unlike the other order-row delegates, this has no null check on the order row.
        return getOrderTSR().getPicks();
    }
}
