/*
 * Defines the right-aligned "Sell" column of an order bill-of-materials grid, which shows and
 * edits a row's sell price and colours and annotates the cell. An edit parses the typed text and,
 * only when the amount changes, stores it and notifies an invoice transaction set. The colour and
 * tooltip methods share one split check: for a split row they compare the parent's extended sell
 * value with the sum of its splits' extended values. For other rows they compare against the old
 * price or ask the price list about the current price. Each price-list lookup commits the row's
 * context afterwards and logs any exception instead of raising it.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.ICheckResult;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

import norian.util.Debug;

public class Sell extends OrderColumnBase {
   @Override
   public String getName() {
      return "Sell";
   }

   @Override
   public int getType() {
      return TYPE_TEXT_RIGHT;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      return Styles.getInstance().CFormat4(row.getSellPrice());
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      // BDMath.equal guards the update, so an edit that leaves the amount unchanged neither calls
      // setSellPrice nor notifies the transaction set.
      BigDecimal bdOld = row.getSellPrice();
      BigDecimal bdNew = BDMath.convert(strNew);
      if (!BDMath.equal(bdOld, bdNew)) {
         row.setSellPrice(bdNew);
         // Only an invoice TransactionSet is told about the change; with any other set
         // implementation the row just gets the new price.
         if (row.getTransactionSet() instanceof TransactionSet) {
            TransactionSet itsr = (TransactionSet) row.getTransactionSet();
            itsr.invoiceChanged((TransactionSetRow) row);
         }
      }
   }

   @Override
   public Color getForeground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;

      // A negative price takes priority, and the price-list lookup is then skipped.
      if (BDMath.isNegative(row.getSellPrice())) {
         color = Util.getNegativePriceColor();
      } else if (row.isPart() && !row.isTransmitted() && StringExtras.isBlankNULL(row.getMFGQuote()) && !StringExtras.isBlankNULL(row.getPartNumber())) {
         try {
            PriceListContext plc = new PriceListContext(row.getContext());
            plc.setDBO(row.getCustomerPOLine().getPO());
            plc.setManufacturerID(row.getManufacturerID());
            plc.setNoWaitDirtyOk();

            ICheckResult cr = PriceList.getInstance().checkItem(plc, row.getPartNumber());
            if (null != cr) {
               // Only a non-null sell message from the check switches to the result's price
               // message colour; otherwise the colour stays null.
               if (null != cr.getSellMessage(row.getSellPrice())) {
                  color = cr.getPriceMessageColor();
               }
            }
            // The context is committed after the lookup; if any step throws, the exception is
            // logged and whatever colour was set so far is returned.
            row.getContext().commit();
         } catch (Exception ex) {
            Debug.getInstance().log(ex);
         }
      }

      return color;
   }

   @Override
   public Color getBackground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;
      if (row.isSplit()) {
         ITransactionSetRow rowP = row.getParentRow();
         if (rowP != null) {
            // Extended parent value is sell price times net quantity at scale 2; for example,
            // 12.50 × 4 gives 50.00.
            BigDecimal bdSell = BDMath.multiply(rowP.getSellPrice(), rowP.getNetQuantity(rowP.getQuantity()), 2);
            if (bdSell != null) {
               double dSell = bdSell.doubleValue();
               // A null product or a parent worth zero or less leaves the split uncoloured.
               if (dSell > 0) {
                  //
                  //  Get the total for the rows
                  //
                  BigDecimal bdSum = BigDecimal.ZERO;
                  for (ITransactionSetRow rowS : rowP.getSplits()) {
                     BigDecimal bdSellS = BDMath.multiply(rowS.getSellPrice(), rowS.getNetQuantity(rowS.getQuantity()), 2);
                     // Example: for a parent worth 50.00, splits of 30.00 and 15.00 sum to 45.00,
                     // which gets the not-enough colour; splits of 30.00 and 25.00 sum to 55.00,
                     // which gets the too-much colour.
                     bdSum = BDMath.add(bdSum, bdSellS);
                  }
                  double dSum = bdSum.doubleValue();
                  // A zero sum gives no colour, and so does an exact match.
                  if (dSum != 0) {
                     if (dSell != dSum) {
                        if (dSum < dSell) {
                           color = Util.getAmountNotEnoughColor();
                        } else if (dSum > dSell) {
                           color = Util.getAmountTooMuch();
                        }
                     }
                  }
               }
            }
         }
      } else if (row.isPart()) {
         // Non-split parts are coloured by Util according to whether the price differs from the
         // stored old price.
         color = Util.isDifferentColor(row, row.getSellPrice(), row.getSellPriceOld());
      }
      return color;
   }

   @Override
   public String getTooltip(ITransactionSetRow row, DBObject dbo) {
      String str = null;

      if (row.isSplit()) {
         ITransactionSetRow rowP = row.getParentRow();
         BigDecimal bdSell = rowP == null ? null : BDMath.multiply(rowP.getSellPrice(), rowP.getNetQuantity(rowP.getQuantity()), 2);
         // A missing parent or a null product counts as 0, which produces no message.
         double dSell = (null == bdSell ? 0d : bdSell.doubleValue());
         // rowP is non-null inside this branch, because a missing parent forces dSell to 0.
         if (dSell > 0) {
            //
            //  Get the total for the rows
            //
            BigDecimal bdSum = BigDecimal.ZERO;
            for (ITransactionSetRow rowS : rowP.getSplits()) {
               BigDecimal bdSellS = BDMath.multiply(rowS.getSellPrice(), rowS.getNetQuantity(rowS.getQuantity()), 2);
               bdSum = BDMath.add(bdSum, bdSellS);
            }
            double dSum = bdSum.doubleValue();
            if (dSum != 0) {
               if (dSell != dSum) {
                  if (dSum < dSell) {
                     // Both formatted totals go into the message so the user can see the size of
                     // the mismatch.
                     str = "factory item value " + Styles.getInstance().CFormat4(bdSum) + " is less that item value of " + Styles.getInstance().CFormat4(bdSell);
                  } else if (dSum > dSell) {
                     str = "factory item value " + Styles.getInstance().CFormat4(bdSum) + " is more that item value of " + Styles.getInstance().CFormat4(bdSell);
                  }
               }
            }
         }
      } else if (Util.isDifferent(row, row.getSellPrice(), row.getSellPriceOld())) {
         // A difference from the old price takes precedence over any price-list message.
         str = "was " + row.getSellPriceOld();
      } else if (row.isPart() && !row.isTransmitted()) {
         try {
            PriceListContext plc = new PriceListContext(row.getContext());
            plc.setDBO(row.getCustomerPOLine().getPO());
            plc.setManufacturerID(row.getManufacturerID());
            // Unlike getForeground, this lookup also sets the customer to the PO's distributor and
            // does not require a part number or an empty manufacturer quote, so a tooltip can
            // appear on a cell that is not coloured.
            plc.setCustomerID(row.getCustomerPOLine().getPO().getDistributorID());
            plc.setNoWaitDirtyOk();

            ICheckResult cr = PriceList.getInstance().checkItem(plc, row.getPartNumber());
            if (null != cr) {
               str = cr.getSellMessage(row.getSellPrice());
            }
            row.getContext().commit();
         } catch (Exception ex) {
            Debug.getInstance().log(ex);
         }
      }

      return str;
   }

   @Override
   public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
      boolean b = false;
      // Drawings rows are never editable; all other rows defer to the base column's rule.
      if (row.isDrawings()) {
         b = false;
      } else {
         b = super.isEditable(row, dbo);
      }
      return b;
   }
}
