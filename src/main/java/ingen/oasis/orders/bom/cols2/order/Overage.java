/*
 * Shows and edits a row's overage amount and checks split rows against their parent. Typing '?' on
 * a split row rescales its overage from the parent's overage-to-sell ratio and resets its net
 * price to sell minus overage. Background colour compares the parent's overage total with the sum
 * over its splits, and the tooltip flags a split whose ratio differs from the parent's at four
 * decimal places.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

public class Overage extends OrderColumnBase {

  public String getName() {
    return "Overage";
  }

  public int getType() {
    return TYPE_TEXT_RIGHT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    return styles.CFormat(row.getOverage());
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
    BigDecimal bdOld = row.getOverage();
    BigDecimal bdNew = BDMath.convert(strNew);
    // Example: parent overage 20 on sell 200 gives ratio 0.1; a split selling at 50 gets overage 5
    // and net price 45. A null or zero parent sell price leaves the ratio 0, so overage becomes 0
    // and net equals sell.
    if (row.isSplit() && StringExtras.isEqualNULL(strNew, "?")) {
      ITransactionSetRow rowParent = row.getParentRow();
      double dParentLine = 0D;
      if (rowParent.getOverage() != null && rowParent.getSellPrice() != null
          && rowParent.getSellPrice().signum() != 0)
        dParentLine = rowParent.getOverage().doubleValue()
            / rowParent.getSellPrice().doubleValue();
      BigDecimal bdSell = row.getSellPrice();
      // new BigDecimal(double) keeps the full binary expansion of the ratio, so the product can
      // carry many digits.
      BigDecimal bdOverage = BDMath.multiply(row.getSellPrice(), new BigDecimal(
          dParentLine));
      row.setNetPrice(BDMath.subtract(bdSell, bdOverage));
      row.setOverage(bdOverage);
    } else {
      if (!BDMath.equal(bdOld, bdNew))
        row.setOverage(bdNew);
    }
  }

  public Color getForeground(ITransactionSetRow row, DBObject dbo) {
    if (BDMath.isNegative(row.getOverage()))
      return Util.getNegativePriceColor();
    else
      return null;
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    Color color = null;
    if (row.isPart()) {
      if (row.isSplit()) {
        ITransactionSetRow rowP = row.getParentRow();
        if (rowP != null) {
          // Totals are overage times net quantity, for the parent here and for each of its splits
          // below.
          BigDecimal bdSell = BDMath.multiply(rowP.getOverage(), rowP
              .getNetQuantity(rowP.getQuantity()), 2);
          if (bdSell != null) {
            double dSell = bdSell.doubleValue();
            if (dSell > 0) {
              BigDecimal bdSum = BigDecimal.ZERO;
              for (ITransactionSetRow rowS : rowP.getSplits()) {
                BigDecimal bdSellS = BDMath.multiply(rowS.getOverage(), rowS
                    .getNetQuantity(rowS.getQuantity()), 2);
                bdSum = BDMath.add(bdSum, bdSellS);
              }
              double dSum = bdSum.doubleValue();
              // Example: parent 5 x 10 = 50 while splits give 5 x 4 + 5 x 5 = 45, so the cell
              // shows the not-enough colour; a zero split sum or a non-positive parent total shows
              // no colour.
              if (dSum != 0 && dSell != dSum)
                if (dSum < dSell)
                  color = Util.getAmountNotEnoughColor();
                else
                  if (dSum > dSell)
                    color = Util.getAmountTooMuch();
            }
          }
        }
      } else {
        color = Util.isDifferentColor(row, row.getOverage(), row.getOverageOld());
      }
    }
    return color;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    String tooltip = null;
    if (row.isPart()) {
      if (row.isSplit()) {
        ITransactionSetRow rowParent = row.getParentRow();
        double dParentLine = 0D;
        if (rowParent != null && rowParent.getOverage() != null && rowParent.getSellPrice() != null)
          dParentLine = rowParent.getOverage().doubleValue()
              / rowParent.getSellPrice().doubleValue();
        double dSplitLine = 0D;
        if (row.getOverage() != null && row.getSellPrice() != null)
          dSplitLine = row.getOverage().doubleValue()
              / row.getSellPrice().doubleValue();
        // Ratios are truncated to four decimal places before comparing, so 0.12345 and 0.12349
        // both give 1234 and match.
        int nParentLine = (int) (dParentLine * 10000D);
        int nSplitLine = (int) (dSplitLine * 10000D);
        if (rowParent != null && nParentLine != nSplitLine)
          tooltip = "Overage amount does not match parent line. Type '?' in the overage column to fix.";
      }
      else
        if (Util.isDifferent(row, row.getOverage(), row.getOverageOld())) {
          tooltip = "was " + row.getOverageOld();
        }
    }
    return tooltip;
  }

  public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
    return !row.isDrawings() && !row.isRebate() ? super.isEditable(row, dbo) : false;
  }

}
