/*
 * Defines the Sell currency column of the order bill-of-materials grid. getCellValue writes the
 * formatted sell price into the cell JSON, then adds read-only, color and tooltip annotations in a
 * fixed sequence, so later steps overwrite keys set by earlier ones: first the transmitted grey
 * background, then a negative-price or price-list foreground, then a split-total or changed-value
 * background. setCellValue parses an edited value back into the row and notifies the transaction
 * set when the price really changes.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.ICheckResult;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;

import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class Sell extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Sell";
	}

	@Override
	public int getDefaultWidth() {
		return 100;
	}

	@Override
	public String getColumnType() {
		return "Currency";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
		jo.set("value", Styles.getInstance().CFormat4(row.getSellPrice()));

		// Only non-split rows lock once the customer order is transmitted; split rows stay
		// editable so their values can still be balanced against the parent.
		if (!row.isSplit()) {
			if (row.getTransactionSet().isCustomerOrderTransmitted()) {
				jo.set("editable", "N");
				jo.set("background", "#F4F4F4");
			}
		}

		// A negative price wins over the price-list check. That check runs only for untransmitted
		// parts that have a part number and no manufacturer quote.
		if (BDMath.isNegative(row.getSellPrice())) {
			jo.set("foreground", Util.getNegativePriceColor());
		} else if (row.isPart() && !row.isTransmitted() && NString.isBlank(row.getMFGQuote()) && !NString.isBlank(row.getPartNumber())) {
			try {
				PriceListContext plc = new PriceListContext(row.getContext());
				plc.setDBO(row.getCustomerPOLine().getPO());
				plc.setManufacturerID(row.getManufacturerID());
				// The lookup is scoped to the purchase order and manufacturer of this row.
				plc.setNoWaitDirtyOk();
				
				ICheckResult cr = PriceList.getInstance().checkItem(plc, row.getPartNumber());
				if (cr != null) {
					// Messages are taken in priority order: sell-price message, item message,
					// pricing-date message, and finally the all-good color when the item exists.
					// Only the first one found is shown.
					if (cr.getSellMessage(row.getSellPrice()) != null) {
						jo.set("foreground", convert(cr.getPriceMessageColor()));
						jo.set("tooltip", cr.getSellMessage(row.getSellPrice()));
					} else if (cr.getItemMessage() != null) {
						jo.set("foreground", convert(cr.getItemMessageColor()));
						jo.set("tooltip", cr.getItemMessage());
					} else if (cr.getPricingDateMessage() != null) {
						jo.set("foreground", convert(cr.getPricingDateMessageColor()));
						jo.set("tooltip", cr.getPricingDateMessage());
					} else if (cr.exists()) {
						jo.set("foreground", convert(cr.getAllGoodColor()));
					}					
				}
				
				// The row context is committed after the lookup. A failure in the lookup or the
				// commit is logged rather than rethrown, so the cell still renders, keeping any
				// colors that were already set.
				row.getContext().commit();
			} catch (IllegalStateException | SQLException ex) {
				Debug.getInstance().log(ex);
			}
		}

		if (row.isSplit()) {
			// compute total value of all splits and show error if it doesn't agree with parent
			ITransactionSetRow rowP = row.getParentRow();
			if (rowP != null) {
				// The parent value is sell price times net quantity, with a scale argument of 2.
				// For example, 10.00 × 5 gives 50.00.
				BigDecimal bdSell = BDMath.multiply(rowP.getSellPrice(), rowP.getNetQuantity(rowP.getQuantity()), 2);
				if (bdSell != null) {					
					double dSell = bdSell.doubleValue();
					// A parent value that is zero, negative or null skips the split check.
					if (dSell > 0) {
						BigDecimal bdSum = BigDecimal.ZERO;
						for (ITransactionSetRow rowS : rowP.getSplits()) {
							BigDecimal bdSellS = BDMath.multiply(rowS.getSellPrice(), rowS.getNetQuantity(rowS.getQuantity()), 2);
							bdSum = BDMath.add(bdSum, bdSellS);
						}
						double dSum = bdSum.doubleValue();
						
						// A sum of zero means the splits carry no value yet, so no warning is
						// shown. With a parent value of 50.00 and splits of 20.00 and 25.00, the
						// sum is 45.00, which gets the not-enough color and tooltip.
						if (dSum != 0 && dSell != dSum) {
							if (dSum < dSell) {
								jo.set("background", Util.getAmountNotEnoughColor());
								jo.set("tooltip", "factory item value " + Styles.getInstance().CFormat4(bdSum) + " is less that item value of " + Styles.getInstance().CFormat4(bdSell));
							} else if (dSum > dSell) {
								jo.set("background", Util.getAmountTooMuch());
								jo.set("tooltip", "factory item value " + Styles.getInstance().CFormat4(bdSum) + " is more that item value of " + Styles.getInstance().CFormat4(bdSell));
							}
						}
					}
				}
			}
		} else if (row.isPart()) {	
			// The background is set only when a color is returned. A part whose price is unchanged
			// keeps any grey background set earlier.
			String str = Util.isDifferentColor(row, row.getSellPrice(), row.getSellPriceOld());
			if (str != null) {
				jo.set("background", str);
			}
		}
	}

	@Override
	public void setCellValue(ITransactionSetRow row, String strNew) {
		// Edits to non-split rows are ignored once the order is transmitted; split rows can still
		// be edited.
		if (!row.isSplit()) {
			if (row.getTransactionSet().isCustomerOrderTransmitted()) {
				return;
			}
		}

		BigDecimal bdOld = row.getSellPrice();
		BigDecimal bdNew = BDMath.convert(strNew);
		// Nothing is written, and no change notification is sent, when the parsed value equals the
		// current price.
		if (!BDMath.equal(bdOld, bdNew)) {
			row.setSellPrice(bdNew);
			// Only a concrete TransactionSet is told about the change; other implementations are
			// left alone.
			if (row.getTransactionSet() instanceof TransactionSet) {
				TransactionSet itsr = (TransactionSet) row.getTransactionSet();
				itsr.invoiceChanged((TransactionSetRow) row);
			}
		}
	}

}
