/*
 * Models one vendor-side row of a resell invoice transaction set. It pairs the customer invoice
 * line held by the parent class with the vendor invoice line kept in lineVendor. Edits to invoice
 * quantity, part number and prices go to the vendor line and then call invoiceChanged on the
 * owning TransactionSet. Order-side figures such as buy price, margin and quantity are read
 * through getOrderTSR, and their setters do nothing. When built from an order row, each of that
 * row's splits becomes a vendor-side split carrying its matched vendor line, and newSplit replaces
 * the current line pair with a fresh zero-quantity pair on both invoices.
 */
package ingen.oasis.invoices.resell.vendor;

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
import java.util.HashSet;

public class TransactionSetRow extends ingen.oasis.invoices.TransactionSetRow
{
    /**
     * Vendor invoice line this row edits. It may start null and be filled later by
     * getVendorInvoiceLine. remove, setInvoicePartNumber, setInvoiceNetPrice and
     * setInvoiceSellPrice dereference it without a check, so they require a vendor line.
     */
    CHSC_INVOICELINE lineVendor;

    /**
     * When hIncluded is non-null, it collects the line UIDs of every vendor line a copied split
     * claims, so the caller can see which vendor lines already have a split.
     */
    public TransactionSetRow(ingen.oasis.invoices.TransactionSet set,HashSet<Integer> hIncluded, CHSC_INVOICELINE line, CHSC_INVOICELINE lineVendor,ITransactionSetRow copyFrom) {
        super(set, line, copyFrom);
        this.lineVendor = lineVendor;
        if(copyFrom!=null) {
            // Each split of the source row is cast to the resell split type, because the fallback
            // below needs its vendor PO line.
            for(ITransactionSetRow split:copyFrom.getSplits()) {
                ingen.oasis.orders.resell.TransactionSetRowSplit splitRS = (ingen.oasis.orders.resell.TransactionSetRowSplit) split;

                CHSC_POLINE linePO = split.getCustomerPOLine();

                CHSC_INVOICE invCust = set.getCustomerInvoice();

                CHSC_INVOICELINE lineCust = null;
                if (linePO != null && invCust != null)
                    lineCust = (CHSC_INVOICELINE) invCust.getLineByParentUID(linePO.getLineUID());

                TransactionSet tsrs = (TransactionSet) getTransactionSet();
                CHSC_INVOICE invVendor = tsrs.getVendorInvoice();
                CHSC_INVOICELINE lineVend = null;
                // getVendorInvoice returns this row's vendor line only when lineCust is the very
                // same object as this row's customer line. Otherwise it returns null, and the
                // lookup by the split's vendor PO line below is tried.
                lineVend = getVendorInvoice(lineCust);

                if (lineVend == null && splitRS.getVendorPOLine() != null) {
                    lineVend = (CHSC_INVOICELINE) invVendor.getLineByParentUID(splitRS.getVendorPOLine().getLineUID());
                    // a vendor line belonging to another purchase order is not used
                    if(lineVend!=null && lineVend.getInvoice().getParentID() != splitRS.getVendorPOLine().getPOID()) lineVend = null;
                }

                // The split wrapper gets no customer line. It is kept only when a vendor line was
                // found, so source splits with no matching vendor line are dropped from this row.
                TransactionSetRowSplit rowS = new TransactionSetRowSplit(set, null, lineVend, split);
                if(lineVend!=null) {
                    if(hIncluded!=null) hIncluded.add(lineVend.getLineUID());
                    addSplit(rowS);
                }
            }
        }
    }

    /**
     * getOrderTSRRS
     *
     * @return TransactionSetRow
     */
    public ingen.oasis.orders.resell.TransactionSetRow getOrderTSRRS() {
        return (ingen.oasis.orders.resell.TransactionSetRow)getOrderTSR();
    }

