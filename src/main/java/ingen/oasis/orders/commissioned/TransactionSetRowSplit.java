/*
 * Represents one row of a commissioned transaction set, built from a vendor PO line. The row
 * collects that line's vendor invoice lines and the shipment lines of the customer line. Nearly
 * every field accessor reads or writes the customer PO line directly, so changes go straight into
 * that line. The `Old` getters return 0 or null, and hold is fixed at zero. Buy price is split
 * between net price and overage. New shipment and RMA lines are created through the transaction
 * set and attached to this row.
 */
package ingen.oasis.orders.commissioned;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

public class TransactionSetRowSplit extends ingen.oasis.orders.TransactionSetRowSplit
{
  /**
   * The superclass constructor runs first, and the shipment lookup below depends on it because it
   * uses the inherited `lineCustomer` field. Each vendor invoice line belonging to `lineVendor` is
   * added to the row before the shipments are added.
   */
  public TransactionSetRowSplit(TransactionSet tsC, CHSC_POLINE lineVendor) throws java.sql.SQLException
  {
    super(tsC, lineVendor);

    for(CHSC_INVOICELINE inv : tsC.getVendorInvoiceLines(lineVendor))
    {
      addInvoice(inv);
    }

    tsC.getCustomerPO();
    addShipments(tsC.getVendorShipmentLines(lineCustomer));
  }

