/*
 * Pairs one customer PO line with the vendor PO line, vendor invoice lines and warehouse pick
 * lines that serve it, and keeps the two PO lines in step. Field setters change the customer line
 * only after isEditable and beginLineChanges agree. They then call updateAllocation, which copies
 * the customer fields onto the vendor line or, with no vendor line, refreshes the open pick lines.
 * Allocation has two steps: setSource clears any existing vendor line or picks and stores a source
 * hint, then doAllocation reads that hint and creates a vendor PO line or a pick line. The
 * constructor builds child rows for split and RMA lines, and each child repeats the same scan for
 * its own lines.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.interapp.inventory.Inventory;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WAREHOUSE;
import istad.chs.inventory.CHSC_WHSE_INVENTORY;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.plu.PartNotFound;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Date;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.util.Debug;

/**
 * Extends the base row of the same simple name. Fields it uses such as lineCustomer and
 * lineCustomerOld come from that base. So do helpers such as setMessage, getSplits and addSplit.
 */
public class TransactionSetRow
extends ingen.oasis.orders.TransactionSetRow
{
  /**
   * Read once when the class loads. updateAllocation uses it to decide whether commission and
   * overage values are copied to the vendor line.
   */
  static boolean bRep = Specialization.getApplication().isRep();
  /**
   * Read once when the class loads. In updateAllocation, when set, the vendor line's net price is
   * taken from the customer's buy price instead of its net price.
   */
  static boolean bManufacturer = Specialization.getApplication().isManufacturer();
  /**
   * Static cache shared by every row. The first successful getStandardSources call fixes its
   * contents, so later changes to the preference have no effect while the class stays loaded.
   */
  static int[] anStandard = null;

  /**
   * Vendor PO line allocated for this customer line, or null when the line is served from picks,
   * is only hinted, or has not been allocated yet. setSource sets it back to null when it removes
   * the line.
   */
  CHSC_POLINE lineVendor;
  /**
   * Left null for RMA rows because the constructor skips loading it for them. getInvoices and
   * getVendorInvoice check for null, but the summing methods do not.
   */
  ArrayList<CHSC_INVOICELINE> vVendorInvoices;
  /**
   * Pick lines that this row created or loaded. Like vVendorInvoices, it is left null for RMA
   * rows.
   */
  ArrayList<CHSC_WHSE_PICKLINE> vOwnedPicks;

  /**
   * Returns the source codes offered to the user, built on the first call. When the
   * PO_NO_CONSOLIDATION preference is on, code 4 is left out; doAllocation sends code 4 to a
   * consolidation vendor PO. If reading the preference throws, the exception is logged, the cache
   * stays null and null is returned, so the next call tries again.
   */
  public static int[] getStandardSources(UserContext user)
  {
    if(anStandard==null)
      try
      {
        if(user.getGlobalPreferences(null).get("PO_NO_CONSOLIDATION",false))
        {
          // The order of this array is the order in which getAvailableSources offers the codes,
          // before any existing vendor POs are appended.
          final int[] anAvailableSources = { 1, 5, 2, 3, };
          anStandard = anAvailableSources;
        }
        else
        {
          final int[] anAvailableSources = { 1, 5, 2, 3, 4, };
          anStandard = anAvailableSources;
        }

      }
      catch(Exception ex)
      {
        Debug.getInstance().log(ex);
      }
      return anStandard;
  }

  /**
   * Loads the vendor line first, because both the split scan and getSource depend on it. RMA lines
   * load nothing more. Other lines gather vendor invoices, vendor and owned-inventory shipments,
   * and owned picks, then look for child lines split off this one. Building a child row runs this
   * same constructor again (or the split row's), so a chain of splits is loaded depth first.
   */
  public TransactionSetRow(TransactionSet set,CHSC_POLINE lineCustomer)  throws SQLException
  {
    super(set,lineCustomer);
    lineVendor = set.getVendorPOLine(lineCustomer);
    if(!lineCustomer.isRMA())
    {
      vVendorInvoices = set.getVendorInvoiceLines(lineCustomer);
      addShipments(set.getVendorShipmentLines(lineCustomer));

      vOwnedPicks = set.getOwnedPick(lineCustomer);
      addShipments(set.getOwnedInventoryShipmentLines(lineCustomer));

      // With a vendor line, the vendor PO is the side that records splits. Each vendor line split
      // from ours is mapped back to its customer line through its parent UID.
      if(lineVendor!=null)
      {
        CHSC_PO po = lineVendor.getPO();
        for(int nIndex=0;nIndex<po.getRowCount();nIndex++)
        {
          CHSC_POLINE line = (CHSC_POLINE)po.getLine(nIndex);
          // getSplitLineUID names the line this one was split from. Matching it against the vendor
          // line's UID finds every split and RMA taken from it.
          if(line.getSplitLineUID()==lineVendor.getLineUID())
          {
            // The parent UID is the link that newRMA and newSplit write onto the vendor split.
            // When it finds no customer line, the child cannot be shown and only a note is set.
            CHSC_POLINE lineCustomerSplit = set.getCustomerPO().getLineByUID(line.getParentLineUID());
            if(lineCustomerSplit==null)
              setMessage("NOTE: Not able to display line splits from older version.");
            else
            {
              // RMA splits become full rows built from the customer line alone. Ordinary splits
              // keep both the customer and the vendor line in a TransactionSetRowSplit.
              if(line.isRMA())
                addRMA(new TransactionSetRow(set, lineCustomerSplit)); //***************RECURSE
              else
                addSplit(new TransactionSetRowSplit(set,lineCustomerSplit,line)); //***************RECURSE
            }
          }
        }
      }
      else
      {
        ArrayList<CHSC_POLINE> v = set.getVendorPOLines(lineCustomer);
        for(CHSC_POLINE line : v)
          if(line.isSplit()&&line.getLineAction()!=1)
            ;//todo: blow up?

        //find rma lines
        CHSC_PO po = lineCustomer.getPO();
        // With no vendor line, RMA children can only be found on the customer PO, by the same
        // split-UID match against this customer line.
        for(int nIndex=0;nIndex<po.getRowCount();nIndex++)
        {
          CHSC_POLINE line = (CHSC_POLINE)po.getLine(nIndex);
          if(line.getSplitLineUID()==lineCustomer.getLineUID())
          {
            if(line.isRMA())
              addRMA(new TransactionSetRow(set,line)); //***************RECURSE
          }
        }
      }
    }
  }

  /**
   * Reloads the vendor invoice list from the transaction set before the base refresh, so
   * getInvoices afterwards reflects both sources.
   */
  public void updateInvoices()
  {
    TransactionSet set = (TransactionSet)getTransactionSet();
    vVendorInvoices = set.getVendorInvoiceLines(getCustomerPOLine());
    super.updateInvoices();
  }

  public CHSC_POLINE getVendorPOLine() { return lineVendor; }
  /**
   * Builds a new list on each call, with the base invoices first and the vendor invoices after
   * them. Changing the returned list does not change the row, and a null vendor list adds nothing.
   */
  public ArrayList<CHSC_INVOICELINE> getInvoices()
  {
    ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();
    v.addAll(super.getInvoices());
    if(vVendorInvoices!=null)
      v.addAll(vVendorInvoices);
    return v;
  }
  /**
   * Finds the vendor invoice line that a customer invoice line points back to. It must match the
   * database id (null-tolerant comparison), the invoice id, and the line number against the vendor
   * line's UID. Returns the first match, or null when nothing matches or no vendor invoices were
   * loaded.
   */
  public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv)
  {
    if(vVendorInvoices==null)
      return null;
    for(CHSC_INVOICELINE line : vVendorInvoices)
      if(  StringExtras.isEqualNULL(inv.getVendorInvoiceDBID(), line.getDBID())
      &&   inv.getVendorInvoiceID()==line.getInvoiceID()
      &&   inv.getVendorInvoiceLineNumber()==line.getLineUID())
      return line;
    return null;
  }
  /**
   * Shipment lines record the vendor invoice they belong to. A sell-side invoice line is therefore
   * first translated to its vendor invoice line, and an empty list is returned when that fails. A
   * buy-side line is used as given, and shipments whose stored vendor invoice DB id, id and line
   * number match it are collected.
   */
  public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
  {
    ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<CHSC_SHIPMENTLINE>();
    if(inv.getInvoice().isSell())
    {
      inv = getVendorInvoice(inv);
      if(inv==null)
        return v;
    }

    for(CHSC_SHIPMENTLINE line : getShipments())
      if(  inv.getDBID().equals(line.getVendorInvoiceDBID())
        && inv.getInvoiceID()==line.getVendorInvoiceID()
        && inv.getLineUID()==line.getVendorInvoiceLineNumber())
        v.add(line);

    return v;
  }

  /**
   * the quantity that the vendor has invoiced us for
   */
  public int getVendorInvoiceQuantity()
  {
    // Plain sum over the loaded vendor invoice lines, so two lines of 4 and 6 give 10.
    int nQuantity = 0;
    for(CHSC_INVOICELINE line : vVendorInvoices)
      nQuantity += line.getQuantity();
    return nQuantity;
  }

  /**
   * Creates a return line on both POs as a linked pair and adds it as a child row. Returns null
   * when the row lacks either line, or when splitting fails or throws an SQLException (the
   * exception is logged).
   */
  public TransactionSetRow newRMA()
  {
    try
    {
      CHSC_POLINE lineVendor = getVendorPOLine();
      CHSC_POLINE lineCustomer = getCustomerPOLine();
      if(lineVendor==null||lineCustomer==null)
        return null;
      CHSC_PO poVendor = lineVendor.getPO();
      // The vendor PO is set to action 5 after beginLineChanges, so that the synchronised action
      // does not replace it.
      beginLineChanges(true);
      poVendor.setAction(5);

      CHSC_PO poCustomer = lineCustomer.getPO();

      // splitLine takes a line position, not a UID, so the UID is converted first. The same is
      // done for the vendor line.
      int nCustomer = poCustomer.getLineNumberByUID(lineCustomer.getLineUID());
      CHSC_POLINE lineCustomerRMA = poCustomer.splitLine(nCustomer,1/*rma*/);
      lineCustomerRMA.setQuantityCode("R");

      int nVendor = poVendor.getLineNumberByUID(lineVendor.getLineUID());
      CHSC_POLINE lineVendorRMA = poVendor.splitLine(nVendor,1/*rma*/);
      lineVendorRMA.setQuantityCode("R");

      if(lineVendorRMA==null)
        return null;

      // These parent fields are how the constructor's split scan later pairs the vendor RMA line
      // with the customer RMA line.
      lineVendorRMA.setParentDBID(lineCustomerRMA.getDBID());
      lineVendorRMA.setParentID(lineCustomerRMA.getPOID());
      lineVendorRMA.setParentLineUID(lineCustomerRMA.getLineUID());

      // The child row loads its own vendor line through the transaction set, using the link
      // written just above.
      TransactionSetRow tsrRMA = new TransactionSetRow((TransactionSet)getTransactionSet(),lineCustomerRMA);
      addRMA(tsrRMA);
      return tsrRMA;
    }
    catch(SQLException ex)
    {
      istad.util.Debug.log(ex);
      return null;
    }
  }

  /**
   * Applies a price-file part to the line with user prompts. It stops with a message when the
   * part's effective end is before the database time; a separate message covers a missing end
   * date. It asks before overwriting a line that already has a non-zero net price. When no part is
   * given, it may open the part-not-found dialog.
   */
  protected void setInteractive(Component cmp,CHSC_MANUFACTURERS mfg,Part part) throws Exception
  {
    if(part!=null&&Date.compareTo(part.getEffectiveEnd(),getContext().getDBTime())<0)
    {
      if(part.getEffectiveEnd()==null)
        Message.msg(cmp,"Pricing expired for item.","Unable to use price for '"+part.getPartNumber()+"'. The Effective End date was never set. .\n\nPlease contact the factory for updated pricing.\nYou may manually select the priced from the price lookup screen for now, but do have an OASIS administrator validate and update the pricing for this manufacturer.");
      else
        Message.msg(cmp,"Pricing expired for item.","Unable to use price for '"+part.getPartNumber()+"'. The pricing expired on "+Styles.getInstance().DFormat(part.getEffectiveEnd())+".\n\nPlease contact the factory for updated pricing.\nYou may manually select the priced from the price lookup screen for now, but do have an OASIS administrator validate and update the pricing for this manufacturer.");
      return;
    }

    boolean bKeepSell = false;
    // The question is skipped when there is no component to show it on, no part, or no net price
    // (null or zero). In that case the part is applied without asking and bKeepSell stays false.
    if(cmp!=null&&part!=null&&getNetPrice()!=null&&getNetPrice().doubleValue()!=0.0)
    {
      String strRC;
      // A new customer PO with parent id 0 is offered only Update or Cancel. Other POs also get a
      // Cost choice, which keeps the sell price.
      if(getTransactionSet().getCustomerPO().isNewOrder()&&getTransactionSet().getCustomerPO().getParentID()==0)
        //this is the sort of pos that we drop files into - we need to fill in price data automagically!
        strRC = Question.question(cmp,"Update pricing?","Pricing found on line - update anyway?\n\nUpdate - change price and description to match price file.\nCancel - do not change price.","Update","Cancel");
      else
        strRC = Question.question(cmp,"Update Cost Only?","Pricing found on line - update:\n\nCost - change cost only to match price file.\nUpdate - Update cost and sell\nCancel - don't update pricing.","Cost","Update","Cancel");
      // A null answer means Cancel, and any answer other than Cost or Update is also treated as
      // cancel. In both cases nothing on the line changes.
      if(strRC==null)
        //cancel - don't do anything at all.
        return;
      else if(strRC.equals("Cost"))
        //cost only - so keep the current sell
        bKeepSell=true;
      else if(strRC.equals("Update"))
        //update - don't keep the current sell
        bKeepSell=false;
      else
        //something else - bail!
        return;
    }

    if(part==null)
    {
      // The dialog opens only for a manufacturer that has a parts list and while the auto-dialog
      // preference is on, which defaults to true.
      if(mfg!=null&&mfg.getOrdersPartsListIDN(getContext())>0
      &&Preferences.get("istad.chs.orders.PODetail.AutoDialog",true))
        PartNotFound.activate(cmp,mfg,getTransactionSet().getDistributor(),getTransactionSet().getCustomerPO(),getCustomerPOLine());
    }
    else
    {
      // set(part) here is this class's override, which restores a non-zero earlier sell price
      // after the base set. With Update and old sell 10 and part price 12, the sell is first
      // restored to 10 and then set to 12. If the part price is null, the sell stays 10.
      BigDecimal bdSell = getSellPrice();
      set(part);
      if(bKeepSell)
      {
        if(getSellPrice()!=null&&getSellPrice().doubleValue()!=0.0)
          //if sell was good to begin with
          setSellPrice(bdSell);
      }
      else if(part.getOPrice()!=null)
        setSellPrice(part.getOPrice());
    }
  }

  /**
   * Mirrors the lot quantity code onto the vendor line before the base converts the customer line.
   * For an allocated row, it does this only while the customer PO is not transmitted and the
   * vendor line is a part line, after opening the line for change without promoting the PO action.
   */
  public boolean makeLot()
  {
    //todo: need to validate lineVendor and lineCustomer have only one!
    if(lineVendor!=null)
    {
      if(!isAllocated())
        lineVendor.setQuantityCode("L");
      else
      {
        if(lineVendor!=null&&!getCustomerPOLine().getPO().isTransmitted())
          if(lineVendor.isPart())
          {
           beginLineChanges(false);
           lineVendor.setQuantityCode("L");
          }
      }
    }
    return super.makeLot();
  }

  public boolean makeNote()
  {
    // The vendor code follows only when the base conversion succeeds, so a refused conversion
    // leaves both lines unchanged.
    boolean b = super.makeNote();
    if(b&&lineVendor!=null)
      lineVendor.setQuantityCode("N");
    return b;
  }
  public boolean makeINote()
  {
    boolean b = super.makeINote();
    if(b&&lineVendor!=null)
      lineVendor.setQuantityCode("I");
    return b;
  }

  /**
   * Splits both the customer and the vendor line as a linked pair and adds a
   * TransactionSetRowSplit child. It returns null when there is no vendor line, when splitting is
   * refused (the reason goes to setMessage), or when an SQLException occurs (logged).
   */
  public TransactionSetRowSplit newSplit()
  {
    TransactionSetRowSplit split = null;

    if(lineVendor!=null)
    {
      try
      {
        boolean bDoSplit = false;

        //can we split?
        ArrayList<CHSC_INVOICELINE> v = getInvoices();
        // Iterates over the fresh list built by getInvoices, so removing zero-quantity lines from
        // their invoices does not disturb the loop. updateInvoices then reloads the vendor side
        // without them.
        for(CHSC_INVOICELINE l : getInvoices())
          if(l.getQuantity()==0)
            l.getInvoice().removeLine(l);
        updateInvoices();
        v = getInvoices();

        // A row that already has splits may be split again even when invoiced or shipped.
        // Otherwise any remaining invoice line or any shipment blocks the split.
        if(!getSplits().isEmpty())
          //todo: we might want to allow to change split quantities (so as to share* the split among vendors)
          bDoSplit=true;
        else if(v.size()>0)
          setMessage("Not allowed to split a line that has been invoiced!");
        else if(getShipments().size()>0)
          setMessage("Not allowed to split a line that has shipped!");
        else
          bDoSplit=true;

        if(bDoSplit)
        {
          CHSC_PO poCustomer = getCustomerPOLine().getPO();
          CHSC_PO poVendor = lineVendor.getPO();
          CHSC_POLINE splitCustomer = poCustomer.splitLine(poCustomer.getLineNumberByUID(lineCustomer.getLineUID()),2/*split*/);
          // Kind 2 on both sides, then the same parent link that newRMA writes. The vendor split
          // takes the quantity that splitLine gave the customer split.
          CHSC_POLINE splitVendor = poVendor.splitLine(poVendor.getLineNumberByUID(lineVendor.getLineUID()),2/*split*/);
          splitVendor.setParentDBID(splitCustomer.getDBID());
          splitVendor.setParentID(splitCustomer.getPOID());
          splitVendor.setParentLineUID(splitCustomer.getLineUID());
          split = new TransactionSetRowSplit(getRSTransactionSet(),splitCustomer,splitVendor);
          splitVendor.setQuantity(splitCustomer.getQuantity());
          addSplit(split);
        }
      }
      catch(SQLException ex)
      {
        istad.util.Debug.log(ex);
      }
    }

    return split;
  }

  /**
   * Decides whether the row is locked as already sent. With a vendor line, a transmitted vendor PO
   * locks it, a new-order vendor PO never does, and otherwise the lock lasts until the vendor line
   * is marked as being changed. Without a vendor line, profit rows are locked, and pick-served
   * rows lock once any owned pick is complete.
   */
  public boolean isTransmitted()
  {
    boolean bTransmitted = false;
    if(lineVendor!=null)
    {
      if(lineVendor.getPO().isTransmitted())
        bTransmitted=true;
      else if(lineVendor.getPO().isNewOrder())
        //this is probably going to be removed
        //- changes to new order are allowed
        bTransmitted=false;
      else if(!lineVendor.isBeingChanged())
        bTransmitted=true;
    }
    else if(isProfit())
      bTransmitted=true;
    else if(vOwnedPicks!=null)
      for(CHSC_WHSE_PICKLINE linePick : vOwnedPicks)
        if(linePick.getPick().isComplete(getContext()))
        {
          bTransmitted=true;
          break;
        }
    return bTransmitted;
  }

  /**
   * Depends only on the customer PO. A row can be editable here yet still be refused by
   * beginLineChanges because of its vendor side.
   */
  public boolean isEditable()
  {
    return !getTransactionSet().getCustomerPO().isTransmitted();
  }

  //weird logic in this method:
  //  it is supposed to return true if the 'caller' can proceed with user interaction on the line or not
  //  it turns out if you might edit the 'vendorPOLine'
  //  it is a false impression of this method is that it is edit of the customerPOLine
  public boolean beginLineChanges(boolean bPromoteToChange)
  {
    // Untransmitted rows pass at once. Rows invoiced under a block are refused with a message.
    // Otherwise the POs are moved into a change state, and copies of already transmitted lines are
    // saved as old lines so the *Old getters can show what was sent. An SQLException leaves the
    // result false.
    boolean bOk = false;

    if(!isTransmitted())
      bOk=true;
    else if(wasInvoicedWithBlock())
    {
      bOk=false;
      setMessage("Line was invoiced - changes not allowed");
    }
    else
      try
      {
        if(lineCustomer.getPO().isTransmitted())
          //you made a change to something sent successfully
          lineCustomer.getPO().setAction(3);

        // changeLineNew keeps the transmitted version, which is then reachable as lineCustomerOld.
        // Without it the *Old getters return -1 or null.
        if(lineCustomer.wasTransmitted())
        {
          //save the old line
          lineCustomerOld = lineCustomer.getPO().changeLineNew(lineCustomer.getLineOffset(),1);
        }

        // Promotion example: a customer PO at action 2 that is not a new order, called with
        // bPromoteToChange true, moves to action 3. The effective action is re-read so the vendor
        // PO below gets the same value.
        int nEffectiveAction = lineCustomer.getPO().getAction();
        if(   nEffectiveAction==2
          && !lineCustomer.getPO().isNewOrder()
          && bPromoteToChange)
        {
          lineCustomer.getPO().setAction(3);
          nEffectiveAction = lineCustomer.getPO().getAction();
        }

        // When the vendor PO has been transmitted, both POs are given the same effective action so
        // they stay in the same state.
        if(lineVendor!=null)
        {
          //    - there is only one PO allowed to exist for the vendor
          //      when lineVendor.getPO().isTransmitted(), it has NOT been commited at this time
          if(lineVendor.getPO().isTransmitted())
          {
            //the customer and vendor PO (shipped or not) should be in the same state
            lineCustomer.getPO().setAction(nEffectiveAction);
            lineVendor.getPO().setAction(nEffectiveAction);
          }

          if(lineVendor.wasTransmitted())
          {
            //save the old line
            lineVendor.getPO().changeLineNew(lineVendor.getLineOffset(),1);
          }
        }

        bOk=true;
      }
      catch(SQLException ex)
      {
        istad.util.Debug.log(ex);
      }

      // This check sits after the whole if/else chain, so it runs on every path, including the
      // refusal path. A row that is untransmitted at this point is promoted to action 3 unless its
      // customer PO is a new order.
      if(bPromoteToChange&&!isTransmitted()&&!lineCustomer.getPO().isNewOrder())
        lineCustomer.getPO().setAction(3);

    return bOk;
  }

  /**
   * The vendor line is removed from its PO only when the base removal succeeds. A failed removal
   * leaves both lines in place.
   */
  public boolean remove() throws SQLException
  {
    boolean bDeleted = super.remove();
    if(bDeleted&&lineVendor!=null)
    {
      lineVendor.getPO().removeLine(lineVendor);
    }
    return bDeleted;
  }

  /**
   * Creates a shipment line from the vendor line or, without one, from the customer line when
   * picks exist. Rows with neither get null. The suggested quantity is released minus already
   * shipped: released 10 with 4 shipped gives 6. When nothing is outstanding, the new line keeps
   * whatever quantity newShipment gave it.
   */
  public CHSC_SHIPMENTLINE newShipment()
  {
    CHSC_SHIPMENTLINE sl = null;

    if(lineVendor!=null)
    {
      TransactionSet set = (TransactionSet)getTransactionSet();
      sl=set.newShipment(lineVendor);
      if(sl!=null)
      {
        int nShipped = getTotalShipmentQuantity();
        int nQuantity = getReleased();
        if(nShipped<nQuantity)
          sl.setQuantityShipped(nQuantity-nShipped);

        addShipment(sl);
        // Listeners of the transaction set are told about the new shipment line under the action
        // name AddShipLine.
        set.fireAction(sl,"AddShipLine");
      }
    }
    else if(!getPicks().isEmpty())
    {
      //we are going to ship out and FROM the inventory
      TransactionSet set = (TransactionSet)getTransactionSet();
      sl=set.newShipment(lineCustomer);
      if(sl!=null)
      {
        int nShipped = getTotalShipmentQuantity();
        int nQuantity = getReleased();
        if(nShipped<nQuantity)
          sl.setQuantityShipped(nQuantity-nShipped);

        addShipment(sl);
        set.fireAction(sl,"AddShipLine");
      }
    }

    return sl;
  }

  /**
   * A shipment is kept only when its parent line UID matches the vendor line or the customer line.
   * Any other shipment is dropped without notice.
   */
  public void addShipment(CHSC_SHIPMENTLINE ship)
  {
    //only accept shipment lines that belong to the vendor or customer line
    if(   lineVendor!=null
      &&  ship.getParentLineUID()==lineVendor.getLineUID()
    )
    {
      super.addShipment(ship);
    }
    else if(  getCustomerPOLine()!=null
           && getCustomerPOLine().getLineUID()==ship.getParentLineUID()
           )
    {
      super.addShipment(ship);
    }
  }

  public boolean addInvoice(CHSC_INVOICELINE line)
  {
    // The base gets first claim. An invoice it rejects is kept as a vendor invoice when the
    // invoice's parent id equals the vendor line's PO id, and the method then reports true.
    boolean bAdded = super.addInvoice(line);
    if(  !bAdded
      && line.getInvoice().getParentID()==lineVendor.getPOID()
    )
    {
      vVendorInvoices.add(line);
      return true;
    }
    else return bAdded;
  }

  public TransactionSet getRSTransactionSet() { return (TransactionSet)getTransactionSet(); }


  /**
   * A PO matches when its id and database id equal those of the vendor line's PO. An invoice
   * matches when any invoice line here or in a split child carries its id and database id.
   * Anything not matched here is passed to the base check.
   */
  public boolean contains(DBObject dbo)
  {
    if(dbo instanceof CHSC_PO&&lineVendor!=null)
    {
      CHSC_PO po = (CHSC_PO)dbo;
      if(po.getPOID()==lineVendor.getPOID()&&po.getDBID().equals(lineVendor.getDBID()))
        return true;
    }
    else if(dbo instanceof CHSC_INVOICE)
    {
      CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
      for(CHSC_INVOICELINE invoiceT : getInvoices())
        if( invoice.getInvoiceID()==invoiceT.getInvoiceID()
          &&invoice.getDBID().equals(invoiceT.getDBID())
          )
          return true;
      for(ITransactionSetRow tsrSplit : getSplits())
        if(tsrSplit.contains(dbo)) //***************RECURSE on SPLIT
          return true;
    }

    return super.contains(dbo);   //***************RECURSE BACK UP to SUPER
  }

  public BigDecimal getNetQuantity()
  {
    CHSC_POLINE line = getCustomerPOLine();
    // The line turns the integer quantity into a net quantity. The overload below does the same
    // for a caller-supplied quantity.
    return line.getNetQuantity(new BigDecimal(line.getQuantity()));
  }
  public BigDecimal getNetQuantity(int nQuantity)
  {
    CHSC_POLINE line = getCustomerPOLine();
    return line.getNetQuantity(new BigDecimal(nQuantity));
  }
  public int getQuantity() { return getCustomerPOLine().getQuantity(); }
  /**
   * The *Old getters read the copy saved by beginLineChanges. They return -1 for integers and null
   * for other types when no copy exists.
   */
  public int getQuantityOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return -1;
    return lineOld.getQuantity();
  }
  /**
   * The conditions short-circuit in order, so beginLineChanges runs only for an editable row and a
   * real change. The estimate is recomputed and updateAllocation pushes the new quantity to the
   * vendor line.
   */
  public void setQuantity(int n)
  {
    if(isEditable()&&n!=getCustomerPOLine().getQuantity()&&beginLineChanges(true))
    {
      getCustomerPOLine().setQuantity(n);
      updateEstimated();
      updateAllocation();
    }
  }
  public int getReleased() { return getCustomerPOLine().getReleased(); }
  public int getReleasedOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return -1;
    return lineOld.getReleased();
  }
  /**
   * Releasing opens the line with bPromoteToChange false, unlike most field setters.
   */
  public void setReleased(int n)
  { if(isEditable()&&n!=getReleased()&&beginLineChanges(false))
    {
      getCustomerPOLine().setReleased(n);
      updateEstimated();
      updateAllocation();
    }
  }
  /**
   * Quantity released since the last release. Released 8 with last release 5 gives 3.
   */
  public int getRelNow()
  { return getCustomerPOLine().getReleased()-getCustomerPOLine().getLastRelease(); }
  public int getRelNowOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return -1;
    return lineOld.getReleased()-lineOld.getLastRelease();
  }
  /**
   * The new value is added to the last release, so with last release 5, setRelNow(4) stores
   * released 9.
   */
  public void setRelNow(int n)
  {
    if(  isEditable()
      &&n!=(getCustomerPOLine().getReleased()-getCustomerPOLine().getLastRelease())
      &&beginLineChanges(false)
      )
    {
      getCustomerPOLine().setReleased(getCustomerPOLine().getLastRelease()+n);
      updateEstimated();
      updateAllocation();
    }
  }
  /**
   * Hold is the quantity not yet released. Quantity 10 with 7 released gives 3.
   */
  public int getHold()
  { return getCustomerPOLine().getQuantity()-getCustomerPOLine().getReleased(); }
  public int getHoldOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return -1;
    return lineOld.getQuantity()-lineOld.getReleased();
  }
  /**
   * Converted to a released value first. With quantity 10, setHold(3) stores released 7, while
   * setHold(12) would need released -2 and is ignored before beginLineChanges is called.
   */
  public void setHold(int n)
  {
    if(isEditable()&&n!=getHold())
    {
      int nReleased = getCustomerPOLine().getQuantity()-n;
      if(nReleased<0)
        return;
      if(beginLineChanges(false))
      {
        getCustomerPOLine().setReleased(nReleased);
        updateEstimated();
        updateAllocation();
      }
    }
  }
  public String getType() { return getCustomerPOLine().getFixtureType(); }
  public String getTypeOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getFixtureType();
  }
  /**
   * Like the other text setters, the comparison is null-tolerant, so a change from null to null is
   * no change.
   */
  public void setType(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getFixtureType())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setFixtureType(str);
      updateAllocation();
    }
  }
  public String getWLamp() { return getCustomerPOLine().getWLamp(); }
  public String getWLampOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getWLamp();
  }
  public void setWLamp(String str)
  {
    if(   isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getWLamp())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setWLamp(str);
      updateAllocation();
    }
  }
  public String getFinish() { return getCustomerPOLine().getFinish(); }
  public String getFinishOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getFinish();
  }
  public void setFinish(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getFinish())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setFinish(str);
      updateAllocation();
    }
  }
  public String getVoltage() { return getCustomerPOLine().getVoltage(); }
  public String getVoltageOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getVoltage();
  }
  public void setVoltage(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getVoltage())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setVoltage(str);
      updateAllocation();
    }
  }
  public String getManufacturerID() { return getCustomerPOLine().getManufacturerID(); }
  public String getManufacturerIDOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getManufacturerID();
  }
  /**
   * Changing the manufacturer on an allocated row first requires setSource(1) to succeed. That
   * removes the vendor line or picks, and is refused when the line was split, shipped or invoiced.
   * beginLineChanges has already run by the time setSource is tried.
   */
  public void setManufacturerID(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getManufacturerID())
      &&beginLineChanges(true)
      &&(!isAllocated()||setSource(1)))
    {
      getCustomerPOLine().setManufacturerID(str);
      updateEstimated();
      updateAllocation();
    }
  }
  public String getPartNumber() { return getCustomerPOLine().getPartNumber(); }
  public String getPartNumberOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getPartNumber();
  }
  public void setPartNumber(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getPartNumber())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setPartNumber(str);
      updateAllocation();
    }
  }
  public String getMFGQuote() { return getCustomerPOLine().getMFGQuote(); }
  public String getMFGQuoteOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getMFGQuote();
  }
  public void setMFGQuote(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getMFGQuote())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setMFGQuote(str);
      updateAllocation();
    }
  }
  public String getPartQuantity() { return getCustomerPOLine().getPartQuantity(); }
  public void setPartQuantity(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getPartQuantity())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setPartQuantity(str);
      updateAllocation();
    }
  }
  public String getUnitQuantity() { return getCustomerPOLine().getUnitQuantity(); }
  public void setUnitQuantity(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getUnitQuantity())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setUnitQuantity(str);
      updateAllocation();
    }
  }
  public BigDecimal getUnitWeight() { return getCustomerPOLine().getUnitWeight(); }
  /**
   * BDMath.equal decides whether the value changed, so only a real difference opens the line for
   * change.
   */
  public void setUnitWeight(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getUnitWeight())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setUnitWeight(bd);
      updateAllocation();
    }
  }
  public BigDecimal getStandardCarton() { return getCustomerPOLine().getStandardCarton(); }
  public void setStandardCarton(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getStandardCarton())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setStandardCarton(bd);
      updateAllocation();
    }
  }
  public String getDescription() { return getCustomerPOLine().getDescription(); }
  public String getDescriptionOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getDescription();
  }
  public void setDescription(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getDescription())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setDescription(str);
      updateAllocation();
    }
  }
  public String getNote() { return getCustomerPOLine().getLineNote(); }
  public String getNoteOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getLineNote();
  }
  /**
   * Unlike the other setters, this one skips the editability check and beginLineChanges. It writes
   * the note to both lines directly.
   */
  public void setNote(String str)
  {
    if(!StringExtras.isEqualNULL(str,getCustomerPOLine().getLineNote()))
    {
      getCustomerPOLine().setLineNote(str);
      if(getVendorPOLine()!=null)
        getVendorPOLine().setLineNote(str);
    }
  }
  public String getINote() { return getCustomerPOLine().getLineINote(); }
  /**
   * Written to the customer line only. The vendor line picks it up on the next updateAllocation.
   */
  public void setINote(String str)
  {
    if(!StringExtras.isEqualNULL(str,getCustomerPOLine().getLineINote()))
    {
      getCustomerPOLine().setLineINote(str);
    }
  }
  public BigDecimal getNetPrice() { return getCustomerPOLine().getNetPrice(); }
  public BigDecimal getNetPriceOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getNetPrice();
  }
  public void setNetPrice(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getNetPrice())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setNetPrice(bd);
      updateAllocation();
    }
  }
  public BigDecimal getWarehouseCommission() { return getCustomerPOLine().getWHSECommission(); }
  public BigDecimal getCommission() { return getCustomerPOLine().getCommission(); }
  public BigDecimal getCommissionOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getCommission();
  }
  public BigDecimal getWarehouseCommissionOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getWHSECommission();
  }
  /**
   * The vendor line is written directly here as well as through updateAllocation. In
   * updateAllocation the copy happens only when bRep is set, so the direct write keeps the vendor
   * line in step otherwise. The other commission and overage setters follow the same pattern.
   */
  public void setWarehouseCommission(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getWHSECommission())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setWHSECommission(bd);
      if(lineVendor!=null)
        lineVendor.setWHSECommission(bd);
      updateAllocation();
    }
  }
  public void setCommission(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getCommission())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setCommission(bd);
      if(lineVendor!=null)
        lineVendor.setCommission(bd);
      updateAllocation();
    }
  }
  public String getCommissionPD() { return getCustomerPOLine().getCommissionPD(); }
  public String getCommissionPDOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getCommissionPD();
  }
  public void setCommissionPD(String str)
  {
    if(  isEditable()
      &&!StringExtras.isEqualNULL(str,getCustomerPOLine().getCommissionPD())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setCommissionPD(str);
      if(lineVendor!=null)
        lineVendor.setCommissionPD(str);
      updateAllocation();
    }
  }
  public BigDecimal getOverage() { return getCustomerPOLine().getOverage(); }
  public BigDecimal getOverageOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getOverage();
  }
  public void setOverage(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getOverage())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setOverage(bd);
      if(lineVendor!=null)
        lineVendor.setOverage(bd);
      updateAllocation();
    }
  }
  public BigDecimal getOveragePercent() { return getCustomerPOLine().getOveragePercent(); }
  public BigDecimal getOveragePercentOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getOveragePercent();
  }
  public void setOveragePercent(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getOveragePercent())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setOveragePercent(bd);
      if(lineVendor!=null)
        lineVendor.setOveragePercent(bd);
      updateAllocation();
    }
  }

  public BigDecimal getBuyPrice() { return getCustomerPOLine().getBuyPrice(); }
  public BigDecimal getBuyPriceOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getBuyPrice();
  }
  public void setBuyPrice(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getBuyPrice())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setBuyPrice(bd);
      updateAllocation();
    }
  }
  public BigDecimal getMargin() { return getCustomerPOLine().getMarkup(); }
  public BigDecimal getMarginOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getMarkup();
  }
  public void setMargin(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getMarkup())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setMarkup(bd);
      updateAllocation();
    }
  }
  public BigDecimal getSellPrice() { return getCustomerPOLine().getSellPrice(); }
  public BigDecimal getSellPriceOld()
  {
    CHSC_POLINE lineOld = getCustomerPOLineOld();
    if(lineOld==null) return null;
    return lineOld.getSellPrice();
  }
  public void setSellPrice(BigDecimal bd)
  {
    if(  isEditable()
      &&!BDMath.equal(bd,getCustomerPOLine().getSellPrice())
      &&beginLineChanges(true))
    {
      getCustomerPOLine().setSellPrice(bd);
      updateAllocation();
    }
  }
  /**
   * With a vendor line, its date is the one reported, even though setEstimatedDate writes both
   * lines.
   */
  public java.util.Date getEstimatedDate()
  { if(lineVendor!=null)
      return lineVendor.getEstimatedDate();
    else return getCustomerPOLine().getEstimatedDate();
  }
  /**
   * No editability check or beginLineChanges. A null-tolerant date comparison decides whether both
   * lines are written.
   */
  public void setEstimatedDate(java.util.Date date)
  {
    if(!istad.util.Date.isEqualNULL(date,getCustomerPOLine().getEstimatedDate()))
    {
      getCustomerPOLine().setEstimatedDate(date);
      if(lineVendor!=null)
        lineVendor.setEstimatedDate(date);
    }
  }

  //-----------------------------------------------------

  public void setShipable(boolean b)
  {
    if(lineVendor!=null)
      lineVendor.setShipable(b);
  }
  public boolean isShipable()
  { if(lineVendor!=null) return lineVendor.isShipable();
    else return false;
  }

  /**
   * Reports stock available to promise for untransmitted rows that have both a manufacturer and a
   * part number. Warehouse kind 0 is used when the INVENTORY_BS_CONSIGNED preference is on,
   * otherwise kind 2. A message is set only for a positive count, and any exception is logged.
   */
  public void checkWarehouse()
  {
   if( !isTransmitted()
     && !StringExtras.isBlankNULL(getManufacturerID())
     && !StringExtras.isBlankNULL(getPartNumber())
     )
   {
     try
     {
       int nWarehouseKind;
       if(getContext().getGlobalPreferences(null).get("INVENTORY_BS_CONSIGNED",false))
         nWarehouseKind = 0;
       else
         nWarehouseKind = 2;
       int nCount = Inventory.getInstance().getAvailableToPromise(getTransactionSet().getContext(),nWarehouseKind,this,getManufacturerID(),getPartNumber());
       if(nCount>0)
         setMessage(""+nCount+" available in local warehouse.");
     }
     catch(Exception ex)
     {
       istad.util.Debug.log(ex);
     }
   }
  }

  /**
   * Called after each accepted change. With a vendor line, it overwrites the vendor fields from
   * the customer line and clears the message. Without one, it rechecks stock or updates the open
   * owned pick lines. Either way it ends by firing SetRowUpdate.
   */
  void updateAllocation()
  {
    CHSC_POLINE line = getCustomerPOLine();
    if(lineVendor!=null)
    {
      //keep the vendor PO line in step with the customer PO line
      lineVendor.setQuantityCode(line.getQuantityCode());
      // The Force setters are used for quantity and released, while the other fields use their
      // plain setters.
      lineVendor.setQuantityForce(line.getQuantity());
      lineVendor.setReleasedForce(line.getReleased());
      // Stamps the vendor line with its PO's current revision.
      lineVendor.setLastUpdateRevision(lineVendor.getPO().getRevision());
      lineVendor.setFixtureType(line.getFixtureType());
      lineVendor.setManufacturerID(line.getManufacturerID());
      lineVendor.setPartNumber(line.getPartNumber());
      lineVendor.setWLamp(line.getWLamp());
      lineVendor.setFinish(line.getFinish());
      lineVendor.setVoltage(line.getVoltage());
      lineVendor.setMFGQuote(line.getMFGQuote());
      lineVendor.setPartQuantity(line.getPartQuantity());
      lineVendor.setUnitQuantity(line.getUnitQuantity());
      lineVendor.setUnitWeight(line.getUnitWeight());
      lineVendor.setStandardCarton(line.getStandardCarton());
      lineVendor.setDescription(line.getDescription());
      lineVendor.setLineNote(line.getLineNote());
      lineVendor.setLineINote(line.getLineINote());
      if(bManufacturer)
        lineVendor.setNetPrice(line.getBuyPrice());
      else
        lineVendor.setNetPrice(line.getNetPrice());
      if(bRep)
      {
        lineVendor.setWHSECommission(line.getWHSECommission());
        lineVendor.setCommission(line.getCommission());
        lineVendor.setCommissionPD(line.getCommissionPD());
        lineVendor.setOverage(line.getOverage());
        lineVendor.setOveragePercent(line.getOveragePercent());
      }
      lineVendor.setEstimatedDate(line.getEstimatedDate());
      setMessage("");
    }
    else
    {
      // When any open pick line has a part number different from the customer line, the warehouse
      // is rechecked so the user sees stock for the new part. vRemove only records that such a
      // line exists.
      if(vOwnedPicks.size()>0)
      {
        ArrayList<CHSC_WHSE_PICKLINE> vRemove = null;
        for(CHSC_WHSE_PICKLINE linePick : vOwnedPicks)
        {
          if(!StringExtras.isEqualNULL(linePick.getPartNumber(),line.getPartNumber())
             &&!linePick.getPick().isComplete(getContext()))
          {
            if(vRemove==null)
              vRemove=new ArrayList<CHSC_WHSE_PICKLINE>();
            vRemove.add(linePick);
          }
        }

        if(vRemove!=null)
          //open picks are for a different part - recheck the warehouse
          checkWarehouse();
      }

      // With no picks, only the stock message is refreshed. Otherwise each open pick line gets the
      // current needed count, part and note, but only while something is still needed. The count
      // is recomputed for each line of the loop.
      if(vOwnedPicks.isEmpty())
        checkWarehouse();
      else
        for(CHSC_WHSE_PICKLINE linePick : vOwnedPicks)
        {
          int nNeeded = getNeededCount();
          if(  !linePick.getPick().isComplete(getContext())
            &&  nNeeded>0
            )
          {
            linePick.setNeededCount(nNeeded);
            linePick.setManufacturerID(line.getManufacturerID());
            linePick.setPartNumber(line.getPartNumber());
            linePick.setNotes(line.getLineNote());
            try
            {
              linePick.setPartData(getContext());
            }
            catch(SQLException ex)
            {
              istad.util.Debug.log(ex);
            }
          }
        }
    }
    getTransactionSet().fireAction(this,"SetRowUpdate");
  }

  /**
   * Standard codes come first. Then each vendor PO in the set with the same manufacturer adds 1000
   * plus its PO id, so PO id 42 is offered as 1042. convertSourceToString and doAllocation undo
   * that offset.
   */
  public int[] getAvailableSources()
  {
    ArrayList<Integer> v = new ArrayList<Integer>();
    int[] anAvailableSources = getStandardSources(getContext());
    for(int nIndex=0;nIndex<anAvailableSources.length;nIndex++)
      v.add(anAvailableSources[nIndex]);

    //possible manufacturer PO options
    CHSC_PO[] pos = getRSTransactionSet().getVendorPOs();
    for(CHSC_PO po : pos)
      if(StringExtras.isEqualNULL(getCustomerPOLine().getManufacturerID(),po.getManufacturerID()))
        v.add(1000+po.getPOID());

    int[] n = new int[v.size()];
    for(int nIndex=0;nIndex<v.size();nIndex++)
      n[nIndex]=v.get(nIndex).intValue();

    return n;
  }

  /**
   * Codes of 1000 or more are shown as the matching PO number. When no PO matches, the code
   * reduced by 1000 is passed on to the base.
   */
  public String convertSourceToString(int n)
  {
    if(n>=1000)
    {
      n=n-1000;
      CHSC_PO[] pos = getRSTransactionSet().getVendorPOs();
      for(CHSC_PO po : pos)
        if(po.getPOID()==n)
          return "Existing PO: "+po.getPONumber();
    }
    return super.convertSourceToString(n);
  }

  /**
   * Clears the current allocation and stores the new source as the hint. The next doAllocation
   * acts on it. An unchanged source returns true at once, except code 2, which is always
   * reprocessed. A vendor line that was split, shipped or invoiced on either side cannot be
   * released, and a complete pick cannot be dropped.
   */
  public boolean setSource(int nSource)
  {
    if(nSource==getSource()&&nSource!=2)
      //don't need to reset allocation - just return true
      return true;

    boolean bDone = false;

    if(lineVendor!=null)
    {
      if(lineVendor.wasSplit())
      {
        setMessage("Line was split - cannot change allocation source!");
        return false;
      }
      else if(getRSTransactionSet().getVendorShipmentLines(lineVendor).size()>0)
      {
        setMessage("Line was shipped - cannot change allocation source!");
        return false;
      }
      else if(getRSTransactionSet().getVendorInvoiceLines(lineVendor).size()>0)
      {
        setMessage("Line was invoiced by vendor - cannot change allocation source!");
        return false;
      }
      else if(getRSTransactionSet().getCustomerInvoiceLines(lineCustomer).size()>0)
      {
        setMessage("Line invoiced - cannot change allocation source!");
        return false;
      }
      else
      {
        // The line is opened for change before its quantities are zeroed, its parent link is
        // cleared and it is removed from the vendor PO fetched for update.
        beginLineChanges(true);
        lineVendor.setQuantityForce(0);
        lineVendor.setReleasedForce(0);
        lineVendor.setParentDBID("");
        lineVendor.setParentID(0);
        lineVendor.setParentLineUID(0);
        getRSTransactionSet().getVendorPOForUpdate(lineVendor).removeLine(lineVendor.getLineOffset());
        lineVendor=null;
      }
    }

    // Every owned pick is checked before any is removed, so one complete pick stops the whole
    // removal.
    if(vOwnedPicks.size()>0)
    {
      for(CHSC_WHSE_PICKLINE line : vOwnedPicks)
      {
        if(line.getPick().isComplete(getContext()))
        {
          setMessage("Pick was complete (pulled) - cannot change allocation source!");
          return false;
        }
      }

      //ok to unallocate - delete all these picklines.
      for(CHSC_WHSE_PICKLINE line : vOwnedPicks)
      {
        CHSC_WHSE_PICK pickForUpdate = getRSTransactionSet().getPickForUpdate(line);
          pickForUpdate.removeLine(line.getLineNumber());
      }
      vOwnedPicks.clear();
    }

    getCustomerPOLine().setSourceHint(nSource);
    bDone = true;

    return bDone;
  }

  /**
   * Places the row onto a PO the caller supplies, linked to the customer line by parent fields. An
   * already allocated row returns true without change. Any exception is logged and gives false.
   */
  public boolean doAllocation(CHSC_PO poVendor)
  {
    //reallocate the item to a new po (kinda a split)
    boolean bAllocated = false;
    if(isAllocated())
      //need to deallocate on unallocate
      //-we don't actively call this method like the other doAllocation
      //-we could return false here - this is a crude way to ivoke setSource()
      bAllocated = true;
    else try
    {
      CHSC_POLINE line = poVendor.addLine(-1);
      line.setParentDBID(getCustomerPOLine().getDBID());
      line.setParentID(getCustomerPOLine().getPOID());
      line.setParentLineUID(getCustomerPOLine().getLineUID());
      // lineVendor is set before beginLineChanges so that the call also moves the new vendor PO
      // into the matching action state.
      lineVendor=line;
      beginLineChanges(true);
      bAllocated=true;
      updateEstimated();
    }
    catch(Exception ex)
    {
      istad.util.Debug.log(ex);
    }
    return bAllocated;
  }

  /**
   * Acts on the stored source hint. Blank or already allocated rows report true without change.
   * Only a successful allocation runs updateAllocation and fires SetDidAllocation. The message and
   * the estimate are updated on every other path.
   */
  public boolean doAllocation() throws SQLException
  {
    boolean bAllocated;
    if(isBlank())
      bAllocated=true;
    else if(isAllocated())
      bAllocated=true;
    else
    {
      bAllocated = false;
      CHSC_POLINE line;
      CHSC_PO po;
      String strMessage=null;

      // A hint of 1000 or more names an existing vendor PO by id plus 1000, so hint 1042 adds a
      // line to PO 42. If no PO has that id, nothing is allocated.
      if(getCustomerPOLine().getSourceHint()>=1000)
      {
        CHSC_PO[] pos = getRSTransactionSet().getVendorPOs(); //todo: probably don't need to do this !?
        int n = getCustomerPOLine().getSourceHint()-1000;
        for(CHSC_PO po2 : pos)
          if(po2.getPOID()==n)
          {
            line = po2.addLine(-1);
            line.setParentDBID(getCustomerPOLine().getDBID());
            line.setParentID(getCustomerPOLine().getPOID());
            line.setParentLineUID(getCustomerPOLine().getLineUID());
            lineVendor=line;
            beginLineChanges(true);
            bAllocated=true;
          }
      }
      else
        switch(getCustomerPOLine().getSourceHint())
        {
          // Hint 2 asks the transaction set for a vendor PO to add to, passing true, and reports
          // when none is found or created.
          case 2:
            po = getRSTransactionSet().getVendorPOForAdd(getManufacturerID(),true);
            if(po!=null)
            {
              line = po.addLine(-1);
              line.setParentDBID(getCustomerPOLine().getDBID());
              line.setParentID(getCustomerPOLine().getPOID());
              line.setParentLineUID(getCustomerPOLine().getLineUID());
              lineVendor=line;
              beginLineChanges(true);
              bAllocated=true;
            }
            else
              strMessage="Could not find / create vendor po for "+getManufacturerName();
            break;
          // Warehouse allocation sets its own message, which is read back so the setMessage below
          // keeps it.
          case 3:
            bAllocated=doWarehouseAllocation();
            strMessage=getMessage();
            break;
          // Hint 4 needs an existing consolidation PO for the manufacturer, and the user is told
          // to create one when none is found.
          case 4:
            po = getRSTransactionSet().getConsolidationVendorPOForAdd(getManufacturerID());
            if(po!=null)
            {
              line = po.addLine(-1);
              line.setParentDBID(getCustomerPOLine().getDBID());
              line.setParentID(getCustomerPOLine().getPOID());
              line.setParentLineUID(getCustomerPOLine().getLineUID());
              lineVendor=line;
              beginLineChanges(true);
              bAllocated=true;
            }
            else
              strMessage="Could not find CONSOLIDATION vendor po for "+getManufacturerName()+". Please create a consolidation PO and try again.";
            break;
          // Hint 5 stays unallocated here but drops open picks. isAllocated then reports true,
          // because getSource falls back to the hint 5.
          case 5:
            strMessage="Local hold. "+getManufacturerName()+" not notified of item.";
            dropActivePicks();

            break;
          // Every other hint, including 1, ends here. Invoice-only manufacturers count as
          // allocated without any vendor line. Other manufacturers get a line on the PO returned
          // with false passed. The "could not find" message is skipped for note and internal-note
          // lines.
          default:
            CHSC_MANUFACTURERS mfg = getManufacturer();
            if(mfg!=null&&mfg.isInvoiceOnly())
            {
              strMessage="For invoice only";
              bAllocated=true;
              break;
            }

            po = getRSTransactionSet().getVendorPOForAdd(getManufacturerID(),false);

            if(po!=null)
            {
              // A transmitted PO has its transmitted flag cleared to N before the line is added.
              if(po.isTransmitted())
                //todo: bug -> if you expend the transmitted
                po.setTransmitted("N");//hmmm - this is not very ideal - we can change a po after it has already been sent!!! and these changes not commited
              line = po.addLine(-1);
              if(line != null){
                line.setParentDBID(getCustomerPOLine().getDBID());
                line.setParentID(getCustomerPOLine().getPOID());
                line.setParentLineUID(getCustomerPOLine().getLineUID());
                lineVendor=line;
                beginLineChanges(true);
                bAllocated=true;
              //we need to check if we have the existing costs in the new util, if so do we warn the user...
                updateEstimated();
              }
            }
            else if(!getCustomerPOLine().isNote()&&!getCustomerPOLine().isINote())
              strMessage="Could not find / create vendor po for "+getManufacturerName();
            break;
        }

      if(bAllocated)
      {
        updateAllocation();
        getTransactionSet().fireAction(this,"SetDidAllocation");
      }
      setMessage(strMessage);
      updateEstimated();
    } //this is not allocated
    return bAllocated;
  }

  /**
   * Covers the outstanding released quantity from warehouse stock. It reuses the active pick line
   * or opens one on an open pick, then tries warehouses of the chosen kind until one holds the
   * part. It reports true once a pick line exists, even when stock is short, and false only when
   * no pick could be found.
   */
  boolean doWarehouseAllocation() throws SQLException
  {
    boolean bAllocated = false;
    String strMessage="";

    int nNeeded = getNeededCount();

    CHSC_WHSE_PICKLINE lineActive = getActivePickLine();
    if(nNeeded == 0){
      bAllocated = true;
    }
    else{
      if(lineActive==null)
      {
        CHSC_WHSE_PICK pick = getRSTransactionSet().getOpenPickForAdd();
        if(pick!=null)
        {
          lineActive = pick.addLine(-1);
          lineActive.setParentLineUID(getCustomerPOLine().getLineUID());
          lineActive.set(getContext(),getCustomerPOLine());
          // Added to the owned list at once so that getActivePickLine and getNeededCount see the
          // new line.
          vOwnedPicks.add(lineActive); //todo: think of better way to manage this
        }
        else
          strMessage="Could not find / create pick for "+getManufacturerName();
      }

      if(lineActive!=null){
        int nWarehouseKind;
        try{
          // Same preference as checkWarehouse. If reading it fails, kind 0 is used.
          if(getContext().getGlobalPreferences(null).get("INVENTORY_BS_CONSIGNED",false))
            nWarehouseKind = 0;
          else
            nWarehouseKind = 2;
        }
        catch(Exception ex){
          Debug.getInstance().log(ex);
          nWarehouseKind = 0;
        }

        CHSC_WAREHOUSE whses[] = CHSC_WAREHOUSE.getWarehouses(getContext().getAnyConnection(),nWarehouseKind);
        CHSC_WHSE_INVENTORY invPart = null;
        if(whses != null){
          // Each warehouse is written onto the pick line before the lookup, so after the loop the
          // line carries the first warehouse that has the part. If no warehouse has it, it carries
          // the last one tried.
          for(CHSC_WAREHOUSE whse : whses) {
            lineActive.setWarehouseID(whse.getWarehouseID());
            lineActive.setNeededCount(nNeeded);
            lineActive.assignFirst(getContext()); //save warehouse part to pick line
            invPart = Inventory.getInstance().getPartInWarehouse(getContext(), lineActive);
            if(invPart != null){
              break; //item found get out of warehouse search loop
            }
          }

          if(invPart==null){
            strMessage="Item '"+lineActive.getPartNumber()+" not found in warehouse - will be backordered.";
          }
          else{
            // Example: needing 10 with 6 on hand gives "6 available in" that warehouse plus a
            // backorder note. Needing 4 gives just the count.
            int nAvailable = invPart.getRealCountOnHand(getConnection());
            if(lineActive.getNeededCount()>nAvailable){
              strMessage="" + nAvailable + " available in "+lineActive.getWarehouseID()+". Balance will be backordered.";
            }
            else
              strMessage=""+nAvailable+" available in "+lineActive.getWarehouseID();
          }
        }
      bAllocated = true;
      }
    }
    setMessage(strMessage);

    return bAllocated;
  }

  /**
   * Released quantity minus what other pick lines already cover. Open lines count their needed
   * count and complete lines their fulfilled count, while the active line is left out. Released 10
   * with one complete pick that fulfilled 4 gives 6, and the active line can then be set to 6.
   */
  int getNeededCount()
  {
    int nNeeded = getReleased();
    CHSC_WHSE_PICKLINE lineActive = getActivePickLine();

    int nAllocated=0;
    for(CHSC_WHSE_PICKLINE lineP : vOwnedPicks)
    {
      if(lineP!=lineActive)
      {
        if(!lineP.getPick().isComplete(getContext()))
        {
          lineActive=lineP;
          nAllocated += lineP.getNeededCount();
        }
        else
          nAllocated += lineP.getFulfilledCount();
      }
    }

    return nNeeded-nAllocated;
  }

  /**
   * The last open pick line in list order, or null when every owned pick is complete or none
   * exist.
   */
  CHSC_WHSE_PICKLINE getActivePickLine()
  { CHSC_WHSE_PICKLINE lineActive = null;
    for(CHSC_WHSE_PICKLINE lineP : vOwnedPicks)
      if(!lineP.getPick().isComplete(getContext()))
        lineActive=lineP;
    return lineActive;
  }

  void dropActivePicks()
  {
    // Open lines are collected first and removed afterwards, because removing from vOwnedPicks
    // while iterating it would throw ConcurrentModificationException.
    ArrayList<CHSC_WHSE_PICKLINE> vDel = new ArrayList<CHSC_WHSE_PICKLINE>();
    for(CHSC_WHSE_PICKLINE lineP : vOwnedPicks)
      if(!lineP.getPick().isComplete(getContext()))
        vDel.add(lineP);
    for(CHSC_WHSE_PICKLINE lineP : vDel)
    {
      lineP.getPick().removeLine(lineP);
      vOwnedPicks.remove(lineP);
    }
  }

  /**
   * True for internal-note lines and rows with a vendor line. True for warehouse-sourced rows with
   * nothing still needed, and for hint 5 (local hold). True for overage lines. Everything else
   * counts as unallocated, which doAllocation and makeLot test.
   */
  public boolean isAllocated()
  {
    boolean bAllocated = false;
    if(isINote())
      bAllocated=true;
    else if(lineVendor!=null)
      bAllocated=true;
    else if (getSource()==3&&getNeededCount()==0)
      bAllocated=true;
    else if(getSource()==5)
      bAllocated=true;
    else if(getCustomerPOLine().isOverage()||getCustomerPOLine().isINote())
      bAllocated=true;//todo: check this for useless-ndest
    return bAllocated;
  }

  /**
   * Derived from the current allocation, with the stored hint used only when there is none. A
   * vendor PO whose parent id differs from the customer PO gives 4, a new-order vendor PO gives 2,
   * and any other vendor PO gives 1. Owned picks give 3.
   */
  public int getSource()
  { int nSource = 2; //todo: this should be a constant to indicate 'no allocation'
    if(lineVendor!=null)
    { if(lineVendor.getPO().getParentID()!=getCustomerPOLine().getPOID())
        nSource=4;
      else if(lineVendor.getPO().isNewOrder())
        nSource=2;
      else
        nSource=1;
    }
    else if(vOwnedPicks.size()>0)
    { nSource=3;
    }
    else
      //the line does not have an allocation spec, but the line
      //may have an indication of what to do when created
      nSource = getCustomerPOLine().getSourceHint();
    return nSource;
  }

  /**
   * Picks are listed by tracking number, separated by commas, for example "Pick: T1, T2". Rows
   * with no allocation show the hint text.
   */
  public String getSourceString()
  { String str = "Unknwon";
    if(lineVendor!=null)
    { if(lineVendor.getPO().isConsolidation())
        str="Consolidation PO: "+lineVendor.getPO().getPONumber();
      else
        str="Vendor PO: "+lineVendor.getPO().getPONumber();
    }
    else if(vOwnedPicks.size()>0)
    { str="Pick: ";
      boolean bFirst = true;
      for(CHSC_WHSE_PICKLINE line : vOwnedPicks)
      {
        if(bFirst) bFirst=false;
        else str=str+", ";
        str=str+line.getPick().getTrackingNumber();
      }
    }
    else
      str="Hint: "+convertSourceToString(getSource());
    return str;
  }

  public BigDecimal getTotalVendorInvoiced()
  {
    // Starts from null and adds through BDMath, so with no vendor invoice lines it returns null
    // rather than zero.
    BigDecimal bd = null;
    for(CHSC_INVOICELINE line : vVendorInvoices)
      bd = BDMath.add(bd,line.getTotalPrice());
    return bd;
  }

  /**
   * Re-syncs the vendor line when the customer line was changed outside these setters. Lot and
   * note lines compare a smaller field set, without quantities or unit data. Any difference opens
   * the line for change and copies all fields.
   */
  public void confirmCustomerChange()
  {
    if(lineVendor!=null)
    {
      CHSC_POLINE lineCustomer = getCustomerPOLine();
      if(  lineCustomer.isLot()
        || lineCustomer.isNote()
        )
      {
        //this is the subset of ractions that only apply to lines serving as notes or lot object in the PO
        if(  !StringExtras.isEqualNULL(lineCustomer.getFixtureType()     ,lineVendor.getFixtureType())
          || !StringExtras.isEqualNULL(lineCustomer.getManufacturerID()  ,lineVendor.getManufacturerID())
          || !StringExtras.isEqualNULL(lineCustomer.getPartNumber()      ,lineVendor.getPartNumber())
          || !StringExtras.isEqualNULL(lineCustomer.getMFGQuote()        ,lineVendor.getMFGQuote())
          || !StringExtras.isEqualNULL(lineCustomer.getDescription()     ,lineVendor.getDescription())
          || !StringExtras.isEqualNULL(lineCustomer.getLineNote()        ,lineVendor.getLineNote())
          || !StringExtras.isEqualNULL(lineCustomer.getLineINote()       ,lineVendor.getLineINote())
          || BDMath.notEqual(lineCustomer.getNetPrice()                  ,lineVendor.getNetPrice())
          || BDMath.notEqual(lineCustomer.getWHSECommission()            ,lineVendor.getWHSECommission())
          || BDMath.notEqual(lineCustomer.getCommission()                ,lineVendor.getCommission())
          || !StringExtras.isEqualNULL(lineCustomer.getCommissionPD()    ,lineVendor.getCommissionPD())
          || BDMath.notEqual(lineCustomer.getOverage()                   ,lineVendor.getOverage())
          || BDMath.notEqual(lineCustomer.getOveragePercent()            ,lineVendor.getOveragePercent())
          || !Date.isEqualNULL(lineCustomer.getEstimatedDate()           ,lineVendor.getEstimatedDate())
          )
        {
          beginLineChanges(true);
          updateAllocation();
        }
      }
      else if(  !StringExtras.isEqualNULL(    lineCustomer.getQuantityCode()    ,lineVendor.getQuantityCode())
             || lineCustomer.getQuantity()!=  lineVendor.getQuantity()
             || lineCustomer.getReleased()!=  lineVendor.getReleased()
             || !StringExtras.isEqualNULL(    lineCustomer.getFixtureType()     ,lineVendor.getFixtureType())
             || !StringExtras.isEqualNULL(    lineCustomer.getManufacturerID()  ,lineVendor.getManufacturerID())
             || !StringExtras.isEqualNULL(    lineCustomer.getPartNumber()      ,lineVendor.getPartNumber())
             || !StringExtras.isEqualNULL(    lineCustomer.getMFGQuote()        ,lineVendor.getMFGQuote())
             || !StringExtras.isEqualNULL(    lineCustomer.getPartQuantity()    ,lineVendor.getPartQuantity())
             || !StringExtras.isEqualNULL(    lineCustomer.getUnitQuantity()    ,lineVendor.getUnitQuantity())
             || !StringExtras.isEqualNULL(    lineCustomer.getDescription()     ,lineVendor.getDescription())
             || !StringExtras.isEqualNULL(    lineCustomer.getLineNote()        ,lineVendor.getLineNote())
             || !StringExtras.isEqualNULL(    lineCustomer.getLineINote()       ,lineVendor.getLineINote())
             || BDMath.notEqual(lineCustomer.getNetPrice()                      ,lineVendor.getNetPrice())
             || BDMath.notEqual(lineCustomer.getWHSECommission()                ,lineVendor.getWHSECommission())
             || BDMath.notEqual(lineCustomer.getCommission()                    ,lineVendor.getCommission())
             || !StringExtras.isEqualNULL(    lineCustomer.getCommissionPD()    ,lineVendor.getCommissionPD())
             || BDMath.notEqual(lineCustomer.getOverage()                       ,lineVendor.getOverage())
             || BDMath.notEqual(lineCustomer.getOveragePercent()                ,lineVendor.getOveragePercent())
             || !Date.isEqualNULL(lineCustomer.getEstimatedDate()             ,lineVendor.getEstimatedDate())
             )
      {
        beginLineChanges(true);
        updateAllocation();
      }
    }
  }

  /**
   * The vendor PO serves as the shipping PO, and rows without a vendor line have none.
   */
  public CHSC_PO getShippingPO() { return getVendorPOLine()==null?null:getVendorPOLine().getPO(); }
  public CHSC_POLINE getShippingPOLine() { return getVendorPOLine(); }

  /**
   * Returns the live owned list, so changes by the caller alter this row's picks.
   */
  public ArrayList<CHSC_WHSE_PICKLINE> getPicks() { return vOwnedPicks; }

  /**
   * Keeps an existing non-zero sell price after the base applies the part. The restore goes
   * through setSellPrice, so it is dropped on rows that are not editable or that beginLineChanges
   * refuses.
   */
  public void set(Part part) throws Exception
  {
    if(part!=null)
    {
      BigDecimal bdSell = getSellPrice();
      super.set(part);

      //keep an existing sell price
      if(bdSell!=null&&bdSell.doubleValue()!=0.0)
        setSellPrice(bdSell);
    }
  }
}
