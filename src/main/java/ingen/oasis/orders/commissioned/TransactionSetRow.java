/*
 * Wraps one customer order line as an editable row, with its vendor shipments, consigned warehouse
 * pick lines, vendor invoice lines, and child RMA and split rows, all loaded from the owning
 * commissioned transaction set when the row is built. Each field setter changes the customer line
 * only when the row is editable, the value really differs, and beginLineChanges agrees. That last
 * step may first record a change copy in lineCustomerOld, which the matching "Old" getters compare
 * against. Most setters then call updateAllocation, which pushes the new values onto unfinished
 * pick lines or refreshes the local stock message. Allocation runs through setSource, doAllocation
 * and doWarehouseAllocation, which use getNeededCount and getActivePickLine to work out how much
 * of the released quantity the warehouse must still supply.
 */
package ingen.oasis.orders.commissioned;

import ingen.oasis.interapp.inventory.Inventory;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;

import istad.chs.inventory.CHSC_WHSE_INVENTORY;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 *  SetRow has customer order line, and two arrays of their respective vendor lines and shipment
 * lines. Eacn vendor order also has an array of shipment lines. Divided customer lines can
 * have multiple vendor orders, consolidated vendor orders have multiple customer lines and possibly
 * several shipments on each vendor order line.
 *
 */
public class TransactionSetRow extends ingen.oasis.orders.TransactionSetRow
{

    //what choices we want to provide for allocation sources
    static final int[] anAvailableSources     = {1, 3};
    /**
     * Vendor invoice lines for this customer line, loaded once in the constructor from the
     * transaction set.
     */
    ArrayList<CHSC_INVOICELINE> vVendorInvoices;
    /**
     * Warehouse pick lines tied to this customer line. If this list is non-empty, getSource
     * reports 3, and allocation, needed-count and source-string logic all read from it.
     * doWarehouseAllocation can append a new line to it, and setSource can clear it.
     */
    ArrayList<CHSC_WHSE_PICKLINE>        vConsignedPicks;


    /**
     * Constructor
     *
     * @param trxSet TransactionSet
     * @param lineCustomer CHSC_POLINE
     * @throws SQLException
     */
	public TransactionSetRow(TransactionSet trxSet,
							 CHSC_POLINE lineCustomer) throws SQLException
	{
		// The superclass must be built first, because the calls below use the set and customer
		// line it holds.
		super(trxSet, lineCustomer);

        // Picks and invoices are loaded before anything else, because updatePickAvailable at the
        // end and any later updateAllocation call depend on vConsignedPicks.
        vConsignedPicks = trxSet.getVendorPick(lineCustomer);
        vVendorInvoices = trxSet.getVendorInvoiceLines(lineCustomer);

		//TODO should never be both split and shipments
		if (!lineCustomer.wasSplit())
		{
            // Vendor shipments are attached only to a line that was not split. A split line's
            // shipments stay with its split child rows, which are built below.
            addShipments( trxSet.getVendorShipmentLines(lineCustomer));
		}


        // then the RMA and split children
        CHSC_PO po = trxSet.getCustomerPO();
        // Every line on the customer PO is scanned. Lines whose split-line UID points back at this
        // line become child rows. RMA children are built as full TransactionSetRow objects, so
        // their own children are collected recursively in the same way.
        for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++)
        {
            CHSC_POLINE line = po.getLine(nIndex);
            if (line.getSplitLineUID() == lineCustomer.getLineUID())
            {
                if (line.isRMA())
                {
                    addRMA(new TransactionSetRow(trxSet, line));
                } else if (line.getLineAction() != 1)
                {
                    // A non-RMA child becomes a split row only when its line action is not 1.
                    // Children with action 1 get no row here.
                    addSplit(new TransactionSetRowSplit(trxSet, line));
                }

            }
        }