    /**
     * Returns a list of zero or one element: the vendor line, resolved lazily. The customer line
     * is never included.
     */
    public ArrayList<CHSC_INVOICELINE> getInvoices() {
        ArrayList<CHSC_INVOICELINE> invoices = new ArrayList<CHSC_INVOICELINE>();
        if(getVendorInvoiceLine()!=null) invoices.add(getVendorInvoiceLine());
        return invoices;
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE invCust) {
        if(getOrderTSR()!=null)
            return getOrderTSR().getShipments(invCust);
        else return new ArrayList<CHSC_SHIPMENTLINE>();
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipments() {
        // Reads the field directly rather than through getVendorInvoiceLine, so it returns an
        // empty list until the vendor line has been resolved or assigned.
        return lineVendor==null?new ArrayList<CHSC_SHIPMENTLINE>():getShipments(lineVendor);
    }

    /**
     * newShipment
     *
     * @return CHSC_SHIPMENTLINE
     */
    public CHSC_SHIPMENTLINE newShipment() {
        // Stamps the new shipment with the vendor line's DBID, invoice ID and line UID, linking it
        // back to that vendor invoice line.
        CHSC_SHIPMENTLINE line = super.newShipment();
        CHSC_INVOICELINE lineV = getVendorInvoiceLine();
        if(line!=null && lineV!=null) {
            line.setVendorInvoiceDBID(lineV.getDBID());
            line.setVendorInvoiceID(lineV.getInvoiceID());
            line.setVendorInvoiceLineNumber(lineV.getLineUID());
        }
        return line;
    }

    /**
     * Removes the vendor line from its invoice before removing this row from the set. It requires
     * lineVendor to be non-null.
     */
    public boolean remove() throws SQLException {
        lineVendor.getInvoice().removeLine(lineVendor);
        ((TransactionSet)getTransactionSet()).remove(this);
        return true;
    }

    public boolean isCustomerInvoice() {
        return getCustomerInvoiceLine()!=null;
    }

    public boolean isFreight() {
        return lineVendor==null?false:lineVendor.isFreight();
    }

    public boolean isRestock() {
        return lineVendor==null?false:lineVendor.isRestock();
    }

    public boolean isVendorInvoice() {
        return lineVendor!=null;
    }

    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE invCust) {
        return (invCust!=null && invCust==getCustomerInvoiceLine())?getVendorInvoiceLine():null;
    }

    public CHSC_INVOICELINE getVendorInvoiceLine() {
        // resolve the vendor line lazily from the lines of the vendor invoice
        if(lineVendor==null) {
            TransactionSet tsrs = (TransactionSet)getTransactionSet();
            CHSC_INVOICE invVendor = tsrs.getVendorInvoice();
            if(invVendor!=null) {
                TransactionSet set = (TransactionSet)getTransactionSet();
                if(set!=null && getCustomerPOLine()!=null) {
                    for(CHSC_INVOICELINE line:set.getOrderTSRS().getVendorInvoiceLines(getCustomerPOLine())) {
                        // A candidate is accepted only when both its DBID and its invoice ID match
                        // the set's vendor invoice. The loop does not stop at a match, so the last
                        // matching line wins.
                        if(invVendor.getDBID().equals(line.getDBID()) && invVendor.getInvoiceID() == line.getInvoiceID())
                            lineVendor = line;
                    }
                }
            }
        }
        return lineVendor;
    }

    /**
     * The steps run in order. First the customer line is dropped, and the method returns null if
     * that is refused. Next the vendor line is removed, and the order row is asked for a split.
     * Then a zero-quantity customer line and vendor line are added, copied from the split's PO
     * lines. Both are registered on the order split and wrapped. Any exception is logged and
     * turned into a null result.
     */
    public ITransactionSetRow newSplit() {
        try {
            if(!dropCustomerInvoiceLine()) return null;

            if(lineVendor!=null) {
                lineVendor.getInvoice().removeLine(lineVendor);
                lineVendor = null;
            }

            ITransactionSetRow row = getOrderTSR().newSplit();

            if(row==null) return null;

            ingen.oasis.orders.resell.TransactionSetRowSplit splitRS = (ingen.oasis.orders.resell.TransactionSetRowSplit)row;

            TransactionSet set = (TransactionSet)getTransactionSet();

            // The new lines start at quantity 0, so the split invoices nothing until edited.
            CHSC_INVOICELINE invLine = set.getCustomerInvoice().addLine(-1);
            CHSC_POLINE pLine = row.getCustomerPOLine();
            invLine.set(pLine);
            invLine.setQuantity(0);

            splitRS.addInvoice(invLine);

            // This local shadows the field, so the row's own lineVendor stays null after the
            // removal above. The new vendor line belongs only to the split.
            CHSC_INVOICELINE lineVendor = set.getVendorInvoice().addLine(-1);
            lineVendor.set(splitRS.getVendorPOLine());
            lineVendor.setQuantity(0);
            splitRS.addInvoice(lineVendor);

            row = new TransactionSetRowSplit(set, invLine,lineVendor, row);

            addSplit(row);
            return row;
        }
        catch(Exception ex) {
            Debug.log(ex);
            return null;
        }
    }