  /**
   * Returns a new list of this row's shipment lines that point at the given invoice line. A line
   * matches when its DBID is equal to the invoice's DBID and its vendor invoice ID and invoice
   * line number equal the invoice's ID and line UID. If nothing matches, the list is empty.
   */
  public java.util.ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv)
  {
    java.util.ArrayList<CHSC_SHIPMENTLINE> v = new java.util.ArrayList<>();
    for(CHSC_SHIPMENTLINE line : getShipments())
    {
      if(inv.getDBID().equals(line.getDBID()))
        if(inv.getInvoiceID()==line.getVendorInvoiceID())
          if(inv.getLineUID()==line.getVendorInvoiceLineNumber())
            v.add(line);
    }
    return v;
  }

  /**
   * Converts the customer line's integer quantity to a BigDecimal and lets the line work out the
   * net quantity. The overload below does the same for a quantity the caller supplies.
   */
  public BigDecimal getNetQuantity()
  {
    CHSC_POLINE line = getCustomerPOLine();
    return line.getNetQuantity(new BigDecimal(line.getQuantity()));
  }
  public BigDecimal getNetQuantity(int nQuantity)
  {
    CHSC_POLINE line = getCustomerPOLine();
    return line.getNetQuantity(new BigDecimal(nQuantity));
  }

  public int getQuantity(){return this.getCustomerPOLine().getQuantity();}
  public int getQuantityOld(){return 0;}
  public void setQuantity(int quantity){this.getCustomerPOLine().setQuantity(quantity);}

  public int getReleased(){return this.getCustomerPOLine().getReleased();}
  public int getReleasedOld(){return 0;}
  public void setReleased(int released){this.getCustomerPOLine().setReleased(released);}

  /**
   * Gives the quantity released since the last release. For example, released 30 with last release
   * 20 gives 10.
   */
  public int getRelNow(){return this.getCustomerPOLine().getReleased() - this.getCustomerPOLine().getLastRelease();}
  public int getRelNowOld(){return 0;}
  /**
   * Stores the last release plus `relNow` as the released quantity, so `getRelNow` then returns
   * `relNow`. For example, last release 20 and `relNow` 5 store 25.
   */
  public void setRelNow(int relNow)
  {
    this.getCustomerPOLine().setReleased(this.getCustomerPOLine().getLastRelease() + relNow);
  }

  /**
   * Hold is not kept for this row: the getter always returns 0 and the setter ignores its
   * argument.
   */
  public int getHold(){return 0;}
  public int getHoldOld(){return 0;}
  public void setHold(int hold){}

  public String getType(){return this.getCustomerPOLine().getFixtureType();}
  public String getTypeOld(){return null;}
  public void setType(String type){this.getCustomerPOLine().setFixtureType(type);}

  public String getWLamp(){return this.getCustomerPOLine().getWLamp();}
  public String getWLampOld(){return null;}
  public void setWLamp(String wLamp){this.getCustomerPOLine().setWLamp(wLamp);}

  public String getFinish(){return this.getCustomerPOLine().getFinish();}
  public String getFinishOld(){return null;}
  public void setFinish(String finish){this.getCustomerPOLine().setFinish(finish);}

  public String getVoltage(){return this.getCustomerPOLine().getVoltage();}
  public String getVoltageOld(){return null;}
  public void setVoltage(String voltage){this.getCustomerPOLine().setVoltage(voltage);}

  public String getManufacturerID(){return this.getCustomerPOLine().getManufacturerID();}
  public String getManufacturerIDOld(){return null;}
  public void setManufacturerID(String manufacturerID){this.getCustomerPOLine().setManufacturerID(manufacturerID);}

  public String getPartNumber(){return this.getCustomerPOLine().getPartNumber();}
  public String getPartNumberOld(){return null;}
  public void setPartNumber(String partNumber){this.getCustomerPOLine().setPartNumber(partNumber);}

  public String getMFGQuote(){return this.getCustomerPOLine().getMFGQuote();}
  public String getMFGQuoteOld(){return null;}
  public void setMFGQuote(String mfgQuote){this.getCustomerPOLine().setMFGQuote(mfgQuote);}

  public String getPartQuantity(){return this.getCustomerPOLine().getPartQuantity();}
  public void setPartQuantity(String partQuantity){this.getCustomerPOLine().setPartQuantity(partQuantity);}

  public String getUnitQuantity(){return this.getCustomerPOLine().getUnitQuantity();}
  public void setUnitQuantity(String unitQuantity){this.getCustomerPOLine().setUnitQuantity(unitQuantity);}

  public BigDecimal getUnitWeight(){return this.getCustomerPOLine().getUnitWeight();}
  public void setUnitWeight(BigDecimal unitWeight){this.getCustomerPOLine().setUnitWeight(unitWeight);}

  public BigDecimal getStandardCarton(){return this.getCustomerPOLine().getStandardCarton();}
  public void setStandardCarton(BigDecimal standardCarton){this.getCustomerPOLine().setStandardCarton(standardCarton);}

  public String getDescription(){return this.getCustomerPOLine().getDescription();}
  public String getDescriptionOld(){return null;}
  public void setDescription(String description){this.getCustomerPOLine().setDescription(description);}

  public String getNote(){return this.getCustomerPOLine().getLineNote();}
  public String getNoteOld(){return null;}
  public void setNote(String note){this.getCustomerPOLine().setLineNote(note);}

  public String getINote(){return this.getCustomerPOLine().getLineINote();}
  public void setINote(String iNote){this.getCustomerPOLine().setLineINote(iNote);}

  public BigDecimal getNetPrice(){return this.getCustomerPOLine().getNetPrice();}
  public BigDecimal getNetPriceOld(){return null;}
  public void setNetPrice(BigDecimal netPrice){this.getCustomerPOLine().setNetPrice(netPrice);}

  public BigDecimal getWarehouseCommission(){return this.getCustomerPOLine().getWHSECommission();}
  public BigDecimal getCommission(){return this.getCustomerPOLine().getCommission();}
  public BigDecimal getWarehouseCommissionOld(){return null;}
  public BigDecimal getCommissionOld(){return null;}
  public void setWarehouseCommission(BigDecimal warehouseCommission){this.getCustomerPOLine().setWHSECommission(warehouseCommission);}
  public void setCommission(BigDecimal commission){this.getCustomerPOLine().setCommission(commission);}

  public String getCommissionPD(){return this.getCustomerPOLine().getCommissionPD();}
  public String getCommissionPDOld(){return null;}
  public void setCommissionPD(String commissionPD){this.getCustomerPOLine().setCommissionPD(commissionPD);}

  public BigDecimal getOverage(){return this.getCustomerPOLine().getOverage();}
  public BigDecimal getOverageOld(){return null;}
  public void setOverage(BigDecimal overage){this.getCustomerPOLine().setOverage(overage);}

  public BigDecimal getOveragePercent(){return this.getCustomerPOLine().getOveragePercent();}
  public BigDecimal getOveragePercentOld(){return null;}
  public void setOveragePercent(BigDecimal overagePercent){this.getCustomerPOLine().setOveragePercent(overagePercent);}

  public BigDecimal getBuyPrice(){return BDMath.add(this.getCustomerPOLine().getNetPrice(), this.getCustomerPOLine().getOverage());}
  public BigDecimal getBuyPriceOld(){return null;}
  /**
   * If the overage is null or zero, the buy price simply becomes the net price. Otherwise the
   * overage becomes the buy price minus the net price, and the net price is left alone. For
   * example, net 100 with buy 120 gives overage 20. If that difference is null or not positive,
   * the net price takes the buy price and the overage is reset to zero; for example, buy 90 sets
   * net 90 and overage 0.
   */
  public void setBuyPrice(BigDecimal buyPrice)
  {
    BigDecimal bdOverage = getOverage();
    if(bdOverage==null || bdOverage.doubleValue()==0.0)
    {
      setNetPrice(buyPrice);
    }
    else
    {
      bdOverage = BDMath.subtract(buyPrice, getNetPrice());
      if(bdOverage==null || bdOverage.doubleValue()<=0.0)
      {
        setNetPrice(buyPrice);
        setOverage(Constants.bd0);
      }
      else
      {
        setOverage(bdOverage);
      }
    }
  }

  public BigDecimal getMargin(){return this.getCustomerPOLine().getMarkup();}
  public BigDecimal getMarginOld(){return null;}
  public void setMargin(BigDecimal margin){this.getCustomerPOLine().setMarkup(margin);}

  public BigDecimal getSellPrice(){return this.getCustomerPOLine().getSellPrice();}
  public BigDecimal getSellPriceOld(){return null;}
  public void setSellPrice(BigDecimal sellPrice){this.getCustomerPOLine().setSellPrice(sellPrice);}

  public java.util.Date getEstimatedDate()
  {
    if(this.getCustomerPOLine()!=null)
    {
      return this.getCustomerPOLine().getEstimatedDate();
    }
    return this.getCustomerPOLine().getEstimatedDate();
  }
  /**
   * Does nothing when there is no customer line or when the date is unchanged, comparing with null
   * allowed. Only a real change fires `SetRowUpdate` on the transaction set.
   */
  public void setEstimatedDate(java.util.Date dateEstimated)
  {
    if(this.getCustomerPOLine()!=null && !istad.util.Date.isEqualNULL(
        this.getCustomerPOLine().getEstimatedDate(), dateEstimated))
    {
      this.getCustomerPOLine().setEstimatedDate(dateEstimated);
      this.getTransactionSet().fireAction(this, "SetRowUpdate");
    }
  }
  public void setShipable(boolean bShip){
    if(this.getCustomerPOLine()!=null)
    {
      this.getCustomerPOLine().setShipable(bShip);
    }
  }
  /**
   * Returns false when the row has no customer line.
   */
  public boolean isShipable(){
    if(this.getCustomerPOLine()!=null)
    {
      return this.getCustomerPOLine().isShipable();
    }
    return false;
  }

  /**
   * Finds the customer line's position in its PO by UID, splits that line with a count of 1, wraps
   * the new line in a row and registers it as an RMA. A SQLException is logged and null is
   * returned, so callers must check for null.
   */
  public TransactionSetRow newRMA()
  {
    try
    {
      CHSC_POLINE lineCustomer = getCustomerPOLine();
      CHSC_PO poCustomer = lineCustomer.getPO();
      int nCustomer = poCustomer.getLineNumberByUID(lineCustomer.getLineUID());
      CHSC_POLINE lineCustomerRMA = poCustomer.splitLine(nCustomer, 1);
      TransactionSetRow tsrRMA = new TransactionSetRow((TransactionSet)getTransactionSet(), lineCustomerRMA);
      addRMA(tsrRMA);

      return tsrRMA;
    }
    catch(java.sql.SQLException ex)  { istad.util.Debug.log(ex);  return null;}
  }

  /**
   * If the transaction set creates no shipment line, null is returned and the row is unchanged.
   * Otherwise the shipped quantity is preset to what is still open. For example, quantity 10 with
   * 4 already shipped presets 6; when nothing is open, the new line's quantity is left as created.
   * The line is then added to the row and `AddShipLine` is fired.
   */
  public CHSC_SHIPMENTLINE newShipment()
  {
    TransactionSet set = (TransactionSet)getTransactionSet();
    CHSC_SHIPMENTLINE sl = set.newShipment(getCustomerPOLine());

    if(sl!=null)
    {
      int nShipped = getTotalShipmentQuantity();
      int nQuantity = getQuantity();
      if(nShipped<nQuantity)
      {
        sl.setQuantityShipped(nQuantity - nShipped);
      }

      addShipment(sl);
      set.fireAction(sl, "AddShipLine");
    }

    return sl;
  }

  /**
   * Reports the customer invoiced total as the vendor invoiced total.
   */
  public BigDecimal getTotalVendorInvoiced(){return getTotalCustomerInvoiced();}
}
