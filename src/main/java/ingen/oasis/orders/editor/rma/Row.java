/*
 * Keeps the quantity, part and price fields of one RMA editor row and keeps net, overage, buy,
 * markup and sell prices linked as they change. Object setters act only on a value of the expected
 * type and most call the subclass's setChecked(true), so an edit marks the row. Net changes flow
 * to buy price through updateBuyPrice. Buy price then flows into net and overage or into sell
 * price, depending on whether the customer PO is a sell PO, and getSellPrice derives the displayed
 * sell value.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_CURRENCY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

/**row for the RMA editor */
public abstract class Row {
  /** original transaction set row */
  TransactionSetRow tsr;
  private CHSC_MANUFACTURERS mfg;
  private CHSC_PO po;

  //Order info
  private BigDecimal bdQuantity;
  private String strType, strMFG, strPart;

  //Money
  private BigDecimal bdNetPrice,
      bdCommission,
      bdOverage,
      bdBuyPrice,
      bdMarkup;
  /*for no tsr constructor */
  public Row(){
  }

  /**
   * Copies the transaction set row through the setters in this order, so price links already run
   * while later fields are still unset; a null row leaves every field null.
   */
  public Row(TransactionSetRow tsr) {
    if (tsr != null) {
      this.tsr = tsr;
      mfg = tsr.getManufacturer();
      po = tsr.getTransactionSet().getCustomerPO();
      setQuantity(new BigDecimal(tsr.getQuantity()));
      setType(tsr.getType());
      setMFG(tsr.getManufacturerDisplayID());
      setPart(tsr.getPartNumber());
      setNetPrice(tsr.getNetPrice());
      setCommission(tsr.getCommission());
      setOverage(tsr.getOverage());
      setBuyPrice(tsr.getBuyPrice());
      setMarkup(tsr.getMargin());
    }
  }
  public abstract void setChecked(boolean b);

  public void setQuantity(Object o) {
    if (o instanceof BigDecimal) {
      bdQuantity = (BigDecimal) o;
      setChecked(true);
    }
  }
  public BigDecimal getQuantityObject(){
    return this.bdQuantity;
  }
  /**
   * Truncates, e.g. 2.7 gives 2; no quantity gives 0.
   */
  public int getQuantity() {
    return bdQuantity == null? 0 : bdQuantity.intValue();
  }

  public void setType(Object o) {
    if (o instanceof String) {
      this.strType = (String) o;
      setChecked(true);
    }
  }

  public String getType() {
    return strType;
  }

  public void setMFG(Object o) {
    if (o instanceof String)
      this.strMFG = (String) o;
  }

  public String getMFG() {

    return strMFG;
  }
  public void setPart(Object o) {
    if (o instanceof String) {
      this.strPart = (String) o;
      // Parts are kept trimmed and upper case, e.g. " ab-1 " becomes "AB-1".
      this.strPart = this.strPart.trim().toUpperCase();
      setChecked(true);
    }
  }

  public String getPart() {
    return strPart;
  }

  /**
   * Sets net price without marking the row or recomputing the buy price.
   */
  public void setNetPriceI(BigDecimal o) {
    bdNetPrice = o;
  }
  public void setNetPrice(Object o) {
    if (o instanceof BigDecimal) {
      bdNetPrice = (BigDecimal) o;
      setChecked(true);
      updateBuyPrice();
    }
  }
  /**
   * Stops updateBuyPrice from re-entering itself, since setBuyPrice can reach setNetPrice through
   * setSellPrice.
   */
  boolean bUpdatingBuyPrice = false;

  /**
   * Buy price is net plus overage. When the manufacturer has a positive standard landing and its
   * currency is found, the sum is divided by the conversion rate at scale 4, multiplied by the
   * landing and rounded to 2 places. Example: 90 + 10 = 100, rate 1.25 and landing 1.1 give
   * 80.0000, then 88.00.
   */
  void updateBuyPrice() {
    if (bUpdatingBuyPrice)
      return;
    bUpdatingBuyPrice = true;
    BigDecimal bd = null;
    //recalc buy price from overage/netprice, works if no Landing information
    bd = BDMath.add(getNetPrice(), getOverage());
    if (mfg != null && mfg.getStdLanding() != null
        && mfg.getStdLanding().doubleValue() > 0) {
      CHSC_CURRENCY currency = CHSC_CURRENCY.getByCode(mfg.getCurrency());
      if (currency != null) {
        //we have the conversion rate, convert and apply the landing factor
        bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP).divide(
            currency.getConversion(), BigDecimal.ROUND_HALF_UP);
        bd = BDMath.multiply(bd,
                             mfg.getStdLanding()).setScale(2,
            BigDecimal.ROUND_HALF_UP);
      }
    }
    // bd is typed BigDecimal, so this calls setBuyPrice(BigDecimal), not the Object overload.
    setBuyPrice(bd);
    bUpdatingBuyPrice = false;
  }

  public BigDecimal getNetPrice() {
    return bdNetPrice;
  }
