/*
 * Shows and edits a row's net price, formatted with CFormat4, and colours it against a price list
 * floor. A changed value is pushed on: order rows go through AutoPLU.updateNetPrice, and invoice
 * rows notify their invoice transaction set. getForeground and getTooltip compute the same floor,
 * the lower of the part's OPrice and overageable price, and flag untransmitted part rows with no
 * MFG quote and a part number whose net price falls under a positive floor; a negative price or a
 * changed value takes precedence.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

public class NetPrice extends OrderColumnBase {

  public String getName() {
    return "Net Price";
  }

  public int getType() {
    return TYPE_TEXT_RIGHT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    return Styles.getInstance().CFormat4(row.getNetPrice());
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
    BigDecimal bdOld = row.getNetPrice();
    BigDecimal bdNew = BDMath.convert(strNew);
    // Nothing is stored or propagated when the parsed value equals the current one.
    if (!BDMath.equal(bdOld, bdNew)) {
      row.setNetPrice(bdNew);
      // Two TransactionSetRow types apply here: the order row class goes to AutoPLU, while the
      // invoice row class is reached only through the transaction set check below.
      if (row instanceof TransactionSetRow) {
        AutoPLU.updateNetPrice(data.getComponent(), (TransactionSetRow) row);
      }
      else
        if (row.getTransactionSet() instanceof TransactionSet) {
          TransactionSet itsr = (TransactionSet) row.getTransactionSet();
          itsr.invoiceChanged((ingen.oasis.invoices.TransactionSetRow) row);
        }
    }
  }

  public Color getForeground(ITransactionSetRow row, DBObject dbo) {
    Color color = null;
    if (BDMath.isNegative(row.getNetPrice())) {
      color = Util.getNegativePriceColor();
    }
    else
      // if its a part then check if the net price is less than the minimum as per price list
      if (row.isPart() && !row.isTransmitted() && StringExtras.isBlankNULL(row.getMFGQuote()) && !StringExtras.isBlankNULL(row.getPartNumber())) {
        try {
          if (StringExtras.isBlankNULL(row.getMFGQuote())) {
            PriceListContext plc = new PriceListContext(row.getContext());
            plc.setDBO(row.getCustomerPOLine());
            // This lookup sets setNoWaitDirtyOk and commits the row context afterward; the tooltip
            // lookup below does neither.
            plc.setNoWaitDirtyOk();
            Part part = PriceList.getInstance().getPart(plc, row.getPartNumber());
            if (part != null) {
              BigDecimal bdNet = part.getOPrice();
              // Example: OPrice 10 and overageable price 8 give a floor of 8, so a net price of
              // 7.50 turns the foreground to the below-low colour.
              if (BDMath.lessThan(part.getOverageablePrice(), bdNet)) {
                bdNet = part.getOverageablePrice();
              }
              // A null, zero or negative floor never flags the row.
              if (bdNet != null && bdNet.doubleValue() > 0 && BDMath.lessThan(row.getNetPrice(), bdNet)) {
                color = Util.getBelowLowPriceColor();
              }
            }
            row.getContext().commit();
          }
        }
        catch (Exception ex) {
          Debug.log(ex);
        }
      }
    return color;
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    Color color;
    if (row.isPart()) {
      color = Util.isDifferentColor(row, row.getNetPrice(), row.getNetPriceOld());
    }
    else {
      color = Util.getSameColor();
    }
    return color;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    String tooltip = null;
    if (Util.isDifferent(row, row.getNetPrice(), row.getNetPriceOld())) {
      tooltip = "was " + row.getNetPriceOld();
    }
    else
      // if its a part then check if the net price is less than the minimum as per price list
      if (row.isPart() && !row.isTransmitted() && StringExtras.isBlankNULL(row.getMFGQuote()) && !StringExtras.isBlankNULL(row.getPartNumber())) {
        try {
          PriceListContext plc = new PriceListContext(row.getContext());
          plc.setDBO(row.getCustomerPOLine());
          Part part = PriceList.getInstance().getPart(plc, row.getPartNumber());
          if (part != null) {
            BigDecimal bdNet = part.getOPrice();
            if (BDMath.lessThan(part.getOverageablePrice(), bdNet)) {
              bdNet = part.getOverageablePrice();
            }
            if (bdNet != null && bdNet.doubleValue() > 0 && BDMath.lessThan(row.getNetPrice(), bdNet)) {
              tooltip = "Price below minimum of " + Styles.getInstance().CFormat(bdNet);
            }
          }
        }
        catch (Exception ex) {
          Debug.log(ex);
        }
      }
    return tooltip;
  }
  
  public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
    // Drawings and rebate rows are never editable; others follow the base rules.
    return !row.isDrawings() && !row.isRebate() ? super.isEditable(row, dbo) : false;
  }

}
