/*
 * Builds and applies the editable unit-cost cell of an order grid, reading and writing the row's
 * buy price. getCellValue formats the price, locks the cell once the customer order is transmitted
 * (split rows excepted) and colours it for negative cost, for part changes, or when a parent's
 * split costs do not add up to the parent's cost. setCellValue stores a new cost; on a split row
 * it also sets the first linked invoice pair's net prices and rescales the split's sell price by
 * the parent's sell-to-cost ratio. Later jo.set calls for the same key replace earlier ones, so
 * the order of the checks decides which colour and tooltip win.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.TransactionSetRowSplit;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JObject;

public class Cost extends OrderColumnDefinition {

  @Override
  public String getName() { return "Cost"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Currency"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    jo.set("value", Styles.getInstance().CFormat(row.getBuyPrice()));
    // Split rows stay editable after transmission, matching the guard in setCellValue.
    if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted()) {
      jo.set("editable", "N");
      jo.set("background", "#F4F4F4");
    }
    // A split mismatch below can replace this tooltip, since it is set later.
    if (BDMath.isNegative(row.getBuyPrice())) {
      jo.set("foreground", Util.getNegativePriceColor());
      jo.set("tooltip", "Negative cost.");
    }
    // For a split the check is against its parent: the parent's extended cost is compared with the
    // summed extended costs of all of the parent's splits.
    if (row.isSplit()) {
      ITransactionSetRow rowP = row.getParentRow();
      if (rowP != null) {
        // Extended cost is buy price times net quantity at scale 2, e.g. 10.00 x 3 = 30.00; a null
        // product counts as 0, which skips the check.
        BigDecimal bdCost = BDMath.multiply(rowP.getBuyPrice(), rowP.getNetQuantity(rowP.getQuantity()), 2);
        double dCost = (bdCost == null) ? 0 : bdCost.doubleValue();
        if (dCost > 0) {
          BigDecimal bdSum = BigDecimal.ZERO;
          for (ITransactionSetRow rowS : rowP.getSplits()) {
            BigDecimal bdCostS = BDMath.multiply(rowS.getBuyPrice(), rowS.getNetQuantity(rowS.getQuantity()), 2);
            bdSum = BDMath.add(bdSum, bdCostS);
          }
          double dSum = bdSum.doubleValue();
          // Nothing is flagged when the splits sum to 0 or match exactly; e.g. parent 30.00
          // against splits 12.00 + 15.00 = 27.00 gets the "not enough" colour.
          if (dSum != 0 && dCost != dSum) {
            if (dSum < dCost) {
              jo.set("background", Util.getAmountNotEnoughColor());
              jo.set("tooltip", "Factory item values are less than ordered item.");
            } else if (dSum > dCost) {
              jo.set("background", Util.getAmountTooMuch());
              jo.set("tooltip", "Factory item values are MORE than ordered item.");
            }
          }
        }
      }
    } else if (row.isPart()) {
      String str = Util.isDifferentColor(row, row.getBuyPrice(), row.getBuyPriceOld());
      if (str != null) {
        jo.set("background", str);
      }
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow row, String strNew) {
    // Writes go through only for splits or before the customer order is transmitted; other edits
    // are ignored without error.
    if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted()) {
      BigDecimal bdOld = row.getBuyPrice();
      BigDecimal bdNew = BDMath.convert(strNew);
      // An unchanged value returns early, so neither the invoice lines nor the sell price are
      // touched.
      if (!BDMath.equal(bdOld,bdNew)) {
        row.setBuyPrice(bdNew);
        // for a split, also update the net price on the linked invoice lines
        if (row.isSplit()) {
          // Each of the three split row types carries its own invoice pairs; whichever type
          // matches supplies the list, and only the first pair is used below.
          ArrayList<CHSC_INVOICELINE[]> vPairs = null;
          if (row instanceof TransactionSetRowSplit) {
            TransactionSetRowSplit tsrs = (TransactionSetRowSplit) row;
            vPairs = tsrs.getInvoicePairs();
          }
          if (row instanceof ingen.oasis.invoices.resell.customer.TransactionSetRowSplit) {
            ingen.oasis.invoices.resell.customer.TransactionSetRowSplit tsrs = (ingen.oasis.invoices.resell.customer.TransactionSetRowSplit) row;
            vPairs = tsrs.getInvoicePairs();
          }
          if (row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit) {
            ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit tsrs = (ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit) row;
            vPairs = tsrs.getInvoicePairs();
          }
          if ((vPairs != null) && (vPairs.size() > 0) && vPairs.get(0)[0] != null) {
            vPairs.get(0)[0].setNetPrice(bdNew); // HACK - set Factory Invoice 'Net Price' == Cost
          }

          // Finds the parent by identity among every row's splits; if none holds this row, the
          // sell price is left unchanged.
          ITransactionSetRow tsr = null;
          for (ITransactionSetRow r: row.getTransactionSet().getRows()) {
            for (ITransactionSetRow rs : r.getSplits()) {
              if (rs == row) {
                tsr = r;
              }
            }
          }
          if (tsr != null) {
            BigDecimal bdSell = tsr.getSellPrice();
            double dSell = (bdSell == null) ? 0 : bdSell.doubleValue();
            BigDecimal bdCost = tsr.getNetPrice();
            double dCost = (bdCost == null) ? 0 : bdCost.doubleValue();
            // When the parent has neither sell nor net price, the customer PO's totals supply the
            // ratio.
            if (dSell == 0 && dCost == 0) {
              dSell = row.getTransactionSet().getCustomerPO().getTotalSellPrice().doubleValue();
              dCost = row.getTransactionSet().getCustomerPO().getTotalNetPrice().doubleValue();
            }
            // skip when there is no cost to avoid dividing by zero
            if (dCost != 0) {
              // The sell price keeps the parent's margin ratio, e.g. sell 120 over cost 100 gives
              // 1.2, so a new cost of 50.00 yields sell 60.00 after HALF_UP rounding to 2 places.
              double dRatio =  dSell / dCost;
              BigDecimal bdNewSell = bdNew.multiply(new BigDecimal(dRatio)).setScale(2, BigDecimal.ROUND_HALF_UP);
              row.setSellPrice(bdNewSell);
              if ((vPairs != null) && (vPairs.size() > 0) && vPairs.get(0)[1] != null) {
                vPairs.get(0)[1].setNetPrice(bdNew); // HACK - set Customer Invoice 'Net Price' == Cost
              }
            }
          }
        }
      }
    }
  }
}