//--------------------------------------------------------------------------

  public void setCommission(Object o) {
    if (o instanceof BigDecimal) {
      bdCommission = (BigDecimal) o;
      setChecked(true);
    }
  }

  public BigDecimal getCommission() {
    return bdCommission;
  }


//--------------------------------------------------------------------------

  public void setOverage(Object o) {
    if (o instanceof BigDecimal) {
      bdOverage = (BigDecimal) o;
      setChecked(true);
    }
  }




  public BigDecimal getOverage() {
    return bdOverage;
  }

//--------------------------------------------------------------------------

  public void setBuyPrice(Object o) {
    if (o instanceof BigDecimal) {
      // The value stored here is then replaced by updateBuyPrice, which recomputes it from net and
      // overage.
      bdBuyPrice = (BigDecimal) o;
      setChecked(true);
      updateBuyPrice();
      return;
    }
  }

  public BigDecimal getBuyPrice() {
    return bdBuyPrice;
  }

  public void setBuyPrice(BigDecimal bd) {
    // On a sell PO with no landing conversion, the buy price is pushed back into net or overage.
    // Net takes it when overage is null or zero; otherwise overage becomes buy minus net, e.g. net
    // 90 and buy 105 give overage 15.
    if (po != null && po.isSell()) {
      bdBuyPrice = bd;
      boolean bHardLink = true;
      if (mfg != null && mfg.getStdLanding() != null
          && mfg.getStdLanding().doubleValue() > 0) {
        CHSC_CURRENCY currency = CHSC_CURRENCY.getByCode(mfg.getCurrency());
        if (currency != null) {
          bHardLink = false;
        }
      }
      if (bHardLink) {
        if (getOverage() == null || getOverage().doubleValue() == 0)
          bdNetPrice = bd;
        else
          bdOverage = bd.subtract(getNetPrice());
      }

      bdBuyPrice = bd;

    }
    else {
      bdBuyPrice = bd;
      // With no PO this leaves markup at zero, since setSellPrice subtracts the buy price just
      // stored.
      setSellPrice(bd);
    }

  }

//--------------------------------------------------------------------------

  public void setMarkup(Object o) {
    if (o instanceof BigDecimal) {
      bdMarkup = (BigDecimal) o;
      setChecked(true);
    }
  }

  public BigDecimal getMarkup() {
    return bdMarkup;
  }

//--------------------------------------------------------------------------

  public void setSellPrice(Object o) {
    if (o instanceof BigDecimal) {
      BigDecimal bd = (BigDecimal) o;
      setChecked(true);

      // Sell PO or no PO: markup is sell minus buy. Otherwise a sell price below net lowers net and zeroes
      // overage. Example with net 90: sell 100 gives overage 10, and sell 80 gives net 80 with
      // overage 0.
      if (po == null || po.isSell()) {
        if (bd != null && getBuyPrice() != null)
          setMarkup(bd.subtract(getBuyPrice()));
      }
      else {
          if (bd != null && getNetPrice() != null) {
          if (bd.compareTo(getNetPrice()) < 0) {
            setNetPrice(bd);
            setOverage(Constants.bd0);
          } else
          setOverage(bd.subtract(getNetPrice()));
        }
      }

    }
  }

  /**
   * Adds whichever of net and overage are present; null only when both are null.
   */
  public BigDecimal getVendorPrice() {
    BigDecimal bd = getNetPrice();
    if (bd == null)
      bd = getOverage();
    else
    if (getOverage() != null)
      bd = bd.add(getOverage());

    return bd;
  }
  /**
   * Uses the truncated int quantity.
   */
  public BigDecimal getTotalSellPrice() {
    return BDMath.multiply(getSellPrice(), new BigDecimal(getQuantity()));
  }
  /**
   * Non-sell POs sell at vendor price; sell POs and rows with no PO use buy price plus markup.
   */
  public BigDecimal getSellPrice() {
    BigDecimal bd;
    if (po != null && !po.isSell())
      bd = getVendorPrice();
    else
      bd = BDMath.add(getBuyPrice(), getMarkup());

    return bd;
  }
}