        // This runs last so the stock message can use the fully built row. It only sets a message
        // and changes no quantities.
        updatePickAvailable();
    }

    /**
     * Collects shipments whose vendor invoice DBID, invoice ID and invoice line number all match
     * the given invoice line. All three must match, so a shipment with a matching invoice ID but a
     * different line number is left out. Returns an empty list when none match.
     */
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<>();
        for (CHSC_SHIPMENTLINE line : getShipments())
            if (inv.getDBID().equals(line.getVendorInvoiceDBID()) &&
                inv.getInvoiceID() == line.getVendorInvoiceID() &&
                inv.getLineUID() == line.getVendorInvoiceLineNumber())
                v.add(line);

        return v;
    }


    /**
     * remove
     *
     * @return boolean
     * @throws SQLException
     */
    public boolean remove() throws SQLException
    {
        // Removal is allowed for untransmitted lines and, whatever their transmission state, for
        // note, RMA and internal-note lines. Any other transmitted line is left in place and false
        // is returned.
        boolean bRemoved = false;
        if (!isTransmitted() || isNote() || isRMA() || isINote())
        {
            //first remove splits thenm us
            for (ITransactionSetRow split : getSplits())
                split.remove();

            // Split children are removed first, then this line is taken off its PO. Only after
            // that is the set asked to rebuild its rows, so the rebuilt rows no longer include the
            // removed line.
            CHSC_POLINE lineCustomer = getCustomerPOLine();
            CHSC_PO po = lineCustomer.getPO();
            po.removeLine(lineCustomer);
            getTransactionSet().rebuildTransactionSetRows();
            bRemoved = true;
        }

        return bRemoved;
    }

    /**
     * Null-guarded so a row without a customer line reports false instead of throwing.
     */
    public boolean isRMA() { return getCustomerPOLine() != null && getCustomerPOLine().isRMA(); }

    public TransactionSetRow newRMA()
    {
        TransactionSetRow tsrRMA = null;

        try
        {
            // Starts a change copy on this line before splitting off the RMA. A SQLException from
            // any step is logged, and null is returned.
            beginLineChanges(true);
            CHSC_POLINE lineCustomer = getCustomerPOLine();
            CHSC_PO poCustomer = lineCustomer.getPO();
            // Finds the line's current position by UID rather than a cached offset, so earlier
            // inserts or removals on the PO do not shift the split onto the wrong line.
            int nCustomer = poCustomer.getLineNumberByUID(lineCustomer.getLineUID());
            CHSC_POLINE lineCustomerRMA = poCustomer.splitLine(nCustomer, 1);
            if (lineCustomerRMA != null)
            {
                // The new line gets quantity code "R" before it is wrapped, so the new row and its
                // isRMA check see it as an RMA from the start.
                lineCustomerRMA.setQuantityCode("R");
                tsrRMA = new TransactionSetRow((TransactionSet)getTransactionSet(), lineCustomerRMA);
                addRMA(tsrRMA);
            }
        } catch (SQLException ex)
        {
            Debug.log(ex);
        }

        return tsrRMA;
    }


    /**
     * newSplit - always created as Active / New
     *
     * @return TransactionSetRowSplit
     */
    public TransactionSetRowSplit newSplit()
    {
        TransactionSetRowSplit split = null;
        try
        {
            // Splits the PO at this line's own offset and wraps the resulting line as a split row.
            // If splitLine returns null or throws, null is returned, and the failure is logged in
            // the SQLException case.
            CHSC_POLINE lineSplit = getCustomerPOLine().getPO().splitLine(  getCustomerPOLine().getLineOffset(),
                        2);
            if (lineSplit != null)
            {
                split = new TransactionSetRowSplit( getCommissionedTransactionSet(), lineSplit);
                addSplit(split);
            }
        } catch (SQLException ex)
        {
            Debug.log(ex);
        }

        return split;
    }


    /**
     * isTransmitted - established on original order line - ie, not on a change line
     * @return boolean
     */
    public boolean isTransmitted()
    {
        // A line counts as transmitted when its PO is transmitted, or when its last-update
        // revision differs from the PO's current revision. For example, a line last updated at
        // revision 2 on a PO now at revision 3 counts as transmitted even if the PO itself is not.
        boolean bTransmitted = false;
        CHSC_POLINE lineCustomer = getCustomerPOLine();

        if (lineCustomer.getPO().isTransmitted() ||
            lineCustomer.getLastUpdateRevision() != lineCustomer.getPO().getRevision())
        {
            bTransmitted = true;
        }

        return bTransmitted;
    }


    /**
     * isEditable
     *
     * if not transmitted, always editable.
     * if transmitted and the line's entry system allows it, then also editable
     *
     * @return boolean
     */
    public boolean isEditable()
    {
        // Unlike isTransmitted, this checks only the set's customer PO, not line revisions. A
        // transmitted order stays editable only for lines whose entry system is 3.
        return !getTransactionSet().getCustomerPO().isTransmitted() || getCustomerPOLine().getEntrySystem() == 3;
    }


    /**
     * beginLineChanges creates changecopies as needed
     *
     * @param bPromoteToChange if true, then had to have changes - NOT for replaces
     * only (like change of quantity).
     *
     * @return true if ok to proceed
     */
    public boolean beginLineChanges(boolean bPromoteToChange)
    {
    	// Untransmitted lines need no change copy. Transmitted lines are blocked only when a real
    	// change (bPromoteToChange) hits a line invoiced with a block. In every other case a
    	// change copy is made, and if that fails with SQLException the method returns false.
    	boolean bOk = false;
        if (!isTransmitted())
	    {
    		bOk = true;
    	}
    	else if (bPromoteToChange && wasInvoicedWithBlock())
    	{
    		bOk = false;
    		setMessage("Line was invoiced - changes not allowed");
    	}
    	else
    	{
    		try
    		{
			    CHSC_PO po = super.lineCustomer.getPO();
			    int nLineOffset = po.getLineNumberByUID(lineCustomer.getLineUID());
			    // The change copy returned here is kept in lineCustomerOld, which the "Old"
			    // getters compare the current values against.
			    lineCustomerOld = po.changeLineNew(nLineOffset, 1);
    			bOk = true;
    		}
    		catch (SQLException ex)
    		{
    			Debug.log(ex);
    		}
    	}

    	if (bPromoteToChange && !isTransmitted() &&
    	   !lineCustomer.getPO().isNewOrder() &&
    	   lineCustomer.getPO().isTransmitted())
    	{
    		lineCustomer.getPO().setAction(3);
    	}
    	
		return bOk;
	}



    // Rows / ShipLines

    public CHSC_SHIPMENTLINE newShipment()
    {
        // The set creates the shipment line for this customer line. A null result skips all
        // defaults and is returned as-is.
        TransactionSet set = (TransactionSet)getTransactionSet();
        CHSC_SHIPMENTLINE sl = set.newShipment(getCustomerPOLine());
        if (sl != null)
        {
            // The default shipped quantity is the unshipped balance of the released quantity, or
            // the full order quantity on a hold order. For example, released 10 with 6 already
            // shipped gives 4. If 10 or more were already shipped, the quantity is not set.
            int nShipped = getTotalShipmentQuantity();
            int nQuantity = getReleased();
            if (getCustomerPOLine().getPO().isHoldOrder())
            {
                sl.setQuantityShipped(getQuantity());
            }
            else if (nShipped < nQuantity)
            {
                sl.setQuantityShipped(nQuantity - nShipped); //TODO - user must clear this - VerifyRowShip stuff
            }

            //if has ONLY 1 valid ship location code, stuff it in
            String[] strLocations = set.getShipLocations(getManufacturerID());
            // With no ship locations configured, the manufacturer's warehouses are searched and
            // the one flagged as default supplies the code and transit time. Any lookup error is
            // logged, and the line keeps no warehouse.
            if (strLocations == null || strLocations.length == 0)
            {
                try
                {
                    CHSC_MANUFACTURER_WAREHOUSE[] whses = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(
                        set.getConnection(), getManufacturerID());
                    for (CHSC_MANUFACTURER_WAREHOUSE whse : whses)
                    {
                        if (whse.isDefault())
                        {
                            sl.setMFGWHSEID(whse.getCode());
                            sl.updateTransitTime(getContext(), getCustomerPOLine());
                        }
                    }
                } catch (Exception ex)
                {
                    Debug.log(ex);
                }
            }
            else if (strLocations.length == 1)
            {
                try
                {
                    CHSC_MANUFACTURER_WAREHOUSE whse = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().
                        getManufacturerWarehouse(
                            set.getConnection(), getManufacturerID(), strLocations[0]);
                    if (whse != null)
                    {
                        sl.setMFGWHSEID(whse.getCode());
                        sl.setTransitTime(whse.getEstimatedShipTime());
                    }
                    else
                    {
                        sl.setMFGWHSEID(strLocations[0]);
                    }
                }catch (Exception ex) { }
            }

            // The shipment is attached to this row before the set is notified, so listeners
            // handling "AddShipLine" can already see it on the row.
            addShipment(sl);
            set.fireAction(sl, "AddShipLine");
        }
        return sl;
    }

    public TransactionSet getCommissionedTransactionSet() { return (TransactionSet)getTransactionSet(); }


    // CUSTOMER PO FIELDS

    //quantity issues
    public BigDecimal getNetQuantity()
    {
        CHSC_POLINE line = getCustomerPOLine();
        // The line's integer quantity is turned into a BigDecimal and passed to the line's own
        // net-quantity calculation.
        return line.getNetQuantity(new BigDecimal(line.getQuantity()));
    }

    public BigDecimal getNetQuantity(int nQuantity)
    {
        CHSC_POLINE line = getCustomerPOLine();
        // Same calculation as above, but for a quantity the caller supplies instead of the line's
        // stored one.
        return line.getNetQuantity(new BigDecimal(nQuantity));
    }

    public int getQuantity()
    {
        return getCustomerPOLine().getQuantity();
    }

    public int getQuantityOld()
    {
        // Returns -1 when there is no change copy, so callers can tell "no old value" apart from a
        // real quantity of zero.
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return -1;
        else
            return lineOld.getQuantity();
    }

    public void setQuantity(int quantity)
    {
        // The conditions are short-circuited in this order on purpose. A read-only row or an
        // unchanged value never reaches beginLineChanges, so no change copy is made for a no-op
        // edit. Quantity changes also move estimates, so both updateEstimated and updateAllocation
        // run.
        if (isEditable() &&
            quantity != getCustomerPOLine().getQuantity() && beginLineChanges(true))
        {
            getCustomerPOLine().setQuantity(quantity);
            updateEstimated();
            updateAllocation();
        }
    }

    public int getReleased()
    {
        return getCustomerPOLine().getReleased();
    }

    public int getReleasedOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return -1;
        else
            return lineOld.getReleased();
    }

    public void setReleased(int released)
    {
        // Released counts as a non-promoting change (false), so a transmitted line invoiced with a
        // block can still have its release amended.
        if (isEditable() &&
            released != getCustomerPOLine().getReleased() && beginLineChanges(false))
        {
            getCustomerPOLine().setReleased(released);
            updateEstimated();
            updateAllocation();
        }
    }

    public int getRelNow()
    {
        // This is the amount released since the last release, e.g. released 7 with last release 4
        // gives 3.
        return getCustomerPOLine().getReleased() - getCustomerPOLine().getLastRelease();
    }

    public int getRelNowOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return -1;
        else
            return lineOld.getReleased() - lineOld.getLastRelease();
    }

    public void setRelNow(int relNow)
    {
        if (isEditable() &&
            relNow != getRelNow() && beginLineChanges(false))
        {
            // The current release amount is turned back into a total released. For example, last
            // release 4 with relNow 3 stores released 7.
            getCustomerPOLine().setReleased(getCustomerPOLine().getLastRelease() + relNow);
            updateEstimated();
            updateAllocation();
        }
    }

    public int getHold()
    {
        // The held amount is whatever has not been released yet, e.g. quantity 10 and released 7
        // gives hold 3.
        return getCustomerPOLine().getQuantity() - getCustomerPOLine().getReleased();
    }
    public int getHoldOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return -1;
        else
            return lineOld.getQuantity() - lineOld.getReleased();
    }

    public void setHold(int hold)
    {
        if (isEditable() &&
            hold != getHold())
        {
            // Hold is turned into a released count as quantity minus hold. A hold larger than the
            // quantity, e.g. 12 against 10, gives -2 and the change is dropped.
            int nReleased = getCustomerPOLine().getQuantity() - hold;
            if (nReleased >= 0 && beginLineChanges(false))
            {
                getCustomerPOLine().setReleased(nReleased);
                updateEstimated();
                updateAllocation();
            }
        }
    }

    //other fields
    public String getType()
    {
        return getCustomerPOLine().getFixtureType();
    }

    public String getTypeOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        // Returns null when there is no change copy. The other string and BigDecimal "Old" getters
        // below follow the same rule.
        if (lineOld == null)
            return null;
        else
            return lineOld.getFixtureType();
    }

    public void setType(String type)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(type,getCustomerPOLine().getFixtureType()) && beginLineChanges(true))
        {
            getCustomerPOLine().setFixtureType(type);
            updateAllocation();
        }
    }

    public String getWLamp()
    {
        return getCustomerPOLine().getWLamp();
    }

    public String getWLampOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getWLamp();
    }

    public void setWLamp(String wLamp)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(wLamp,getCustomerPOLine().getWLamp()) && beginLineChanges(true))
        {
            getCustomerPOLine().setWLamp(wLamp);
            updateAllocation();
        }
    }

    public String getFinish()
    {
        return getCustomerPOLine().getFinish();
    }

    public String getFinishOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getFinish();
    }

    public void setFinish(String finish)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(finish, getCustomerPOLine().getFinish()) && beginLineChanges(true))
        {
            getCustomerPOLine().setFinish(finish);
            updateAllocation();
        }
    }

    public String getVoltage()
    {
        return getCustomerPOLine().getVoltage();
    }

    public String getVoltageOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getVoltage();
    }

    public void setVoltage(String voltage)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(voltage, getCustomerPOLine().getVoltage()) && beginLineChanges(true))
        {
            getCustomerPOLine().setVoltage(voltage);
            updateAllocation();
        }
    }

    public String getManufacturerID()
    {
        return getCustomerPOLine().getManufacturerID();
    }

    public String getManufacturerIDOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getManufacturerID();
    }

    public void setManufacturerID(String manufacturerID)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(manufacturerID, getCustomerPOLine().getManufacturerID()) && beginLineChanges(true))
        {
            getCustomerPOLine().setManufacturerID(manufacturerID);
            updateEstimated();
            updateAllocation();
        }
    }

    public String getPartNumber()
    {
        return getCustomerPOLine().getPartNumber();
    }

    public String getPartNumberOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getPartNumber();
    }

    public void setPartNumber(String partNumber)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(partNumber,getCustomerPOLine().getPartNumber()))
        {
            if (beginLineChanges(true)) //begin update for actual change
            {
                getCustomerPOLine().setPartNumber(partNumber);
            }
            updateAllocation();
            updateEstimated();
        }
    }

    public void set(Part part) throws Exception
	{
        // After the superclass applies the part, estimates are recomputed, since they depend on
        // part and manufacturer.
        super.set(part);
        updateEstimated();
    }

    public String getMFGQuote()
    {
        return getCustomerPOLine().getMFGQuote();
    }

    public String getMFGQuoteOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getMFGQuote();
    }

    public void setMFGQuote(String mfgQuote)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(mfgQuote,getCustomerPOLine().getMFGQuote()) && beginLineChanges(true))
        {
            getCustomerPOLine().setMFGQuote(mfgQuote);
            updateAllocation();
        }
    }

    public String getPartQuantity()
    {
        return getCustomerPOLine().getPartQuantity();
    }

    public void setPartQuantity(String partQuantity)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(partQuantity, getCustomerPOLine().getPartQuantity()) && beginLineChanges(true))
        {
            getCustomerPOLine().setPartQuantity(partQuantity);
            updateAllocation();
        }
    }

    public String getUnitQuantity()
    {
        return getCustomerPOLine().getUnitQuantity();
    }

    public void setUnitQuantity(String unitQuantity)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(unitQuantity,getCustomerPOLine().getUnitQuantity()) && beginLineChanges(true))
        {
            getCustomerPOLine().setUnitQuantity(unitQuantity);
            updateAllocation();
        }
    }

    public BigDecimal getUnitWeight()
    {
        return getCustomerPOLine().getUnitWeight();
    }

    public void setUnitWeight(BigDecimal unitWeight)
    {
        // BigDecimal fields are compared with BDMath.equal instead of equals, so the null handling
        // and comparison rules are BDMath's, not BigDecimal's.
        if (isEditable() &&
            !BDMath.equal(unitWeight,getCustomerPOLine().getUnitWeight()) && beginLineChanges(true))
        {
            getCustomerPOLine().setUnitWeight(unitWeight);
            updateAllocation();
        }

    }

    public BigDecimal getStandardCarton()
    {
        return getCustomerPOLine().getStandardCarton();
    }

    public void setStandardCarton(BigDecimal standardCarton)
    {
        if (isEditable() &&
            !BDMath.equal(standardCarton,getCustomerPOLine().getStandardCarton()) && beginLineChanges(true))
        {
            getCustomerPOLine().setStandardCarton(standardCarton);
            updateAllocation();
        }
    }

    public String getDescription()
    {
        return getCustomerPOLine().getDescription();
    }

    public String getDescriptionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getDescription();
    }

    public void setDescription(String description)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(description,getCustomerPOLine().getDescription()) && beginLineChanges(true))
        {
            getCustomerPOLine().setDescription(description);
            updateAllocation();
        }
    }

    public String getNote()
    {
        return getCustomerPOLine().getLineNote();
    }

    public String getNoteOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getLineNote();
    }

    public void setNote(String note)
    {
        // Notes are written directly, with no editability check, no change copy and no allocation
        // refresh, so they can be edited even on transmitted lines.
        getCustomerPOLine().setLineNote(note);
    }


    public String getINote()
    {
        return getCustomerPOLine().getLineINote();
    }
    public void setINote(String iNote)
    {
        // Same direct write as setNote: no editability check and no change copy.
        getCustomerPOLine().setLineINote(iNote);
    }

    public BigDecimal getNetPrice()
    {
        return getCustomerPOLine().getNetPrice();
    }

    public BigDecimal getNetPriceOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getNetPrice();
    }
    public void setNetPrice(BigDecimal netPrice)
    {
        if (isEditable() &&
            getCustomerPOLine() != null &&
            !BDMath.equal(netPrice, getCustomerPOLine().getNetPrice()) && beginLineChanges(true))
        {
            getCustomerPOLine().setNetPrice(netPrice);
            updateAllocation();
        }
    }

    public BigDecimal getWarehouseCommission()
    {
        return getCustomerPOLine().getWHSECommission();
    }

    public BigDecimal getCommission()
    {
        return getCustomerPOLine().getCommission();
    }
    public BigDecimal getCommissionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getCommission();
    }

    public BigDecimal getWarehouseCommissionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getWHSECommission();
    }
    public void setWarehouseCommission(BigDecimal warehouseCommission)
    {
        if (isEditable() &&
            !BDMath.equal(warehouseCommission, getCustomerPOLine().getWHSECommission()) && beginLineChanges(true))
        {
            getCustomerPOLine().setWHSECommission(warehouseCommission);
            updateAllocation();
        }
    }

    public void setCommission(BigDecimal commission)
    {
        if (isEditable() &&
            !BDMath.equal(commission, getCustomerPOLine().getCommission()) && beginLineChanges(true))
        {
            getCustomerPOLine().setCommission(commission);
            updateAllocation();
        }
    }

    public String getCommissionPD()
    {
        return getCustomerPOLine().getCommissionPD();
    }

    public String getCommissionPDOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getCommissionPD();
    }

    public void setCommissionPD(String commissionPD)
    {
        if (isEditable() &&
            !StringExtras.isEqualNULL(commissionPD, getCustomerPOLine().getCommissionPD()) && beginLineChanges(true))
        {
            getCustomerPOLine().setCommissionPD(commissionPD);
            updateAllocation();
        }
    }

    public BigDecimal getOverage()
    {
        return getCustomerPOLine().getOverage();
    }

    public BigDecimal getOverageOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getOverage();
    }

    public void setOverage(BigDecimal overage)
    {
        if (isEditable() &&
            !BDMath.equal(overage, getCustomerPOLine().getOverage()) && beginLineChanges(true))
        {
            getCustomerPOLine().setOverage(overage);
            updateAllocation();
        }
    }

    public BigDecimal getOveragePercent()
    {
        return getCustomerPOLine().getOveragePercent();
    }

    public BigDecimal getOveragePercentOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getOveragePercent();
    }

    public void setOveragePercent(BigDecimal overagePercent)
    {
        if (isEditable() &&
            !BDMath.equal(overagePercent, getCustomerPOLine().getOveragePercent()) && beginLineChanges(true))
        {
            getCustomerPOLine().setOveragePercent(overagePercent);
            updateAllocation();
        }
    }

    // base on overage, some % increase so crates up buy price
    public BigDecimal getBuyPrice()
    {
        // Buy price is never stored. It is computed as net price plus overage, e.g. net 10 plus
        // overage 2 gives 15 only if overage is 5; with overage 2 the buy price is 12.
        return BDMath.add(getCustomerPOLine().getNetPrice(), getCustomerPOLine().getOverage());
    }

    public BigDecimal getBuyPriceOld()
    {
        // Same sum as getBuyPrice, but taken from the change copy, or null when there is none.
        if (getCustomerPOLineOld() == null)
            return null;
        else
            return BDMath.add(getCustomerPOLineOld().getNetPrice(), getCustomerPOLineOld().getOverage());
    }
    public void setBuyPrice(BigDecimal buyPrice)
    {
        BigDecimal overage = getOverage();
        // With no overage (null or zero), a new buy price simply becomes the net price.
        if (overage == null || overage.doubleValue() == 0.0)
        {
            setNetPrice(buyPrice); //no overage, net = buy
        }
        else
        {
            // Otherwise the net price is kept and the overage absorbs the difference. For example,
            // net 10 with buy 15 sets overage 5. Buy 9 gives -1, so net becomes 9 and overage 0. A
            // null difference is treated the same way as a non-positive one.
            overage = BDMath.subtract(buyPrice, getNetPrice());
            if (overage == null)
            {
                setNetPrice(buyPrice); //no overage, net = buy, if couldnt calc overage from buy
                setOverage(Constants.bd0);
            }
            else if (overage.doubleValue() <= 0.0)
            {
                setNetPrice(buyPrice); //no overage, net = buy, if overage is too low/0
                setOverage(Constants.bd0);
            }
            else setOverage(overage);  //overage is good to get buy price
        }
    }

    public BigDecimal getMargin()
    {
        return getCustomerPOLine().getMarkup();
    }

    public BigDecimal getMarginOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getMarkup();
    }

    public void setMargin(BigDecimal margin)
    {
        if (isEditable() &&
            !BDMath.equal(margin, getCustomerPOLine().getMarkup()) && beginLineChanges(true))
        {
            getCustomerPOLine().setMarkup(margin);
            updateAllocation();
        }
    }

    public BigDecimal getSellPrice()
    {
        return getCustomerPOLine().getSellPrice();
    }

    public BigDecimal getSellPriceOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();
        if (lineOld == null)
            return null;
        else
            return lineOld.getSellPrice();
    }

    public void setSellPrice(BigDecimal sellPrice)
    {
        if (isEditable() && !BDMath.equal(sellPrice, getCustomerPOLine().getSellPrice()) && beginLineChanges(true))
        {
            getCustomerPOLine().setSellPrice(sellPrice);
            updateAllocation();
        }
    }

    public Date getEstimatedDate()
    {
        return getCustomerPOLine().getEstimatedDate();
    }

    public void setEstimatedDate(Date date)
    {
        // Writes only when the date differs, with a null-aware compare. Unlike the other setters
        // it skips the editability check and the change copy.
        if (!istad.util.Date.isEqualNULL(date, getCustomerPOLine().getEstimatedDate()))
        {
            getCustomerPOLine().setEstimatedDate(date);
        }
    }

    public void setShipable(boolean shipable)
    {
        // Both methods guard against a missing customer line. isShipable reports false in that
        // case.
        if (getCustomerPOLine() != null)
            getCustomerPOLine().setShipable(shipable);
    }
    public boolean isShipable()
    {
        if (getCustomerPOLine() != null)
            return getCustomerPOLine().isShipable();
        else
            return false;
    }



    // Allocation

    void updatePickAvailable()
    {
        // The stock hint is given only before transmission and only for manufacturers stocked
        // locally. It sets a message and never reserves stock. Any failure is logged and leaves
        // the message unchanged.
        if (!isTransmitted())
        {
            try
            {
                CHSC_MANUFACTURERS mfg = getManufacturer();
                if (mfg != null && mfg.isStockedLocally())
                {
                    int nCount = Inventory.getInstance().getAvailableToPromise(
                                 getTransactionSet().getContext(), 1, this,
                                 getManufacturerID(), getPartNumber());

                    // A positive available-to-promise count is reported as is. At zero or below,
                    // the message is set only when the item allows backorders, so a
                    // non-backorderable item with no stock gets no message.
                    if (nCount > 0)
                    {
                        setMessage("" + nCount + " available in local warehouse.");
                    }
                    else
                    {
                        boolean bBackorder = Inventory.getInstance().canBackorder(getTransactionSet().getContext(), this,
                            getManufacturerID(), getPartNumber());
                        if (bBackorder)
                        {
                            setMessage("Nothing available in warehouse, but item is setup for backorders.");
                        }
                    }
                }
            }catch(Exception ex) { Debug.log(ex); }
        }
    }

    void updateAllocation()
    {
        CHSC_POLINE line = getCustomerPOLine();
        // When picks exist, the current manufacturer, part, note and needed count are copied onto
        // every pick line whose pick is not complete. Completed picks are left as they are, so
        // stock already pulled is not relabeled.
        if (vConsignedPicks != null && vConsignedPicks.size() != 0)
        {
            for (CHSC_WHSE_PICKLINE linePick : vConsignedPicks)
            {
                if (!linePick.getPick().isComplete(getContext()))
                {
                    linePick.setNeededCount(getNeededCount());
                    linePick.setManufacturerID(line.getManufacturerID());
                    linePick.setPartNumber(line.getPartNumber());
                    linePick.setNotes(line.getLineNote());
                    try
                    {
                        // Part data is refreshed after the part and manufacturer change. A
                        // SQLException here is logged, and the loop goes on to the remaining pick
                        // lines.
                        linePick.setPartData(getContext());
                    } catch (SQLException ex){ Debug.log(ex); }
                }
            }
        }
        else updatePickAvailable();
        // "SetRowUpdate" is fired on both branches, so listeners hear about every
        // allocation-relevant edit.
        getTransactionSet().fireAction(this, "SetRowUpdate");
    }

    public int[] getAvailableSources()
    {
        // Returns the shared static array itself. A caller that changes its elements changes the
        // choices for every row.
        return anAvailableSources;
    }

    public boolean setSource(int nSource)
    {
        boolean bDone = false;

        // Choosing the current source is a no-op that succeeds. getSource reports 3 whenever picks
        // exist, so asking for 3 on a row with picks changes nothing.
        if (nSource == getSource())
        {
            bDone = true;
        }
        else
        {

            //if allocated, try changing that - if fails (might be shipped) back out
            if (vConsignedPicks != null && vConsignedPicks.size() > 0)
            {
                //if none completed (ie pulled), then clear and move to working part or po
                for (CHSC_WHSE_PICKLINE line : vConsignedPicks)
                {
                    // If any attached pick is complete, the source change is refused with a
                    // message, and the pick list and hint stay untouched.
                    if (line.getPick().isComplete(getContext()))
                    {
                        setMessage("Pick was complete (pulled) - cannot change allocation source!");
                        return false;
                    }
                }

                for (CHSC_WHSE_PICKLINE pickline : vConsignedPicks)
                {
                }

                // With no completed picks, the row's own list of pick lines is emptied, so
                // getSource falls back to the hint set just below.
                vConsignedPicks.clear();
            }

            getCustomerPOLine().setSourceHint(nSource);
            bDone = true;
        }

        return bDone;
    }

    public boolean doAllocation() throws SQLException
    {
        boolean bAllocated = false;

        // An already allocated row returns true without running any allocation step and without
        // firing "SetDidAllocation".
        if (isAllocated())
        {
            bAllocated = true;
        }
        else
        {
            bAllocated = false;
            // The choice is based on the stored source hint, not getSource. Only hint 3 runs
            // warehouse allocation, and every other hint counts as allocated at once.
            switch (getCustomerPOLine().getSourceHint())
            {
                case 3:
                {
                    bAllocated = doWarehouseAllocation();
                }
                break;
                
                // Vendor Order / PO needs nothing
                default:
                {
                    bAllocated = true;
                }
                break;
            }

            if (bAllocated)
            {
                // "SetDidAllocation" fires only when allocation succeeded, so a failed warehouse
                // allocation tells listeners nothing.
                getTransactionSet().fireAction(this, "SetDidAllocation");
            }
        }

        return bAllocated;
    }

    /**
     * doWarehouseAllocation
     *
     * gets pick line and asks for: addFirst or partiail assign. Either way, sets fulfilled.
     *
     * changes to quantity or part are handled by TSR changements.
     *
     * @return boolean
     * @throws SQLException
     */
    boolean doWarehouseAllocation() throws SQLException
    {
        boolean bAllocated = false;

        String strMessage = "Allocation: no action taken.";

        // The needed count is taken before any new pick line is added. A newly added line becomes
        // the active line, which getNeededCount leaves out, so the number stays correct.
        int nNeeded = getNeededCount();

        CHSC_WHSE_PICKLINE lineActive = getActivePickLine();

        if (nNeeded == 0) //got it all
        {
            bAllocated = true;
        }
        else
        {
            if (lineActive == null)
            {
                //has pick that mathes either incmoing (reserved order PO) or preselected VENDOR for a hint!
                //no match - create one and add line for that part / quantity
                CHSC_WHSE_PICK pick = getTransactionSet().getOpenPickForAdd();
                if (pick != null) //setRowAddshipline allows refusal
                {
                    lineActive = pick.addLine(-1);
                    lineActive.setParentLineUID(getCustomerPOLine().getLineUID());
                    lineActive.set(getContext(), getCustomerPOLine());
                    vConsignedPicks.add(lineActive);
                }
                else
                {
                    strMessage = "Could not find / create pick for " + getManufacturerName();
                }

            }

            if (lineActive != null)
            {
                //special use - count set, part/vendor set, grabserial as could be booked already.
                lineActive.setNeededCount(nNeeded);
                // The needed count is set before assignFirst, so the assignment uses this row's
                // current need.
                lineActive.assignFirst(getContext());
                CHSC_WHSE_INVENTORY invPart = Inventory.getInstance().getPartInWarehouse(getContext(), lineActive);

                // If the part is not found in the warehouse, the result depends on backorder
                // permission. A backorderable item keeps its needed count with zero fulfilled and
                // counts as allocated. Otherwise the needed count is set to zero and allocation
                // fails.
                if (invPart == null)
                {
                    boolean bBackorder = Inventory.getInstance().canBackorder(getTransactionSet().getContext(),
                        this, getManufacturerID(), getPartNumber());
                    if (bBackorder)
                    {
                        strMessage = "Item '" + lineActive.getPartNumber() + "' not found in warehouse - will be backordered.";
                        lineActive.setNeededCount(nNeeded);
                        lineActive.setFulfilledCount(0); //not yet got it
                        bAllocated = true;
                    }
                    else
                    {
                        strMessage = "Item '" + lineActive.getPartNumber() + "' not found in warehouse and can not be backordered.";
                        lineActive.setNeededCount(0);

                        strMessage = "Item '" + lineActive.getPartNumber() + "' not found in warehouse.";
                        bAllocated = false;
                    }
                }
                else
                {
                    int nAvailable = invPart.getRealCountOnHand(getConnection(), lineActive);

                    // When the need is larger than real on-hand stock, only what is on hand is
                    // marked fulfilled, yet the row still counts as allocated. For example, 8
                    // needed with 5 on hand gives fulfilled 5 and needed 8.
                    if (lineActive.getNeededCount() > nAvailable) //could not satisfy this part
                    {
                        strMessage = "" + nAvailable + " available in " + lineActive.getWarehouseID() +
                            ". Balance will be backordered.";                        
                        strMessage = "Only " + nAvailable + " available in " + lineActive.getWarehouseID() + ".";
                        lineActive.setNeededCount(nNeeded);
                        lineActive.setFulfilledCount(nAvailable);
                        bAllocated = true; // still got right count, screwy but works
                    }
                    else
                    {
                        strMessage = "" + nAvailable + " available in " +  lineActive.getWarehouseID() + "";
                        bAllocated = true;
                    }
                }
            }
        }
        // The message is set on every path, including nNeeded of zero, where the default "no
        // action taken" text is shown.
        setMessage(strMessage);

        return bAllocated;
    }

    /**
     * getNeededCount
     *
     * tootal needed on *active* line
     * is barewquantity released minus sum of all other allocations.
     * completed or havlve complete allocations have bimary impact right now
     *
     * @return int
     */
    int getNeededCount()
    {
        // Starts from the released quantity and subtracts what other pick lines already cover.
        // Unfinished picks add their needed count and completed picks add their fulfilled count.
        // For example, released 10 and one completed pick that fulfilled 4 gives 6 for the active
        // line.
        int nNeeded = getReleased();
        CHSC_WHSE_PICKLINE lineActive = getActivePickLine();
        int nAllocated = 0;
        // The active line is left out of the sum, so its own needed count does not reduce the
        // figure being computed for it.
        for (CHSC_WHSE_PICKLINE lineP : vConsignedPicks)
        {
            if (lineP != lineActive)
            {
                if (!lineP.getPick().isComplete(getContext()))
                {
                    nAllocated += lineP.getNeededCount();
                }
                else
                {
                    nAllocated += lineP.getFulfilledCount();
                }
            }
        }

        return nNeeded - nAllocated;
    }

    CHSC_WHSE_PICKLINE getActivePickLine()
    {
        CHSC_WHSE_PICKLINE lineActive = null;
       // Every pick line is checked and the last incomplete one in list order wins. This matters
       // if more than one is open, and the result is null when every pick is complete.
       for (CHSC_WHSE_PICKLINE lineP : vConsignedPicks)
       {
            if (!lineP.getPick().isComplete(getContext()))
                lineActive = lineP;
        }

        return lineActive;
    }

    public boolean isAllocated()
    {
        boolean bAllocated = false;

        // For source 3 the row is allocated only when the other pick lines cover the whole
        // released quantity. For other sources, a new line counts as allocated unless it is blank,
        // and an existing line always counts as allocated.
        if (getSource() == 3)
        {
            if (vConsignedPicks != null && getNeededCount() == 0)
                bAllocated = true;
        }
        else if (getCustomerPOLine().isNew())
            bAllocated = !getCustomerPOLine().isBlank();
        else
            bAllocated = true;

        return bAllocated;
    }

    public int getSource()
    {
        int nSource = 2;
        // Attached picks override the stored hint, so a row with picks always reports source 3.
        if (vConsignedPicks != null && vConsignedPicks.size() > 0)
            nSource = 3;
        else
            nSource = getCustomerPOLine().getSourceHint();

        return nSource;
    }

    public String getSourceString()
    {
        String sourceString = "Unknwon";
        // With picks attached, the text joins their tracking numbers with commas, e.g. two picks
        // give "Pick: T1, T2". Without picks, a transmitted line shows "This PO", and any other
        // line shows its hint text.
        if (vConsignedPicks != null && vConsignedPicks.size() > 0)
        {
            sourceString = "Pick: ";
            boolean bFirst = true;
            for (CHSC_WHSE_PICKLINE line : vConsignedPicks)
            {
                if (bFirst)
                    bFirst = false;
                else sourceString += ", ";
                sourceString += line.getPick().getTrackingNumber();
            }
        }
        else if (isTransmitted())
            sourceString = "This PO";
        else
            sourceString = "Hint: " + convertSourceToString(getSource());

        return sourceString;
    }

    /**
     * The vendor-invoiced total here is simply the customer-invoiced total from the superclass.
     */
    public BigDecimal getTotalVendorInvoiced() { return getTotalCustomerInvoiced(); }


    /**
     * getPicks
     *
     * @return ArrayList
     */
    public ArrayList<CHSC_WHSE_PICKLINE> getPicks() { return vConsignedPicks; }

}
