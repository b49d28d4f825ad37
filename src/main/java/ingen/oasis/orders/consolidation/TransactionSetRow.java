/*
 * Wraps one customer purchase-order line of a consolidation transaction set, linking it to
 * warehouse pick lines, vendor invoice lines and shipment lines loaded from the set, and to child
 * rows for its RMA and split lines. Most setters follow one path: check isEditable and that the
 * value changed, call beginLineChanges to keep a change copy of the line, write the field, then
 * call updateAllocation, which refreshes open pick lines and fires "SetRowUpdate". The Old getters
 * read that copy and return -1 or null when none exists. getSource, getNeededCount and
 * getActivePickLine read the consigned pick list and feed doAllocation and its warehouse step.
 */
package ingen.oasis.orders.consolidation;

import ingen.oasis.interapp.inventory.Inventory;

import istad.chs.inventory.CHSC_WHSE_INVENTORY;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Row in a transaction set.
 * Contains access to both vendor and customer records in context.
 *
 */


public class TransactionSetRow
    extends ingen.oasis.orders.TransactionSetRow
{
    /* Let's define some static stuff */
    static final int anAvailableSources[] = {
        1,
        3
    };

    //  Instance variables
    ArrayList<CHSC_INVOICELINE> vVendorInvoices;
    /**
     * Pick lines tied to this customer line. Whether the list is empty decides getSource, which
     * branch updateAllocation takes and what getSourceString shows, and doWarehouseAllocation
     * appends to it. getActivePickLine and getNeededCount iterate it without a null check, so they
     * need it to be non-null.
     */
    ArrayList<CHSC_WHSE_PICKLINE> vConsignedPicks;

    //------------------------------------------------------
    //  TransactionSetRow
    //
    /**
     *  constructor
     * @param tst	TransactionSet that this is part of
     * @param lineCustomer    Line from this Customer PO
     * @exception  SQLException   from order load.
      */

    public TransactionSetRow(TransactionSet tst, CHSC_POLINE lineCustomer)
      throws SQLException
    {
        super(tst, lineCustomer);

        // Both lists come from the set, keyed on this customer line, before any child rows are
        // built.
        vConsignedPicks = tst.getVendorPick(lineCustomer);
        vVendorInvoices = tst.getVendorInvoiceLines(lineCustomer);
        // Vendor shipment lines are attached only to lines that were not split; a split line
        // starts with no shipments from the set.
        if (!lineCustomer.wasSplit())
        {
            addShipments(tst.getVendorShipmentLines(lineCustomer));
        }

        // Every line of the customer PO is scanned for children of this line. A child is a line
        // whose split UID equals this line's UID and whose action is 3. For example, with this
        // line's UID 7, a line with split UID 7, action 3 and isRMA() true becomes an RMA row, and
        // the same line with isRMA() false becomes a split row.
        CHSC_PO po = tst.getCustomerPO();

        /* Now let's load any splits and/or rmas */
        for (int n=0; n < po.getRowCount(); n++ )
        {
            CHSC_POLINE line = po.getLine(n);

            if (line.getSplitLineUID() == lineCustomer.getLineUID()  &&
                line.getLineAction() == 3)
            {
                if (line.isRMA())
                {
                    // The RMA row is a full TransactionSetRow, so its constructor runs this same
                    // scan for children of the RMA line.
                    addRMA(new TransactionSetRow(tst, line));
                }
                else
                {
                    addSplit(new TransactionSetRowSplit(tst, line));
                }
            }
        }

        // Runs last, once picks and children are loaded; it only sets a message, and only while
        // the line is not transmitted.
        updatePickAvailable();
    }

    /* overloads */

    @Override
    public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
    {
        // Keeps the shipment lines whose DBID, vendor invoice ID and vendor invoice line number
        // all match the given invoice line's DBID, invoice ID and line UID. A shipment that
        // matches on two of the three is left out. With no match the result is an empty list, not
        // null.
        ArrayList<CHSC_SHIPMENTLINE> matches = new ArrayList<CHSC_SHIPMENTLINE>();

        for (CHSC_SHIPMENTLINE line : getShipments())
        {
            if  (inv.getDBID().equals(line.getDBID())  &&
                inv.getInvoiceID() == line.getVendorInvoiceID()  &&
                inv.getLineUID() == line.getVendorInvoiceLineNumber()
               )
            {
                matches.add(line);
            }
        }

        return matches;
    }


    /**
     * Creates an RMA row by splitting the customer line inside its PO and wrapping the new line.
     * The split line's position is found from its UID, the PO's splitLine produces the new line,
     * and the new row is registered through addRMA. On SQLException the error is logged and null
     * is returned, so callers must handle a null row.
     */
    @Override
    public TransactionSetRow newRMA()
    {
        try
        {
            CHSC_POLINE lineCustomer = getCustomerPOLine();
            CHSC_PO poCustomer = lineCustomer.getPO();

            // splitLine takes a position within the PO, so the line's UID is turned into its
            // current line number first.
            int nCustomer = poCustomer.getLineNumberByUID(lineCustomer.getLineUID());

            CHSC_POLINE lineCustomerRMA = poCustomer.splitLine(nCustomer, 1);

            TransactionSetRow tsrRMA =
                    new TransactionSetRow((TransactionSet)getTransactionSet(), lineCustomerRMA);

            addRMA(tsrRMA);

            return tsrRMA;
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
        }

        return null;
    }

    @Override
    public TransactionSetRowSplit newSplit()
    {
        TransactionSetRowSplit split = null;

        //OVERRIDE for consolidation

        return split;
    }


    /**
     * The line counts as transmitted when the revision at which it was last updated differs from
     * the PO's current revision. For example, a line last updated at revision 4 in a PO now at
     * revision 5 gives true; both at 5 gives false.
     */
    @Override
    public boolean isTransmitted()
    {
        boolean bTransmitted = false;

        CHSC_POLINE lineCustomer = getCustomerPOLine();

        if (lineCustomer.getLastUpdateRevision() != lineCustomer.getPO().getRevision())
        {
            bTransmitted = true;
        }

        return bTransmitted;
    }

    /**
     * Editability is decided by the transmitted state of the whole customer PO, not by this row's
     * own isTransmitted.
     */
    public boolean isEditable()
    {
        // HOOK: we might expand to boolean list of reasons...

        return !getTransactionSet().getCustomerPO().isTransmitted();
    }


    /**
     * Prepares the line for an edit and reports whether that succeeded. A line that is not
     * transmitted can be edited in place. A transmitted line that was not split gets a change copy
     * from the PO's changeLineNew, kept in lineCustomerOld; a transmitted split line returns
     * false. The setters in this class call it but go on to write the field whatever it returns.
     */
    @Override
    public boolean beginLineChanges(boolean bPromoteToChange)
    {
        boolean bOk = false;

        if  (!isTransmitted())
        {
            bOk = true;
        }
        else if  (!lineCustomer.wasSplit())
        {

            //  if already saved we want to remember old
            //  Otherwise provide _change structure
            //  (but only one change structure!)

            try
            {
                // Asks the PO for a change structure at this line's offset, passing a count of 1;
                // an SQLException is logged and leaves bOk false.
                lineCustomerOld = lineCustomer.getPO().changeLineNew(lineCustomer.getLineOffset(), 1);

                bOk = true;
            }
            catch (SQLException ex)
            {
                Debug.log(ex);
            }

        }

        // isTransmitted is checked again after the change step. When promotion is asked for and
        // the PO is not a new order, the PO's action is set to 3.
        if  (bPromoteToChange && !isTransmitted() && !lineCustomer.getPO().isNewOrder())
        {
            lineCustomer.getPO().setAction(3);
        }

        return bOk;
    }

    /**
     * Creates a shipment line for this customer line through the set and pre-fills its quantity
     * with what is released but not yet shipped. For example, released 10 and already shipped 6
     * gives a shipped quantity of 4. When shipments already reach or exceed the released amount
     * the quantity is left as the set created it. The line is added to this row before it is
     * returned.
     */
    @Override
    public CHSC_SHIPMENTLINE newShipment()
    {
        TransactionSet set = (TransactionSet)getTransactionSet();

        //  HOOK: should search  in this transaction set

        CHSC_SHIPMENTLINE sl = set.newShipment(getCustomerPOLine());

        int nShipped = getTotalShipmentQuantity();
        int nQuantity = getReleased();

        if (nShipped < nQuantity)
        {
            sl.setQuantityShipped(nQuantity - nShipped);
        }

        addShipment(sl);

        return sl;
    }

    /**
     * Gives the base class's transaction set as the consolidation type; the constructor takes only
     * that type, so the cast matches what was passed in.
     */
    public TransactionSet getConsolidationTransactionSet()
    {
        return (TransactionSet)getTransactionSet();
    }



    /*---------- interapp / Manufacturer Price -------------*/

    @Override
    public BigDecimal getNetQuantity()
    {
        // Passes the line's own quantity, as a BigDecimal, to the line's net-quantity calculation.
        CHSC_POLINE line = getCustomerPOLine();

        //  special override handling..

        return line.getNetQuantity(new BigDecimal(line.getQuantity()));
    }

    /**
     * Same calculation with a caller-supplied quantity, so a proposed quantity can be evaluated
     * without changing the line.
     */
    @Override
    public BigDecimal getNetQuantity(int nQuantity)
    {
        CHSC_POLINE line = getCustomerPOLine();

        //  override (for quantity change)
        //  special override handling..

        return line.getNetQuantity(new BigDecimal(nQuantity));
    }



    /*--------------- Quantity -----------------*/

    @Override
    public int getQuantity()
    {
        return getCustomerPOLine().getQuantity();
    }

    /**
     * Returns -1 when no change copy exists, which keeps "no old value" apart from a real old
     * quantity of 0.
     */
    @Override
    public int getQuantityOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return -1;
        }
        else
        {
            return lineOld.getQuantity();
        }
    }

    /**
     * Quantity changes pass true, so they may promote the PO's action; the write is skipped when
     * the PO is transmitted or the value is unchanged.
     */
    @Override
    public void setQuantity(int nQuantity)
    {
        if  (isEditable()  &&  nQuantity != getCustomerPOLine().getQuantity())
        {
            beginLineChanges(true);

            getCustomerPOLine().setQuantity(nQuantity);
            updateAllocation();
        }
    }


    /*---------------- Released --------------------*/

    @Override
    public int getReleased()
    {
        return getCustomerPOLine().getReleased();
    }

    @Override
    public int getReleasedOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return -1;
        }
        else
        {
            return lineOld.getReleased();
        }
    }

    /**
     * Release changes pass false, so they never promote the PO's action, unlike quantity and
     * descriptive fields.
     */
    @Override
    public void setReleased(int nReleased)
    {
        if  (isEditable()  &&  nReleased != getCustomerPOLine().getReleased())
        {
            beginLineChanges(false);

            getCustomerPOLine().setReleased(nReleased);
            updateAllocation();
        }
    }

    /**
     * The amount released since the last release. For example, released 12 with a last release of
     * 8 gives 4.
     */
    @Override
    public int getRelNow()
    {
        return getCustomerPOLine().getReleased() - getCustomerPOLine().getLastRelease();
    }

    @Override
    public int getRelNowOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return -1;
        }
        else
        {
            return lineOld.getReleased() - lineOld.getLastRelease();
        }
    }

    /**
     * Converts the release-now amount back into a total release: last release 8 and relNow 5 sets
     * released to 13. updateEstimated runs before updateAllocation, and only on this setter.
     */
    @Override
    public void setRelNow(int relNow)
    {
        if  (isEditable()  &&  relNow != getRelNow())
        {
            beginLineChanges(false);

            getCustomerPOLine().setReleased(getCustomerPOLine().getLastRelease() + relNow);

            updateEstimated();
            updateAllocation();
        }
    }


    /*------------------- Hold ----------------------*/

    @Override
    public int getHold()
    {
        // The quantity not yet released. For example, quantity 20 with 13 released gives a hold of
        // 7.
        return getCustomerPOLine().getQuantity() - getCustomerPOLine().getReleased();
    }

    @Override
    public int getHoldOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return -1;
        }
        else
        {
            return lineOld.getQuantity() - lineOld.getReleased();
        }
    }

    /**
     * Holding is stored as a lower release: released becomes quantity minus hold. For quantity 20
     * and hold 5 the release becomes 15; a hold of 25 would give -5, so the request is dropped
     * with no message.
     */
    @Override
    public void setHold(int nHold)
    {
        if  (isEditable()  &&  nHold != getHold())
        {
            int nReleased = getCustomerPOLine().getQuantity() - nHold;

            if  (nReleased >= 0)
            {
                beginLineChanges(false);

                getCustomerPOLine().setReleased(nReleased);

                updateAllocation();
            }
        }
    }

    /*--------------- Type (Fixture Type) -------------------*/

    @Override
    public String getType()
    {
        return getCustomerPOLine().getFixtureType();
    }

    @Override
    public String getTypeOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getFixtureType();
        }
    }

    @Override
    public void setType(String value)
    {
        // String fields are compared with StringExtras.isEqualNULL, and the write, the change copy
        // and the allocation update happen only when that reports a difference.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getFixtureType()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setFixtureType(value);

            updateAllocation();
        }
    }


    /*---------------WLamp ---------------------------------*/

    @Override
    public String getWLamp()
    {
        return getCustomerPOLine().getWLamp();
    }

    @Override
    public String getWLampOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getWLamp();
        }
    }

    @Override
    public void setWLamp(String value)
    {
        // Follows the same guard and promotion as the fixture type setter; a changed lamp value
        // also goes to open pick lines through updateAllocation.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getWLamp()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setWLamp(value);
            updateAllocation();
        }
    }


    /*-------------------------- Finish ------------------------*/

    @Override
    public String getFinish()
    {
        return getCustomerPOLine().getFinish();
    }

    @Override
    public String getFinishOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getFinish();
        }
    }

    @Override
    public void setFinish(String value)
    {
        // Same guarded path as the other descriptive setters: editable PO, changed value,
        // promotion to a change, then allocation refresh.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getFinish()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setFinish(value);
            updateAllocation();
        }
    }

    /*-------------------------- Voltage ---------------------*/

    @Override
    public String getVoltage()
    {
        return getCustomerPOLine().getVoltage();
    }

    @Override
    public String getVoltageOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getVoltage();
        }
    }

    @Override
    public void setVoltage(String value)
    {
        // Voltage follows the same guarded path; getVoltageOld returns null when no change copy
        // exists.
        if (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getVoltage()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setVoltage(value);

            updateAllocation();
        }
    }

    /*----------- Vendr / Manufacturer Code ---------------*/

    @Override
    public String getManufacturerID()
    {
        return getCustomerPOLine().getManufacturerID();
    }

    @Override
    public String getManufacturerIDOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getManufacturerID();
        }
    }

    @Override
    public void setManufacturerID(String value)
    {
        // A manufacturer change reaches open pick lines, since updateAllocation copies the
        // manufacturer ID to each pick line whose pick is not complete.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getManufacturerID()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setManufacturerID(value);
            updateAllocation();
        }
    }


    /*----------- Part Number -----------------*/

    @Override
    public String getPartNumber()
    {
        return getCustomerPOLine().getPartNumber();
    }

    @Override
    public String getPartNumberOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getPartNumber();
        }
    }


    @Override
    public void setPartNumber(String value)
    {
        // The part number is likewise copied to open pick lines, and setPartData is rerun on them
        // with the row's context.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getPartNumber()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setPartNumber(value);
            updateAllocation();
        }
    }


    /*------------- MFGQuote Number -----------------*/

    @Override
    public String getMFGQuote()
    {
        return getCustomerPOLine().getMFGQuote();
    }

    @Override
    public String getMFGQuoteOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getMFGQuote();
        }
    }

    @Override
    public void setMFGQuote(String value)
    {
        // The manufacturer quote follows the shared guard; it is not one of the fields
        // updateAllocation copies to pick lines.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getMFGQuote()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setMFGQuote(value);
            updateAllocation();
        }
    }

    /*---------------Per Unit (and is used for shippments) ------------------*/

    @Override
    public String getPartQuantity()
    {
        return getCustomerPOLine().getPartQuantity();
    }

    @Override
    public void setPartQuantity(String value)
    {
        // Per-unit text follows the shared guard; it has no Old getter in this class.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getPartQuantity()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setPartQuantity(value);
            updateAllocation();
        }
    }

    /*---------------Unit (and is used for shippments) ------------------*/

    @Override
    public String getUnitQuantity()
    {
        return getCustomerPOLine().getUnitQuantity();
    }

    @Override
    public void setUnitQuantity(String value)
    {
        // Unit text follows the same guard and also has no Old getter here.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getUnitQuantity()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setUnitQuantity(value);
            updateAllocation();
        }
    }


    /*--------------- Unit Weight to be shipped ------------------*/

    @Override
    public BigDecimal getUnitWeight()
    {
        return getCustomerPOLine().getUnitWeight();
    }

    @Override
    public void setUnitWeight(BigDecimal value)
    {
        // BigDecimal fields are compared with BDMath.equal rather than equals, and nothing is
        // written when it reports them equal.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getUnitWeight()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setUnitWeight(value);
            updateAllocation();
        }
    }


    /*-------------StandardCarton ------------------*/

    @Override
    public BigDecimal getStandardCarton()
    {
        return getCustomerPOLine().getStandardCarton();
    }

    @Override
    public void setStandardCarton(BigDecimal value)
    {
        // Standard carton follows the BigDecimal guard used by the unit weight setter.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getStandardCarton()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setStandardCarton(value);
            updateAllocation();
        }
    }

    /*--------------Description --------------------------*/

    @Override
    public String getDescription()
    {
        return getCustomerPOLine().getDescription();
    }

    @Override
    public String getDescriptionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getDescription();
        }
    }

    @Override
    public void setDescription(String value)
    {
        // Description follows the shared string guard and promotion.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getDescription()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setDescription(value);
            updateAllocation();
        }
    }


    /*-------------------Note (See: this.getNoteOld() ) ----------------- */

    @Override
    public String getNote()
    {
        return getCustomerPOLine().getLineNote();
    }

    @Override
    public String getNoteOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getLineNote();
        }
    }

    /**
     * Writes the note with no editable check, no change copy and no allocation update. Open pick
     * lines, which take their notes from this field, get the new note only at the next
     * updateAllocation.
     */
    @Override
    public void setNote(String value)
    {
        getCustomerPOLine().setLineNote(value);
    }

    @Override
    public String getINote()
    {
        return getCustomerPOLine().getLineINote();
    }

    /**
     * The internal note is written directly as well, with no editable check and no change copy.
     */
    @Override
    public void setINote(String value)
    {
        getCustomerPOLine().setLineINote(value);
    }


    /*--------------- Net Price -----------------*/

    @Override
    public BigDecimal getNetPrice()
    {
        return getCustomerPOLine().getNetPrice();
    }

    @Override
    public BigDecimal getNetPriceOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getNetPrice();
        }
    }

    @Override
    public void setNetPrice(BigDecimal value)
    {
        // Net price changes go through the BigDecimal guard; getBuyPrice adds overage to this
        // value.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getNetPrice()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setNetPrice(value);
            updateAllocation();
        }
    }



    /*---------------- Commission ---------------------*/

    @Override
    public BigDecimal getWarehouseCommission()
    {
        // The warehouse commission is a separate field on the line from getCommission's value,
        // each with its own Old getter and setter.
        return getCustomerPOLine().getWHSECommission();
    }

    @Override
    public BigDecimal getCommission()
    {
        return getCustomerPOLine().getCommission();
    }

    @Override
    public BigDecimal getWarehouseCommissionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getWHSECommission();
        }

    }

    @Override
    public BigDecimal getCommissionOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getCommission();
        }
    }


    @Override
    public void setCommission(BigDecimal value)
    {
        // Commission follows the BigDecimal guard with promotion.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getCommission()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setCommission(value);
            updateAllocation();
        }
    }

    @Override
    public void setWarehouseCommission(BigDecimal value)
    {
        // Warehouse commission changes take the same guarded path as commission.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getWHSECommission()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setWHSECommission(value);
            updateAllocation();
        }
    }


    /*--------------- Narrative Pricing Disc ---------------------*/

    @Override
    public String getCommissionPD()
    {
        return getCustomerPOLine().getCommissionPD();
    }

    @Override
    public String getCommissionPDOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getCommissionPD();
        }

    }

    @Override
    public void setCommissionPD(String value)
    {
        // Narrative pricing text follows the shared string guard.
        if  (isEditable()  &&  !StringExtras.isEqualNULL(value, getCustomerPOLine().getCommissionPD()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setCommissionPD(value);
            updateAllocation();
        }
    }


    /*--------------- Overage Amount -----------------*/

    @Override
    public BigDecimal getOverage()
    {
        return getCustomerPOLine().getOverage();
    }

    @Override
    public BigDecimal getOverageOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getOverage();
        }
    }

    @Override
    public void setOverage(BigDecimal value)
    {
        // Overage follows the BigDecimal guard; setBuyPrice calls this setter to keep the buy
        // price it is given.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getOverage()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setOverage(value);
            updateAllocation();
        }
    }


    /*--------------- Overage Percent -----------------*/

    @Override
    public BigDecimal getOveragePercent()
    {
        return getCustomerPOLine().getOveragePercent();
    }

    @Override
    public BigDecimal getOveragePercentOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getOveragePercent();
        }
    }


    @Override
    public void setOveragePercent(BigDecimal value)
    {
        // Overage percent follows the same guard, apart from the overage amount field.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getOveragePercent()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setOveragePercent(value);
            updateAllocation();
        }
    }


    /*--------------- Net Price + Overage -----------------*/

    @Override
    public BigDecimal getBuyPrice()
    {
        // Buy price is net price plus overage through BDMath.add. For example, net 100 and overage
        // 15 give 115.
        return BDMath.add(
                getCustomerPOLine().getNetPrice(),
                getCustomerPOLine().getOverage()
                        );
    }

    @Override
    public BigDecimal getBuyPriceOld()
    {
        // Null when no change copy exists; otherwise the same sum taken from the old line.
        if  (getCustomerPOLineOld() == null)
        {
            return null;
        }
        else
        {
            return BDMath.add(
                    getCustomerPOLineOld().getNetPrice(),
                    getCustomerPOLineOld().getOverage()
                            );
        }
    }


    /**
     * Sets a buy price while keeping net price and overage split. With no overage, or an overage
     * of zero, the net price takes the whole value. Otherwise the new overage is buy price minus
     * net. For net 100 and overage 15, a buy price of 130 sets overage 30 and keeps net 100. A buy
     * price of 90 gives -10, so net becomes 90 and overage 0.
     */
    @Override
    public void setBuyPrice(BigDecimal buyPrice)
    {
        //  first try and maintain overage

        BigDecimal bdOverage = getOverage();

        if (bdOverage == null  ||  bdOverage.doubleValue() == 0.0)
        {
            setNetPrice(buyPrice);
        }
        else  // see if we can subtract out a non-negative overage
        {
            bdOverage = BDMath.subtract(buyPrice, getNetPrice());

            if (bdOverage == null  || bdOverage.doubleValue() <= 0.0)
            {
                // The net price is set before the overage is cleared. Each setter runs its own
                // guard, change step and allocation update, so two "SetRowUpdate" events fire.
                setNetPrice(buyPrice);	// get rid of overage

                setOverage(Constants.bd0);
            }
            else
            {
                setOverage(bdOverage);
            }
        }
    }

    /*--------------- Markup | Margin (same thing)-----------------*/

    @Override
    public BigDecimal getMargin()
    {
        // Margin is read from and written to the line's markup field.
        return getCustomerPOLine().getMarkup();
    }

    @Override
    public BigDecimal getMarginOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getMarkup();
        }
    }

    @Override
    public void setMargin(BigDecimal value)
    {
        // Margin changes go through the BigDecimal guard with promotion.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getMarkup()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setMarkup(value);
            updateAllocation();
        }
    }


    /*--------------- Sell Price -----------------*/

    @Override
    public BigDecimal getSellPrice()
    {
        return getCustomerPOLine().getSellPrice();
    }

    @Override
    public BigDecimal getSellPriceOld()
    {
        CHSC_POLINE lineOld = getCustomerPOLineOld();

        if  (lineOld == null)
        {
            return null;
        }
        else
        {
            return lineOld.getSellPrice();
        }
    }


    @Override
    public void setSellPrice(BigDecimal value)
    {
        // Sell price is a stored field of its own, set through the same BigDecimal guard; it is
        // not worked out here from buy price or margin.
        if  (isEditable()  &&  !BDMath.equal(value, getCustomerPOLine().getSellPrice()))
        {
            beginLineChanges(true);

            getCustomerPOLine().setSellPrice(value);
            updateAllocation();
        }
    }

    /*--------------- Estimated Date ---------------------*/


    @Override
    public Date getEstimatedDate()
    {
        return getCustomerPOLine().getEstimatedDate();
    }

    @Override
    public void setEstimatedDate(Date date)
    {
        // The estimated date is written whenever it differs, with no editable check, no change
        // copy and no allocation update, so it can change on a transmitted PO.
        if  (!istad.util.Date.isEqualNULL(date, getCustomerPOLine().getEstimatedDate()))
        {
            getCustomerPOLine().setEstimatedDate(date);
        }
    }


    /*--------------- Shipable flag ------------------*/

    @Override
    public void setShipable(boolean shipable)
    {
        // Tolerates a missing customer line, where most other accessors here would fail.
        if  (getCustomerPOLine() != null)
        {
            getCustomerPOLine().setShipable(shipable);
        }
    }

    @Override
    public boolean isShipable()
    {
        // Reports false when there is no customer line.
        if  (getCustomerPOLine() != null)
        {
            return getCustomerPOLine().isShipable();
        }

        return false;
    }


    /* ------------------- allocation Utilities -----------------------------*/

    /*----------------------------------------------------------------
        Report warehouse availability for the part
          Unfortunately, this is not dependant off of source hint
    */
    void updatePickAvailable()
    {
            //  Find Inventory count - only if item is stocked locally.

        if  (!isTransmitted())
        {
            // Availability is only looked up while the line is not transmitted and its
            // manufacturer is stocked locally. The inventory query uses mode 2 with the row,
            // manufacturer ID and part number, and the message is set only for a positive count.
            // Any exception is logged and swallowed, so the constructor, which calls this, never
            // fails because of it.
            try
            {
                CHSC_MANUFACTURERS mfg = getManufacturer();

                if  (mfg.isStockedLocally())
                {
                    int nCount = Inventory.getInstance().getAvailableToPromise(
                                        getTransactionSet().getContext(),
                                        2,
                                        this,
                                        getManufacturerID(),
                                        getPartNumber()
                                                                                );
                    if  (nCount > 0)
                    {
                        setMessage("" + nCount + " available in local warehouse.");
                    }
                }
            }
            catch (Exception ex)
            {
                Debug.log(ex);
            }
        }
    }


    /*--------------------------------------------------------------
        Something has changed that may affect allocations.
        Update open pick lines and notify listeners.
    */
    void updateAllocation()
    {
        // Reads the customer line first; its manufacturer, part number and note are copied onto
        // pick lines below.
        CHSC_POLINE line = getCustomerPOLine();

        // With no consigned picks there is nothing to update, so only the availability message is
        // refreshed.
        if (vConsignedPicks == null  ||  vConsignedPicks.size() == 0)
        {
            updatePickAvailable();
        }
        else
        {
            for (CHSC_WHSE_PICKLINE linePick : vConsignedPicks)
            {
                // Pick lines on complete picks are left as they are; only lines on incomplete
                // picks take the new values.
                if  (!linePick.getPick().isComplete(getContext()))
                {
                    // getNeededCount is evaluated again on each pass, and counts written to
                    // non-active open lines enter the sums of later passes.
                    linePick.setNeededCount(getNeededCount());
                    linePick.setManufacturerID(line.getManufacturerID());
                    linePick.setPartNumber(line.getPartNumber());
                    linePick.setNotes(line.getLineNote());

                    try
                    {
                        // setPartData can fail with SQLException; the failure is logged and the
                        // loop goes on to the next pick line.
                        linePick.setPartData(getContext());
                    }
                    catch (SQLException ex)
                    {
                        Debug.log(ex);
                    }
                }
            }
        }

        // Fires on every call, whichever branch ran, so listeners see each change that reaches
        // this method.
        getTransactionSet().fireAction(this, "SetRowUpdate");
    }

    /*----------------------------------------------------------------*/
    //  ASSERT:  source is given in global CHSC_POLINE
    /*---------------------------------------------------------------*/

    @Override
    public int[] getAvailableSources()
    {
        // Returns the shared static array itself, so any change a caller makes to it is seen by
        // every row.
        return anAvailableSources;
    }

    /**
     * Changes the line's source hint and reports whether the change is in place. Asking for the
     * current source succeeds at once. When consigned picks exist, any complete pick blocks the
     * change with a message and false. Otherwise the list is cleared, so getSource falls back to
     * the new hint. For example, a row with open picks reports source 3; after setSource(1) it
     * reports 1.
     */
    @Override
    public boolean setSource(int nSource)
    {
        boolean bDone = false;

        if  (nSource == getSource())
        {
            bDone = true;
        }
        else
        {
            //  Warning: pick changes could result in deletion of pick
            //  lines...

            if  (vConsignedPicks != null  &&  vConsignedPicks.size() > 0)
            {
                for (CHSC_WHSE_PICKLINE line : vConsignedPicks)
                {
                    if  (line.getPick().isComplete(getContext()))
                    {
                        setMessage("Pick was complete (pulled) - cannot change allocation source!");
                        return false;
                    }
                }

                for (CHSC_WHSE_PICKLINE pickline : vConsignedPicks)
                {
                    // TODO: need to adjust inventory level

                }

                // Only this row's list is emptied here; the pick lines are not deleted by this
                // code.
                vConsignedPicks.clear();
            }

            getCustomerPOLine().setSourceHint(nSource);

            //  TODO: unload transfer PO from inactive inventory

            bDone = true;
        }

        return bDone;
    }

    /*----------------------------------------------------------------------
        Create appropriate lines in shipping / warehouse / transfer, etc for
        purposes of allocation.
        Does nothing if isAllocated() already holds.
    */
    @Override
    public boolean doAllocation()
        throws SQLException
    {
        // Already allocated rows return true without firing an event.
        boolean bAllocated;

        if  (isAllocated())
        {
            bAllocated = true;
        }
        else
        {
            bAllocated = false;

            // The stored hint chooses the path, not getSource. A hint of 3 runs the warehouse
            // step, and any other hint counts as allocated with nothing created.
            switch (getCustomerPOLine().getSourceHint())
            {
                case 3:
                    bAllocated = doWarehouseAllocation();
                    break;

                default:
                    bAllocated = true;
                    break;
            }


            //  If we did something worth note...

            if  (bAllocated)
            {
                // "SetDidAllocation" fires only when this call reached allocation, not when it was
                // already allocated on entry.
                getTransactionSet().fireAction(this, "SetDidAllocation");
            }
        }


        return bAllocated;
    }


    /*----------------------------------------------------------------------
        Checks to see what amount we can get from neeedqty.
        If we are not there, create a new pick and/or create picklines as
        needed.  Look at available in warehouse locations.
        We will assert that there are only backorder picklines to consider.
        TODO: a pull can come in after this code runs!
    */
    boolean doWarehouseAllocation()
        throws SQLException
    {
        // Allocates the line's remaining need from one warehouse pick line and reports whether the
        // need is fully covered. A zero need is done at once. Otherwise it uses the active pick
        // line, or adds one to an open pick from the set. It then sets the need, runs assignFirst
        // and compares against the warehouse's real on-hand count. The last message chosen is
        // shown through setMessage.
        boolean bAllocated = false;
        String strMessage = "Allocation: no action taken.";

        int nNeeded = getNeededCount();
        CHSC_WHSE_PICKLINE lineActive = getActivePickLine();

        if  (nNeeded == 0)
        {
            bAllocated = true;
        }
        else
        {
            if  (lineActive == null)
            {
                // When no open pick can be found or made, no line is created, the method returns
                // false, and the message names the manufacturer.
                CHSC_WHSE_PICK pick = getTransactionSet().getOpenPickForAdd();

                if  (pick != null)
                {
                    lineActive = pick.addLine(-1);
                    // The new pick line is linked to the customer line by UID, filled from it, and
                    // added to this row's list, so getSource reports 3 from now on.
                    lineActive.setParentLineUID(getCustomerPOLine().getLineUID());
                    lineActive.set(getContext(), getCustomerPOLine());
                    vConsignedPicks.add(lineActive);
                }
                else
                {
                    strMessage = "Could not find / create pick for " + getManufacturerName();
                }
            }

            if  (lineActive != null)
            {
                lineActive.setNeededCount(nNeeded);
                // The need must be set before assignFirst and the inventory lookup, which take the
                // pick line itself as input.
                lineActive.assignFirst(getContext());

                CHSC_WHSE_INVENTORY invPart = Inventory.getInstance().getPartInWarehouse(getContext(), lineActive)  ;

                if  (invPart == null)
                {
                    strMessage = "Item '" + lineActive.getPartNumber() +
                                        "' not found in warehouse - will be backordered.";

                    // When the part is not stocked in the warehouse, the line's need drops to 0
                    // and the row is reported as not allocated.
                    lineActive.setNeededCount(0);
                    strMessage = "Item '" + lineActive.getPartNumber() +
                                        "' not found in warehouse.";
                    bAllocated = false;
                }
                else
                {

                    int nAvailable = invPart.getRealCountOnHand(getConnection(), lineActive);

                    // A shortfall caps the line at what is on hand. For example, a need of 10 with
                    // 6 on hand sets the line's need to 6 and returns false; a need of 6 with 10
                    // on hand leaves it and returns true.
                    if  (lineActive.getNeededCount() > nAvailable)
                    {
                        strMessage = "" + nAvailable + " available in " +
                                lineActive.getWarehouseID() + ". Balance will be backordered.";

                        strMessage = "Only " + nAvailable + " available in " +
                                lineActive.getWarehouseID() + ".";

                        lineActive.setNeededCount(nAvailable);

                        //  We are not done yet!!!

                        bAllocated = false;
                    }
                    else
                    {
                        strMessage = "" + nAvailable + " available in " +
                                lineActive.getWarehouseID() + "";

                        bAllocated = true;
                    }
                }

            }
        }

        setMessage(strMessage);

        return bAllocated;
    }


    /*---------------------------------------------------*/

    //  determine what if anything was *not* fullfilled...

    int getNeededCount()
    {
        // Complete picks add what they fulfilled and open ones add what they still need. The
        // active (last open) pick line is left out of the sum. Example: released 10, one complete
        // pick that fulfilled 4 and one open line gives 10 - 4 = 6. The result goes negative when
        // more was fulfilled than released.
        int nNeeded = getReleased();
        CHSC_WHSE_PICKLINE lineActive = getActivePickLine();
        int nAllocated = 0;

        for (CHSC_WHSE_PICKLINE lineP : vConsignedPicks)
        {
            if  (lineP != lineActive)
            {
                if  (!lineP.getPick().isComplete(getContext()))
                {
                    nAllocated += lineP.getNeededCount();	// expecting pick to backorder's
                }
                else
                {
                    nAllocated += lineP.getFulfilledCount();	// pick was (should be) done..
                }
            }
        }


        return nNeeded - nAllocated;
    }

    /*------------------------------------------------------------*/

    //  last pick line whose pick is not yet complete

    CHSC_WHSE_PICKLINE getActivePickLine()
    {
        // The loop keeps overwriting, so the result is the last open line in list order. It is
        // null when the list is empty or every pick is complete.
        CHSC_WHSE_PICKLINE lineActive = null;

        for (CHSC_WHSE_PICKLINE lineP : vConsignedPicks)
        {
            if  (!lineP.getPick().isComplete(getContext()))
            {
                lineActive = lineP;
            }
        }

        return lineActive;
    }

    /*-------------------------------------------------------------------*/
    /*
        See if the POLine has been fully released...
    */
    @Override
    public boolean isAllocated()
    {
        // With source 3, the row is allocated only when the list exists and the need is exactly 0,
        // so an over-fulfilled, negative need does not count. A new line on another source is
        // allocated unless it is blank. Every other line counts as allocated.
        boolean bAllocated = false;

        if  (getSource() == 3)
        {
            if  (vConsignedPicks != null  &&  getNeededCount() == 0)
            {
                bAllocated = true;
            }
        }
        else if  (getCustomerPOLine().isNew())
        {
            //  TODO: do we need a "do nothing" allocation setting?

            bAllocated = !getCustomerPOLine().isBlank();
        }
        else
        {
            bAllocated = true;
        }

        return bAllocated;
    }

    /*---------------------------------------------------------
        Source is derived by consigned pick
    */
    @Override
    public int getSource()
    {
        // Any consigned pick makes the source 3 whatever the hint says; with none, the line's
        // stored hint is returned.
        int nSource = 2;

        if  (vConsignedPicks != null  &&  vConsignedPicks.size() > 0)
        {
            nSource = 3;
        }
        else
        {
            nSource = getCustomerPOLine().getSourceHint();
        }

        return nSource;
    }

    @Override
    public String getSourceString()
    {
        // With picks the text lists their tracking numbers, for example "Pick: A, B" for two
        // picks. A transmitted line without picks shows "This PO", and anything else shows the
        // hint through convertSourceToString.
        String source = "Unknwon";


        if  (vConsignedPicks != null  &&  vConsignedPicks.size() > 0)
        {
            source = "Pick: ";

            boolean bFirst = true;

            for (CHSC_WHSE_PICKLINE line : vConsignedPicks)
            {
                if  (bFirst)
                {
                    bFirst = false;
                }
                else
                {
                    source += ", ";
                }

                source += line.getPick().getTrackingNumber();
            }
        }
        else if  (isTransmitted())
        {
            source = "This PO";
        }
        else
        {
            source = "Hint: " + convertSourceToString(getSource());
        }

        return source;
    }


    /*---------------------------------------------------------------*/

    @Override
    public BigDecimal getTotalVendorInvoiced()
    {
        // Reports the customer-invoiced total as this row's vendor-invoiced figure.
        return getTotalCustomerInvoiced();
    }



}