    public boolean isBlank() {
        // The customer line takes precedence over the vendor line. A row with neither line counts
        // as blank.
        if(getCustomerInvoiceLine()!=null) return getCustomerInvoiceLine().isBlank();
        else if(lineVendor!=null) return lineVendor.isBlank();
        return true;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * isTransmitted
     *
     * @return boolean
     */
    public boolean isTransmitted() {
        // Reports the isNew flag of whichever invoice backs the row, checking the customer line
        // first. With no lines it returns true.
        if(getCustomerInvoiceLine()!=null) return getCustomerInvoiceLine().getInvoice().isNew();
        else if(lineVendor!=null) return lineVendor.getInvoice().isNew();
        else return true;
    }

    /**
     * setInvoiceQuantity
     *
     * @param qty int
     */
    public void setInvoiceQuantity(int qty) {
        // Without a vendor line the quantity is not stored, but the set is still notified.
        if(lineVendor!=null) lineVendor.setQuantity(qty);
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

    public void setInvoicePartNumber(String partNumber) {
        lineVendor.setPartNumber(partNumber);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public void setInvoiceNetPrice(BigDecimal price) {
        lineVendor.setNetPrice(price);
        // An unset or zero customer price is seeded from the net price. For example, a net price
        // of 12.50 with a customer price of 0 gives a customer price of 12.50, while an existing
        // nonzero customer price is kept.
        if(lineVendor.getCustomerPrice()==null || lineVendor.getCustomerPrice().doubleValue()==0) lineVendor.setCustomerPrice(price);
        // For freight lines the price is also copied to the customer PO line, when there is one.
        if(lineVendor.isFreight() && getCustomerPOLine()!=null) getCustomerPOLine().setNetPrice(price);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    public BigDecimal getInvoiceNetPrice() {
        return lineVendor==null?null:lineVendor.getNetPrice();
    }

    public BigDecimal getInvoiceSellPrice() {
        return lineVendor==null?null:lineVendor.getCustomerPrice();
    }

    public void setInvoiceSellPrice(BigDecimal price) {
        lineVendor.setCustomerPrice(price);
        if(lineVendor.isFreight() && getCustomerPOLine()!=null) getCustomerPOLine().setSellPrice(price);
        ((TransactionSet)getTransactionSet()).invoiceChanged(this);
    }

    /**
     * getBuyPrice
     *
     * @return BigDecimal
     */
    public BigDecimal getBuyPrice() {
        // Order-side values come from the order row and are null when there is none.
        return getOrderTSR()==null?null:getOrderTSR().getBuyPrice();
    }

    public BigDecimal getCommission() {
        return getOrderTSR()==null?null:getOrderTSR().getCommission();
    }

    public String getCommissionPD() {
        return getOrderTSR()==null?null:getOrderTSR().getCommissionPD();
    }

    /**
     * getDescription
     *
     * @return String
     */
    public String getDescription() {
        // Unlike getInvoiceDescription, which returns null, this returns an empty string when
        // there is no vendor line.
        return lineVendor!=null?lineVendor.getDescription():"";
    }

    public String getInvoiceDescription() {
        return lineVendor==null?null:lineVendor.getDescription();
    }

    public void setInvoiceDescription(String desc) {
        if(lineVendor!=null) lineVendor.setDescription(desc);
    }

    /**
     * getMargin
     *
     * @return BigDecimal
     */
    public BigDecimal getMargin() {
        return getOrderTSR()==null?null:getOrderTSR().getMargin();
    }

    /**
     * getNetPrice
     *
     * @return BigDecimal
     */
    public BigDecimal getNetPrice() {
        return getOrderTSR()==null?null:getOrderTSR().getNetPrice();
    }

    public String getNote() {
        return lineVendor!=null?lineVendor.getLineNote():"";
    }

    /**
     * getOverage
     *
     * @return BigDecimal
     */
    public BigDecimal getOverage() {
        return getOrderTSR()==null?null:getOrderTSR().getOverage();
    }

    /**
     * getPartNumber
     *
     * @return String
     */
    public String getPartNumber() {
        // For misc rows the part number comes from the lazily resolved vendor line. Otherwise it
        // comes from the order row.
        if(isMisc()) return getVendorInvoiceLine().getPartNumber();
        else return getOrderTSR()==null?null:getOrderTSR().getPartNumber();
    }

    /**
     * getNetQuantity
     *
     * @return BigDecimal
     */
    public BigDecimal getNetQuantity() {
        return getOrderTSR()==null?null:getOrderTSR().getNetQuantity();
    }

    public BigDecimal getNetQuantity(int qty) {
        // Without an order row the quantity is returned unchanged. For example, 5 gives a
        // BigDecimal of 5.
        return getOrderTSR()==null?new BigDecimal(qty):getOrderTSR().getNetQuantity(qty);
    }

    /**
     * getQuantity
     *
     * @return int
     */
    public int getQuantity() {
        return getOrderTSR()==null?0:getOrderTSR().getQuantity();
    }

    /**
     * getSellPrice
     *
     * @return BigDecimal
     */
    public BigDecimal getSellPrice() {
        return getOrderTSR()==null?null:getOrderTSR().getSellPrice();
    }

    /**
     * setBuyPrice
     *
     * @param cost BigDecimal
     */
    public void setBuyPrice(BigDecimal cost) {
    }

    /**
     * Order-side setters on this row ignore their argument. Only invoice fields, description and
     * note are editable here.
     */
    public void setCommission(BigDecimal commission) {
    }

    public void setCommissionPD(String cpd) {
    }

    /**
     * setDescription
     *
     * @param description String
     */
    public void setDescription(String description) {
        if(lineVendor!=null) lineVendor.setDescription(description);
    }

    /**
     * setMargin
     *
     * @param margin BigDecimal
     */
    public void setMargin(BigDecimal margin) {
    }

    /**
     * setNetPrice
     *
     * @param price BigDecimal
     */
    public void setNetPrice(BigDecimal price) {
    }

    public void setNote(String note) {
        if(lineVendor!=null) lineVendor.setLineNote(note);
    }

    /**
     * setOverage
     *
     * @param overage BigDecimal
     */
    public void setOverage(BigDecimal overage) {
    }

    /**
     * setOveragePercent
     *
     * @param percent BigDecimal
     */
    public void setOveragePercent(BigDecimal percent) {
    }

    /**
     * setPartNumber
     *
     * @param number String
     */
    public void setPartNumber(String number) {
    }

    /**
     * setQuantity
     *
     * @param quantity int
     */
    public void setQuantity(int quantity) {
    }

    /**
     * setSellPrice
     *
     * @param price BigDecimal
     */
    public void setSellPrice(BigDecimal price) {
    }

    public String getInvoicePartNumber() {
        // Falls back to the parent's invoice part number when there is no vendor line.
        return lineVendor!=null?lineVendor.getPartNumber():super.getInvoicePartNumber();
    }

    public boolean isPart() {
        return getOrderTSR()==null?false:getOrderTSR().isPart();
    }

    public ArrayList<CHSC_WHSE_PICKLINE> getPicks() {
        // Unlike the other delegates, this requires an order row.
        return getOrderTSR().getPicks();
    }
}
