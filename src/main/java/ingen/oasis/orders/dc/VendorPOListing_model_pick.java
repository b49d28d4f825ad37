package ingen.oasis.orders.dc;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserLogin;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.inventory.PickEditor;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * One listing row backed by a warehouse pick. Each money column sums over the pick's lines,
 * pricing each line from the transaction row found by its parent line UID.
 */
public class VendorPOListing_model_pick implements VendorPOListing_model_row
{
  /**
   * The transaction this pick belongs to.
   */
  TransactionSet set;
  /**
   * The pick this model is representing.
   */
  CHSC_WHSE_PICK pick;

  /**
   * Constructor
   * @param set TransactionSet Transaction Set the pick belongs to
   * @param pick CHSC_WHSE_PICK Pick the model represents
   */
  public VendorPOListing_model_pick(TransactionSet set, CHSC_WHSE_PICK pick)
  {
    this.set = set;
    this.pick = pick;
  }

  public Object getCOL_VENDOR() throws SQLException
  { return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), pick.getManufacturerID()); }

  /**
   * Display value for PO column
   *
   * @return Object
   */
  public Object getCOL_PO() throws SQLException
  { return "PICK: "+pick.getTrackingNumber(); }

  /**
   * Display value for COST (FC) call
   *
   * @return Object
   */
  public Object getCOL_COST_FC() throws SQLException
  { // (Net price + Overage) x quantity fulfilled
    // Stays null when the pick has no lines or none of them match a row, so the column shows empty
    // rather than zero.
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      // A pick line whose parent line has no row in this set adds nothing to any total.
      if(row==null)
        continue;

      // Overage is added to net price per unit before scaling by fulfilled count, e.g. (10.00 +
      // 2.00) x 3 = 36.00.
      BigDecimal bdUnit = istad.math.BDMath.add(row.getNetPrice(), row.getOverage());
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for COST call
   *
   * @return Object
   */
  public Object getCOL_COST() throws SQLException
  { // Sum of buy per unit x qty fulfilled
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null)
          continue;

      BigDecimal bdUnit = row.getBuyPrice();
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for Commission
   *
   * @return Object
   */
  public Object getCOL_COMMISSION() throws SQLException
  { // Sum of (commission of (net price)) per unit x qty fulfilled
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;

      BigDecimal bdUnit = istad.math.BDMath.multiply(row.getNetPrice(), row.getCommission());
      // Commission is a percent and is rounded to two places per unit before the quantity
      // multiply, e.g. 12.50 x 8 / 100 = 1.00, then x 3 = 3.00. Summing per-unit roundings can
      // differ from rounding the total.
      bdUnit = istad.math.BDMath.divide(bdUnit, istad.math.Constants.bd100, 2);
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for Overage Split
   *
   * @return Object
   */
  public Object getCOL_OVERAGESPLIT() throws SQLException
  { BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;

      BigDecimal bdUnit = istad.math.BDMath.multiply(row.getOverage(), row.getOveragePercent());
      bdUnit = istad.math.BDMath.divide(bdUnit, istad.math.Constants.bd100, 2);
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for Gross Commission
   *
   * @return Object
   */
  public Object getCOL_GROSS_COMMISSION() throws SQLException
  { BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;

      // Gross is commission plus overage split, each rounded to two places on its own before being
      // added.
      BigDecimal bdComm = istad.math.BDMath.multiply(row.getNetPrice(), row.getCommission());
      bdComm = istad.math.BDMath.divide(bdComm, istad.math.Constants.bd100, 2);
      BigDecimal bdOverage = istad.math.BDMath.multiply(row.getOverage(), row.getOveragePercent());
      bdOverage = istad.math.BDMath.divide(bdOverage, istad.math.Constants.bd100, 2);
      BigDecimal bdUnit = istad.math.BDMath.add(bdComm, bdOverage);
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for Agency Commission
   *
   * @return Object
   */
  public Object getCOL_AGENCY_COMMISSION() throws SQLException
  { return getCOL_GROSS_COMMISSION(); }

  /**
   * Display value for SELL call
   *
   * @return Object
   */
  public Object getCOL_SELL() throws SQLException
  { // Sum of SELL per unit x qty fulfilled
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;

      BigDecimal bdUnit = row.getSellPrice();
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for MARGIN call
   *
   * @return Object
   */
  public Object getCOL_MARGIN() throws SQLException
  { // Sum of Margin per unit x qty fulfilled
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;

      BigDecimal bdUnit = row.getMargin();
      bd = istad.math.BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
    }
    return bd;
  }

  /**
   * Display value for GP call
   *
   * @return Object
   */
  public Object getCOL_GP() throws SQLException
  { // Margin/Sell
    BigDecimal bdSell = (BigDecimal)getCOL_SELL();
    BigDecimal bdMargin = (BigDecimal)getCOL_MARGIN();
    // A zero or null sell returns null instead of dividing. The ratio is rounded to two places
    // before x100, so GP only resolves to whole percents, e.g. 40 / 120 gives 0.33, then 33.00.
    if(bdSell!=null && bdSell.doubleValue()!=0)
      return istad.math.BDMath.multiply(istad.math.BDMath.divide(bdMargin, bdSell, 2), istad.math.Constants.bd100);
    return null;
  }

  /**
   * Display value for MATERIAL COST call
   *
   * @return Object
   */
  public Object getCOL_MATERIAL_COST() throws SQLException
  { return getCOL_COST(); }

  /**
   * Display value for RESTOCK COST call
   *
   * @return Object
   */
  public Object getCOL_RESTOCK_COST() throws SQLException
  { return null; }

  /**
   * Display value for FREIGHT COST call
   *
   * @return Object
   */
  public Object getCOL_FREIGHT_COST() throws SQLException
  { return null; }

  /**
   * Display value for MATERIAL SELL call
   *
   * @return Object
   */
  public Object getCOL_MATERIAL_SELL() throws SQLException
  { // Sum total customer invoiced
    BigDecimal bd = null;
    for(int nIndex=0; nIndex<pick.getRowCount(); nIndex++)
    { CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
      ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
      if(row==null) continue;
      // Adds the row's invoiced total once per matching pick line, not scaled by fulfilled count.
      bd = istad.math.BDMath.add(bd, row.getTotalCustomerInvoiced());
    }
    return bd;
  }

  /**
   * Display value for RESTOCK SELL call
   *
   * @return Object
   */
  public Object getCOL_RESTOCK_SELL() throws SQLException
  { return null; }

  /**
   * Display value for FREIGHT SELL call
   *
   * @return Object
   */
  public Object getCOL_FREIGHT_SELL() throws SQLException
  { return null; }

  /**
   * Display value for Vendor Open
   *
   * @return Object
   */
  public Object getCOL_VENDOR_OPEN() throws SQLException
  { return BigDecimal.ZERO; }

  /**
   * Display value for Vendor Received
   *
   * @return Object
   */
  public Object getCOL_VENDOR_RECEIVED() throws SQLException
  { return null; }

  /**
   * Display value for Customer Open
   *
   * @return Object
   */
  public Object getCOL_CUSTOMER_OPEN() throws SQLException
  { // Sell - Material_Sell
    BigDecimal bdSell = (BigDecimal)getCOL_SELL();
    BigDecimal bdMaterialSell = (BigDecimal)getCOL_MATERIAL_SELL();
    // Sell minus material sell, i.e. what is still to be invoiced to the customer.
    return istad.math.BDMath.subtract(bdSell, bdMaterialSell);
  }

  /**
   * Display value for Invoiced GP
   *
   * @return Object
   */
  public Object getCOL_INVOICED_GP() throws SQLException
  { // (MaterialSell - MaterialCost) / Sell
    BigDecimal bdSell = (BigDecimal)getCOL_SELL();
    BigDecimal bdMaterialSell = (BigDecimal)getCOL_MATERIAL_SELL();
    BigDecimal bdMaterialCost = (BigDecimal)getCOL_MATERIAL_COST();
    BigDecimal bdMargin = istad.math.BDMath.subtract(bdMaterialSell, bdMaterialCost);
    // Divides by sell rather than material sell and rounds to four places, giving two decimals of
    // percent, e.g. 25 / 120 gives 0.2083, then 20.83. A zero or null sell yields 0 here, not null
    // as in GP.
    if(bdSell!=null && bdSell.doubleValue()!=0)
      return istad.math.BDMath.multiply(istad.math.BDMath.divide(bdMargin, bdSell, 4), istad.math.Constants.bd100);
    return istad.math.Constants.bd0;
  }

  /**
   * Display value for URI call
   *
   * @return Object
   */
  public Object getCOL_URI() throws SQLException
  { return new URICreator(pick).getURI(); }

  /**
   * Returns null for a null price or zero quantity so such lines add nothing. Negative quantities
   * pass through unchanged.
   */
  BigDecimal mul(int nQuantity, BigDecimal bd)
  { BigDecimal bdRC = null;
    if(bd==null || nQuantity==0)
      return bdRC;
    return bd.multiply(new BigDecimal(nQuantity));
  }

  /**
   * edit
   *
   * @param cmp Component
   */
  public void edit(Component cmp) throws Exception
  { UserLogin.getContext(cmp, 8192, 2);
    PickEditor.edit(cmp, pick.getDBID(), pick.getPickID());
  }
}
