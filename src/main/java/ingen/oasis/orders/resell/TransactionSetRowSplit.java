/*
 * Represents one split row of a resell transaction set, joining an optional customer PO line with
 * an optional vendor PO line and the vendor invoice lines and shipment lines tied to them. The
 * constructor loads the vendor invoices and vendor shipments from the owning TransactionSet, and
 * later calls to addInvoice and newShipment add to those collections. Most accessors read the
 * customer line when it exists and otherwise fall back to the vendor line, while setters write the
 * customer line when present and then always write the vendor line. Pricing fields such as sell
 * price, buy price and margin live only on the customer line, and the various Old getters report
 * fixed empty values.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class TransactionSetRowSplit extends ingen.oasis.orders.TransactionSetRowSplit
{
    /**
     * Vendor-side PO line; setters and several methods dereference it without a null check, so a
     * row built without one can only use customer-only paths.
     */
    CHSC_POLINE lineVendor;
    /**
     * Vendor invoice lines for this split, kept apart from the invoices held by the superclass and
     * merged with them in getInvoices.
     */
    ArrayList<CHSC_INVOICELINE> vVendorInvoices;

    /**
     * The vendor invoice lookup uses the customer line when present and falls back to the vendor
     * line; when both are null the invoice list is left unassigned. Shipments are always loaded
     * for the vendor line, whatever the customer line is.
     */
    public TransactionSetRowSplit(TransactionSet transactionSet, CHSC_POLINE lineCustomer,
        CHSC_POLINE l) throws SQLException
    {
        super (transactionSet, lineCustomer);
        lineVendor  = l;

        if (lineCustomer != null)
            vVendorInvoices = transactionSet.getVendorInvoiceLines(lineCustomer);
        else if (lineVendor != null)
            vVendorInvoices = transactionSet.getVendorInvoiceLines(lineVendor);
        addShipments(transactionSet.getVendorShipmentLinesForSplit(lineVendor));
    }

    /**
     * Tests membership in three steps: a vendor-only row claims a PO that is its vendor PO or that
     * vendor PO's parent, then any invoice whose ID and DBID match one of the combined invoice
     * lines, and finally whatever the superclass accepts.
     */
    public boolean contains(DBObject dbo)
    {
        if (lineCustomer == null && lineVendor != null &&
            (dbo instanceof CHSC_PO))
        {
            CHSC_PO poO = (CHSC_PO) dbo,
                poT = lineVendor.getPO();
            // A PO matches either by identity or when its POID and DBID equal the parent ID and
            // parent DBID recorded on the vendor PO, so a parent PO counts as part of this row.
            return (poO == poT ||
                    (poO.getPOID() == poT.getParentID() &&
                     poO.getDBID().equals(poT.getParentDBID())));
        }
        if (dbo instanceof CHSC_INVOICE)
        {
            CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
            for (CHSC_INVOICELINE invoiceT : getInvoices())
            {
                if (invoice.getInvoiceID() == invoiceT.getInvoiceID() &&
                    invoice.getDBID().equals(invoiceT.getDBID()))
                    return (true);
            }
        }
        return (super.contains(dbo));
    }

    /**
     * Cancelled, lot, profit, note and internal-note flags come from the superclass only when a
     * customer line exists; a vendor-only row reports false for each.
     */
    public boolean isCancelled()
    {
        if (lineCustomer != null)
            return (super.isCancelled());
        return (false);
    }

    public boolean isLot()
    {
        if (lineCustomer != null)
            return (super.isLot());
        return (false);
    }

    public boolean isProfit()
    {
        if (lineCustomer != null)
            return (super.isProfit());
        return (false);
    }

    public boolean isNote()
    {
        if (lineCustomer != null)
            return (super.isNote());
        return (false);
    }

    public boolean isINote()
    {
        if (lineCustomer != null)
            return (super.isINote());
        return (false);
    }

    public CHSC_POLINE getVendorPOLine()
    {
        return(lineVendor);
    }

    /**
     * Builds a new list on every call, with the superclass invoices first and the vendor invoices
     * after them, so changes to the returned list do not alter this row's vendor invoice list.
     */
    public ArrayList<CHSC_INVOICELINE> getInvoices()
    {
        ArrayList<CHSC_INVOICELINE> v = new ArrayList();
        v.addAll(super.getInvoices());
        v.addAll(vVendorInvoices);
        return (v);
    }

    /**
     * Selects the shipment lines booked against a vendor invoice line; a sell-side invoice line is
     * first mapped to its linked vendor invoice line, and an empty list is returned when that
     * mapping finds nothing.
     */
    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList();
        if (inv.getInvoice().isSell())
        {
            inv = getVendorInvoice(inv);
            if (inv == null)
                return(v);
        }
        for(CHSC_SHIPMENTLINE line : getShipments())
        {
            // A shipment matches only when its DBID, vendor invoice ID and vendor invoice line
            // number all equal those of the vendor invoice line.
            if (inv.getDBID().equals(line.getDBID()) &&
				inv.getInvoiceID() == line.getVendorInvoiceID() &&
                inv.getLineUID() == line.getVendorInvoiceLineNumber())
                v.add(line);
        }
        return(v);
    }

    /**
     * Offers the line to the superclass first; only a line it rejects is kept as a vendor invoice,
     * and only when the invoice's parent ID equals the vendor line's POID, otherwise false is
     * returned.
     */
    public boolean addInvoice(CHSC_INVOICELINE line)
    {
        boolean bAdded = super.addInvoice(line);
        if (!bAdded && line.getInvoice().getParentID() == lineVendor.getPOID())
        {
            vVendorInvoices.add(line);
            return(true);
        }
        return(bAdded);
    }

    /**
     * Finds the vendor invoice line that a sell invoice line points to by its vendor invoice DBID,
     * invoice ID and line number; the DBID comparison goes through isEqualNULL, and null is
     * returned when no line matches.
     */
    public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv)
    {
        for(CHSC_INVOICELINE line : vVendorInvoices)
        {
            if (StringExtras.isEqualNULL(inv.getVendorInvoiceDBID(), line.getDBID()) &&
				inv.getVendorInvoiceID() == line.getInvoiceID() &&
                inv.getVendorInvoiceLineNumber() == line.getLineUID())
                return(line);
        }
        return(null);
    }

    /**
     * The line's own quantity is passed in as the amount to net, so this is
     * getNetQuantity(getQuantity()) taken from whichever line is preferred.
     */
    public BigDecimal getNetQuantity()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getNetQuantity(new BigDecimal(
                getCustomerPOLine().getQuantity())));
        return (lineVendor.getNetQuantity(new BigDecimal(
            lineVendor.getQuantity())));
    }

    public BigDecimal getNetQuantity(int nQuantity)
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getNetQuantity(new BigDecimal(nQuantity)));
        return (lineVendor.getNetQuantity(new BigDecimal(nQuantity)));
    }

    public int getQuantity()
    {
       if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getQuantity());
       return (lineVendor.getQuantity());
    }

    /**
     * The Old getters return 0 or null, so this row never reports a prior value for any field.
     */
    public int getQuantityOld()
    {
        return(0);
    }

    /**
     * Quantity is kept in step on both lines: the customer line is written when present and the
     * vendor line is always written.
     */
    public void setQuantity(int n)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setQuantity(n);
        lineVendor.setQuantity(n);
    }

    public int getReleased()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getReleased());
        return (lineVendor.getReleased());
    }

    public int getReleasedOld()
    {
        return(0);
    }

    public void setReleased(int n)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setReleased(n);
        lineVendor.setReleased(n);
    }

	public int getRelNow()
	{
		return(0);
	}

	public int getRelNowOld()
	{
		return(0);
	}

	/**
	 * Does nothing for a vendor-only row. Otherwise both lines get released set to the customer
	 * line's last release plus n; for example, a last release of 10 and n of 5 sets released to 15
	 * on both lines.
	 */
	public void setRelNow(int n)
	{
        if (getCustomerPOLine() != null)
        {
            getCustomerPOLine().setReleased(getCustomerPOLine().getLastRelease()+n);
            lineVendor.setReleased(getCustomerPOLine().getLastRelease()+n);
        }
	}

    public int getHold()
    {
        return(0);
    }

    public int getHoldOld()
    {
        return(0);
    }

    /**
     * Hold is not stored for split rows: the setter ignores its argument and getHold always
     * returns 0.
     */
    public void setHold(int n)
    {

    }

    public String getType()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getFixtureType());
        return (lineVendor.getFixtureType());
    }

    public String getTypeOld()
    {
        return(null);
    }

    public void setType(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setFixtureType(str);
        lineVendor.setFixtureType(str);
    }

    public String getWLamp()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getWLamp());
        return (lineVendor.getWLamp());
    }

    public String getWLampOld()
    {
        return(null);
    }

    public void setWLamp(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setWLamp(str);
        lineVendor.setWLamp(str);
    }

    public String getFinish()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getFinish());
        return (lineVendor.getFinish());
    }

    public String getFinishOld()
    {
        return(null);
    }

    public void setFinish(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setFinish(str);
        lineVendor.setFinish(str);
    }

    public String getVoltage()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getVoltage());
        return (lineVendor.getVoltage());
    }

    public String getVoltageOld()
    {
        return(null);
    }

    public void setVoltage(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setVoltage(str);
        lineVendor.setVoltage(str);
    }

    public String getManufacturerID()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getManufacturerID());
        return (lineVendor.getManufacturerID());
    }

    public String getManufacturerIDOld()
    {
        return(null);
    }

    public void setManufacturerID(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setManufacturerID(str);
        lineVendor.setManufacturerID(str);
    }

    public String getPartNumber()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getPartNumber());
        return (lineVendor.getPartNumber());
    }

    public String getPartNumberOld()
    {
        return(null);
    }

    public void setPartNumber(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setPartNumber(str);
        lineVendor.setPartNumber(str);
    }

    public String getMFGQuote()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getMFGQuote());
        return (lineVendor.getMFGQuote());
    }

    public String getMFGQuoteOld()
    {
        return(null);
    }

    public void setMFGQuote(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setMFGQuote(str);
        lineVendor.setMFGQuote(str);
    }

    public String getPartQuantity()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getPartQuantity());
        return (lineVendor.getPartQuantity());
    }

    public void setPartQuantity(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setPartQuantity(str);
        lineVendor.setPartQuantity(str);
    }

    public String getUnitQuantity()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getUnitQuantity());
        return (lineVendor.getUnitQuantity());
    }

    public void setUnitQuantity(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setUnitQuantity(str);
        lineVendor.setUnitQuantity(str);
    }

    public BigDecimal getUnitWeight()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getUnitWeight());
        return (lineVendor.getUnitWeight());
    }

    public void setUnitWeight(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setUnitWeight(bd);
        lineVendor.setUnitWeight(bd);
    }

    public BigDecimal getStandardCarton()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getStandardCarton());
        return (lineVendor.getStandardCarton());
    }

    public void setStandardCarton(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setStandardCarton(bd);
        lineVendor.setStandardCarton(bd);
    }

    public String getDescription()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getDescription());
        return (lineVendor.getDescription());
    }

    public String getDescriptionOld()
    {
        return(null);
    }

    public void setDescription(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setDescription(str);
        lineVendor.setDescription(str);
    }

    public String getNote()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getLineNote());
        return (lineVendor.getLineNote());
    }

    public String getNoteOld()
    {
        return(null);
    }

    public void setNote(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setLineNote(str);
        lineVendor.setLineNote(str);
    }

    public String getINote()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getLineINote());
        return (lineVendor.getLineINote());
    }

    public void setINote(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setLineINote(str);
        lineVendor.setLineINote(str);
    }

    public BigDecimal getNetPrice()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getNetPrice());
        return (lineVendor.getNetPrice());
    }

    public BigDecimal getNetPriceOld()
    {
        return(null);
    }

    /**
     * The current net price is read before either line is overwritten, so the check below sees the
     * value from before this call.
     */
    public void setNetPrice(BigDecimal bd)
    {
        BigDecimal bdNetNow = getNetPrice();
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setNetPrice(bd);
        lineVendor.setNetPrice(bd);
        // Only when a zero or missing net price becomes non-zero is the sell price derived from
        // the parent row by scaling its sell price by the ratio of the new net to the parent's
        // net. For example, a parent net of 100 and sell of 150 with a new net of 40 give a ratio
        // of 0.4 and a sell price of 60.
        if (bd != null && bd.doubleValue() != 0.0 &&
            (bdNetNow == null || bdNetNow.doubleValue() == 0.0))
        {
            ITransactionSetRow tsr = getParentRow();
            // The ratio is taken in double arithmetic; a parent net price of zero makes it
            // infinite or NaN, and the BigDecimal constructor below then throws
            // NumberFormatException.
            double dR = bd.doubleValue()/tsr.getNetPrice().doubleValue();
            BigDecimal bdS = tsr.getSellPrice();
            bdS = new BigDecimal(bdS.doubleValue()*dR);
            // setSellPrice writes only the customer line, so on a vendor-only row this derived
            // price is not stored.
            setSellPrice(bdS);
        }
    }

    public BigDecimal getWarehouseCommission()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getWHSECommission());
        return (lineVendor.getWHSECommission());
    }

    public BigDecimal getCommission()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getCommission());
        return (lineVendor.getCommission());
    }

    public BigDecimal getWarehouseCommissionOld()
    {
        return(null);
    }

    public BigDecimal getCommissionOld()
    {
        return(null);
    }

    public void setWarehouseCommission(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setWHSECommission(bd);
        lineVendor.setWHSECommission(bd);
    }

    public void setCommission(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setCommission(bd);
        lineVendor.setCommission(bd);
    }

    public String getCommissionPD()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getCommissionPD());
        return (lineVendor.getCommissionPD());
    }

    public String getCommissionPDOld()
    {
        return(null);
    }

    public void setCommissionPD(String str)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setCommissionPD(str);
        lineVendor.setCommissionPD(str);
    }

    public BigDecimal getOverage()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getOverage());
        return (lineVendor.getOverage());
    }

    public BigDecimal getOverageOld()
    {
        return(null);
    }

    public void setOverage(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setOverage(bd);
        lineVendor.setOverage(bd);
    }

    public BigDecimal getOveragePercent()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getOveragePercent());
        return (lineVendor.getOveragePercent());
    }

    public BigDecimal getOveragePercentOld()
    {
        return(null);
    }

    public void setOveragePercent(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setOveragePercent(bd);
        lineVendor.setOveragePercent(bd);
    }

    /**
     * Buy price exists only on the customer line, and both accessors read it without checking that
     * the line is present.
     */
    public BigDecimal getBuyPrice()
    {
        return (getCustomerPOLine().getBuyPrice());
    }

    public BigDecimal getBuyPriceOld()
    {
        return(null);
    }

    /**
     * Writes only when the value differs from the current buy price, and only after
     * beginLineChanges(true) returns true, so a declined change leaves the line untouched.
     */
    public void setBuyPrice(BigDecimal bd)
    {
        if (!BDMath.equal(bd, getCustomerPOLine().getBuyPrice()))
        {
            if (beginLineChanges(true))
            {
                getCustomerPOLine().setBuyPrice(bd);
            }
        }
    }

    /**
     * Margin is stored as the customer line's markup; a vendor-only row reports null and ignores
     * writes.
     */
    public BigDecimal getMargin()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getMarkup());
        return (null);
    }

    public BigDecimal getMarginOld()
    {
        return(null);
    }

    public void setMargin(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setMarkup(bd);
    }

    /**
     * Sell price lives only on the customer line, so a vendor-only row returns null here and
     * setSellPrice does nothing.
     */
    public BigDecimal getSellPrice()
    {
        if (getCustomerPOLine() != null)
            return (getCustomerPOLine().getSellPrice());
        return (null);
    }

    public BigDecimal getSellPriceOld()
    {
        return(null);
    }

    public void setSellPrice(BigDecimal bd)
    {
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setSellPrice(bd);
    }

    /**
     * Unlike the other getters, the vendor line is preferred here, and the customer line is used
     * only when there is no vendor line.
     */
    public Date getEstimatedDate()
    {
        if (lineVendor != null)
            return (lineVendor.getEstimatedDate());
        return (getCustomerPOLine().getEstimatedDate());
    }

    /**
     * Each line that exists gets the date, and "SetRowUpdate" is fired once for each line whose
     * date actually changed, so one call can fire it twice. isEqualNULL compares old and new dates
     * with null allowed on either side.
     */
    public void setEstimatedDate(Date date)
    {
        if (getCustomerPOLine() != null)
        {
            Date dateOld = getCustomerPOLine().getEstimatedDate();
            getCustomerPOLine().setEstimatedDate(date);
            if (!istad.util.Date.isEqualNULL(dateOld, date))
            {
                getTransactionSet().fireAction(this, "SetRowUpdate");
            }
        }
        if (lineVendor != null)
        {
            Date dateOld = lineVendor.getEstimatedDate();
            lineVendor.setEstimatedDate(date);
            if (!istad.util.Date.isEqualNULL(dateOld, date))
            {
                getTransactionSet().fireAction(this, "SetRowUpdate");
            }
        }
    }

    /**
     * Shipability is tracked only on the vendor line; without one the setter does nothing and
     * isShipable reports false.
     */
    public void setShipable(boolean b)
    {
        if (lineVendor != null)
            lineVendor.setShipable(b);
    }

    public boolean isShipable()
    {
        if (lineVendor != null)
            return (lineVendor.isShipable());
        return(false);
    }

    /**
     * Split rows do not create RMAs; callers get null.
     */
    public TransactionSetRow newRMA()
    {
        return(null);
    }

    /**
     * The vendor line is removed from its PO only after the superclass reports a successful
     * delete, so a refused delete leaves both sides in place.
     */
    public boolean remove() throws SQLException
    {
        boolean bDeleted = super.remove();
        if (bDeleted && lineVendor != null)
            lineVendor.getPO().removeLine(lineVendor);
        return(bDeleted);
    }

    /**
     * Same order as remove, but uses the forcing variants for both the superclass and the vendor
     * PO.
     */
    public boolean removeForce() throws SQLException
    {
        boolean bDeleted = super.removeForce();
        if (bDeleted && lineVendor != null)
            lineVendor.getPO().removeLineForce(lineVendor);
        return(bDeleted);
    }

    /**
     * Creates a shipment line for the vendor line and prefills its shipped quantity with whatever
     * is still outstanding, then attaches it to this row and announces it with "AddShipLine".
     */
    public CHSC_SHIPMENTLINE newShipment()
    {
        TransactionSet set = (TransactionSet) getTransactionSet();
        CHSC_SHIPMENTLINE sl = set.newShipment(lineVendor);
        int nShipped = getTotalShipmentQuantity(),
            nQuantity = getQuantity();
        // With a quantity of 10 and 4 already shipped the new line gets 6; when shipments already
        // meet or exceed the quantity, the shipped quantity is left at whatever newShipment set.
        if (nShipped < nQuantity)
            sl.setQuantityShipped(nQuantity-nShipped);
        addShipment(sl);
        set.fireAction(sl, "AddShipLine");
        return (sl);
    }

    /**
     * Sums the total price of the vendor invoice lines with BDMath.add, starting from null, so an
     * empty list gives null rather than zero.
     */
    public BigDecimal getTotalVendorInvoiced()
    {
        BigDecimal bd = null;
        for(CHSC_INVOICELINE line : vVendorInvoices)
            bd = BDMath.add(bd, line.getTotalPrice());
        return(bd);
    }
}
