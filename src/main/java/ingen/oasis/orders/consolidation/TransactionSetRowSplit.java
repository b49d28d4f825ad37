/*
 * Presents a customer order line as an editable consolidation row, with most getters and setters
 * reading or writing straight through getCustomerPOLine(). The constructor collects the vendor
 * invoices for the line. It then builds a nested row for each customer line split from the
 * inherited lineCustomer. Only when no such line exists does it attach the vendor shipments
 * directly. The Old getters are constants (0 or null), the buy price is kept as net price plus
 * overage, and newShipment and setEstimatedDate notify the transaction set through fireAction
 * after changing data.
 */
package ingen.oasis.orders.consolidation;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Split row backed by the customer order line.
 * Customer order lines split from this line are added as nested TransactionSetRowSplit rows;
 * without such splits the linked vendor shipments are added directly.
 */

public class TransactionSetRowSplit extends ingen.oasis.orders.TransactionSetRowSplit {
    public TransactionSetRowSplit(TransactionSet set, CHSC_POLINE lineVendor) throws SQLException {
        super(set, lineVendor);

        // Get invoices pointing to this vendor line
        for (CHSC_INVOICELINE inv : set.getVendorInvoiceLines(lineVendor)) {
            addInvoice(inv);
        }
        CHSC_PO po = set.getCustomerPO();

        boolean bHaveSplits = false;
        for (int nIndex=0; nIndex<po.getRowCount(); nIndex++) {
            CHSC_POLINE line = po.getLine(nIndex);
            // A line belongs here when its split-line UID equals this row's customer line UID;
            // each match is built by this same constructor, so splits of splits become nested rows
            // in turn.
            if (line.getSplitLineUID()==lineCustomer.getLineUID()) {
                addSplit(new TransactionSetRowSplit(set, line));

                bHaveSplits = true;
            }
        }
        // Shipments are attached only to a row without splits, so a line that has been split
        // reaches its shipments through its nested rows.
        if (! bHaveSplits) {
            // Add linked Shipments
            addShipments(set.getVendorShipmentLines(lineCustomer));
        }
    }
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv) {
        ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<>();
        for (CHSC_SHIPMENTLINE line : getShipments()) {
            // A shipment counts only when DBID, vendor invoice ID and vendor invoice line number
            // all match the invoice line; with no match the returned list is empty.
            if (inv.getDBID().equals(line.getDBID()) && inv.getInvoiceID()==line.getVendorInvoiceID() && inv.getLineUID()==line.getVendorInvoiceLineNumber()) {
                v.add(line);
            }
        }

        return v;
    }

    public BigDecimal getNetQuantity() {
        CHSC_POLINE line = getCustomerPOLine();
        // The customer line computes the net figure from its own quantity; the overload below does
        // the same for a caller-supplied quantity.
        return line.getNetQuantity(new BigDecimal(line.getQuantity()));
    }
    public BigDecimal getNetQuantity(int nQuantity) {
        CHSC_POLINE line = getCustomerPOLine();
        return line.getNetQuantity(new BigDecimal(nQuantity));
    }

    public int getQuantity() { return getCustomerPOLine().getQuantity(); }
    /**
     * Every Old getter in this class returns a constant (0 or null) rather than a stored previous
     * value.
     */
    public int getQuantityOld() { return 0; }
    public void setQuantity(int quantity) {
        getCustomerPOLine().setQuantity(quantity);
    }

    public int getReleased() { return getCustomerPOLine().getReleased(); }
    public int getReleasedOld() { return 0; }
    public void setReleased(int released) {
        getCustomerPOLine().setReleased(released);
    }

    /**
     * Released-now is the released total minus the last release, e.g. released 30 and last release
     * 20 give 10; setRelNow(5) then stores released as 20 + 5 = 25.
     */
    public int getRelNow() { return getCustomerPOLine().getReleased() - getCustomerPOLine().getLastRelease(); }
    public int getRelNowOld() { return 0; }
    public void setRelNow(int relNow) {
        getCustomerPOLine().setReleased(getCustomerPOLine().getLastRelease() + relNow);
    }

    /**
     * Hold is fixed at zero here and setHold discards its argument.
     */
    public int getHold() { return 0; }
    public int getHoldOld() { return 0; }
    public void setHold(int hold) {
    }

    public String getType() { return getCustomerPOLine().getFixtureType(); }
    public String getTypeOld() { return null; }
    public void setType(String type) {
        getCustomerPOLine().setFixtureType(type);
    }

    public String getWLamp() { return getCustomerPOLine().getWLamp(); }
    public String getWLampOld() { return null; }
    public void setWLamp(String wLamp) {
        getCustomerPOLine().setWLamp(wLamp);
    }

    public String getFinish() { return getCustomerPOLine().getFinish(); }
    public String getFinishOld() { return null; }
    public void setFinish(String finish) {
        getCustomerPOLine().setFinish(finish);
    }

    public String getVoltage() { return getCustomerPOLine().getVoltage(); }
    public String getVoltageOld() { return null; }
    public void setVoltage(String voltage) {
        getCustomerPOLine().setVoltage(voltage);
    }

    public String getManufacturerID() { return getCustomerPOLine().getManufacturerID(); }
    public String getManufacturerIDOld() { return null; }
    public void setManufacturerID(String manufacturerID) { getCustomerPOLine().setManufacturerID(manufacturerID); }

    public String getPartNumber() { return getCustomerPOLine().getPartNumber(); }
    public String getPartNumberOld() { return null; }
    public void setPartNumber(String partNumber) { getCustomerPOLine().setPartNumber(partNumber); }

    public String getMFGQuote() { return getCustomerPOLine().getMFGQuote(); }
    public String getMFGQuoteOld() { return null; }
    public void setMFGQuote(String mfgQuote) { getCustomerPOLine().setMFGQuote(mfgQuote); }

    public String getPartQuantity() { return getCustomerPOLine().getPartQuantity(); }
    public void setPartQuantity(String partQuantity) {
        getCustomerPOLine().setPartQuantity(partQuantity);
    }
    public String getUnitQuantity() { return getCustomerPOLine().getUnitQuantity(); }
    public void setUnitQuantity(String unitQuantity) {
        getCustomerPOLine().setUnitQuantity(unitQuantity);
    }
    public BigDecimal getUnitWeight() { return getCustomerPOLine().getUnitWeight(); }
    public void setUnitWeight(BigDecimal unitWeight) { getCustomerPOLine().setUnitWeight(unitWeight); }

    public BigDecimal getStandardCarton() { return getCustomerPOLine().getStandardCarton(); }
    public void setStandardCarton(BigDecimal standardCarton) { getCustomerPOLine().setStandardCarton(standardCarton); }

    public String getDescription() { return getCustomerPOLine().getDescription(); }
    public String getDescriptionOld() { return null; }
    public void setDescription(String description) {
        getCustomerPOLine().setDescription(description);
    }

    public String getNote() { return getCustomerPOLine().getLineNote(); }
    public String getNoteOld() { return null; }
    public void setNote(String note) {
        getCustomerPOLine().setLineNote(note);
    }

    public String getINote() { return getCustomerPOLine().getLineINote(); }
    public void setINote(String iNote) {
        getCustomerPOLine().setLineINote(iNote);
    }

    public BigDecimal getNetPrice() { return getCustomerPOLine().getNetPrice(); }
    public BigDecimal getNetPriceOld() { return null; }
    public void setNetPrice(BigDecimal netPrice) { getCustomerPOLine().setNetPrice(netPrice); }

    public BigDecimal getWarehouseCommission() { return getCustomerPOLine().getWHSECommission(); }
    public BigDecimal getCommission() { return getCustomerPOLine().getCommission(); }
    public BigDecimal getWarehouseCommissionOld() { return null; }
    public BigDecimal getCommissionOld() { return null; }
    public void setWarehouseCommission(BigDecimal warehouseCommission) {
        getCustomerPOLine().setWHSECommission(warehouseCommission);
    }
    public void setCommission(BigDecimal commission) {
        getCustomerPOLine().setCommission(commission);
    }
    public String getCommissionPD() { return getCustomerPOLine().getCommissionPD(); }
    public String getCommissionPDOld() { return null; }
    public void setCommissionPD(String commissionPD) {
        getCustomerPOLine().setCommissionPD(commissionPD);
    }

    public BigDecimal getOverage() { return getCustomerPOLine().getOverage(); }
    public BigDecimal getOverageOld() { return null; }
    public void setOverage(BigDecimal overage) { getCustomerPOLine().setOverage(overage); }

    public BigDecimal getOveragePercent() { return getCustomerPOLine().getOveragePercent(); }
    public BigDecimal getOveragePercentOld() { return null; }
    public void setOveragePercent(BigDecimal overagePercent) { getCustomerPOLine().setOveragePercent(overagePercent); }

    /**
     * Buy price is derived as net price plus overage, e.g. net 10 and overage 2 give 12.
     */
    public BigDecimal getBuyPrice() { return BDMath.add(getCustomerPOLine().getNetPrice(), getCustomerPOLine().getOverage()); }
    public BigDecimal getBuyPriceOld() { return null; }
    /**
     * If there is no overage the whole buy price becomes the net price. Otherwise the overage is
     * recomputed against the current net price. With net 10 and overage 2, a buy price of 15 sets
     * overage 5 and keeps net 10, while a buy price of 8 gives a non-positive difference, so net
     * becomes 8 and overage is reset to zero.
     */
    public void setBuyPrice(BigDecimal buyPrice) {
        BigDecimal bdOverage = getOverage();
        if (bdOverage==null || bdOverage.doubleValue()==0) {
            setNetPrice(buyPrice);
        } else {
            bdOverage = BDMath.subtract(buyPrice, getNetPrice());
            if (bdOverage == null || bdOverage.doubleValue() <= 0) {
                setNetPrice(buyPrice);
                setOverage(Constants.bd0);
            } else {
                setOverage(bdOverage);
            }
        }
    }


    public BigDecimal getMargin() { return getCustomerPOLine().getMarkup(); }
    public BigDecimal getMarginOld() { return null; }
    public void setMargin(BigDecimal margin) {
        getCustomerPOLine().setMarkup(margin);
    }

    public BigDecimal getSellPrice() { return getCustomerPOLine().getSellPrice(); }
    public BigDecimal getSellPriceOld() { return null; }
    public void setSellPrice(BigDecimal sellPrice) { getCustomerPOLine().setSellPrice(sellPrice); }

    public Date getEstimatedDate() {
        // A row without a customer line reports no date instead of failing.
        if (getCustomerPOLine()!=null) return getCustomerPOLine().getEstimatedDate();
        return null;
    }

    public void setEstimatedDate(Date estimatedShipDate) {
        // The date is written and "SetRowUpdate" fired only when isEqualNULL reports a change, so
        // setting the same date again raises no event.
        if (getCustomerPOLine()!=null && !istad.util.Date.isEqualNULL(getCustomerPOLine().getEstimatedDate(), estimatedShipDate)) {
            getCustomerPOLine().setEstimatedDate(estimatedShipDate);
            getTransactionSet().fireAction(this,"SetRowUpdate");
        }
    }
    public void setShipable(boolean bShipable) {
        if (getCustomerPOLine()!=null)
            getCustomerPOLine().setShipable(bShipable);
    }
    public boolean isShipable() {
        if (getCustomerPOLine()!=null)
            return getCustomerPOLine().isShipable();
        // Without a customer line the row is reported as not shipable.
        return false;
    }
    public TransactionSetRow newRMA() {
        return null;
    }
    /**
     * Creates the shipment through the transaction set for this customer line, registers it on the
     * row, then fires "AddShipLine" so listeners see it already attached.
     */
    public CHSC_SHIPMENTLINE newShipment() {
        TransactionSet set =(TransactionSet) getTransactionSet();
        CHSC_SHIPMENTLINE sl = set.newShipment(getCustomerPOLine());
        // Default the shipped quantity to the part not yet shipped
        int nShipped = getTotalShipmentQuantity();
        int nQuantity = getQuantity();
        // The shipped quantity is defaulted only when something remains, e.g. quantity 100 with 60
        // already shipped gives 40; at 100 or more the value from set.newShipment is left
        // unchanged.
        if (nShipped < nQuantity) {
            sl.setQuantityShipped(nQuantity - nShipped);
        }

        addShipment(sl);
        set.fireAction(sl,"AddShipLine");
        return sl;
    }


    // Vendor invoiced total is taken from the customer invoices
    public BigDecimal getTotalVendorInvoiced() {
        return getTotalCustomerInvoiced();
    }

}
