/*
 * Shows and edits the sell price column of an invoice grid. Rows of the imported vendor resell
 * TransactionSetRow show a blank value. General invoice rows show their invoice sell price, or a
 * restock percentage together with that price. Any other row falls back to the model line's net
 * price, unless that line's invoice is a buy. For general invoice rows, the invoice sell figures
 * are then compared with the order sell price to set a tooltip and a background color.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Util;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;

import java.math.BigDecimal;

import norian.json.JObject;
import norian.math.BDMath;

public class Sell extends InvoiceColumnDefinition
{
	public Sell() {
		super();
	}
	public String getName() {
		return "Sell";
	}

	public int getDefaultWidth() {
		return 75;
	}

	public String getColumnType() {
		return "Currency";
	}

	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, CHSC_INVOICELINE[] lines, boolean bIncludeAnnotations) {
		String strPrice = "";
		CHSC_INVOICELINE line = getModelLine(lines);

		// This check must come before the general invoice row check, because it decides the blank
		// value for those rows.
		if (rowPO instanceof TransactionSetRow) {
			// vendor-side resell rows show no sell price
		} else if (rowPO instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)rowPO;
			// A restock row with a nonzero percentage shows the percentage followed by "or" and
			// the currency price; every other row uses the CFormat4 formatter on the invoice sell
			// price alone.
			if (setRow.isRestock() && setRow.getRestockSellPercentage() != null && setRow.getRestockSellPercentage().doubleValue() != 0 ) {
				strPrice = styles.P2Format100(setRow.getRestockSellPercentage()) + " or " + styles.CFormat(setRow.getInvoiceSellPrice());
			} else {
				strPrice = styles.CFormat4(setRow.getInvoiceSellPrice());
			}
		} else {
			if (line != null) {
				if (!line.getInvoice().isBuy()) {
					strPrice = styles.CFormat(line.getNetPrice());
				}
			}
		}
		jo.set("value", strPrice);

		if (rowPO instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)rowPO;
			String strTooltip = "";

			BigDecimal bdI = setRow.getInvoiceSellPrice();
			BigDecimal bdO = setRow.getSellPrice();
			double dI = (bdI == null) ? 0 : bdI.doubleValue();
			double dO = (bdO == null) ? 0 : bdO.doubleValue();

			// A null price is treated as zero, and both values must be nonzero and differ before a
			// tooltip is set, for example an invoice of 90 against an order of 100 reads "under
			// invoiced at" 90 "order value" 100.
			if (dO != 0 && dI != 0 && dO != dI) {
				if (dI < dO) {
					strTooltip = "under invoiced at " + styles.CFormat(bdI) + " order value " + styles.CFormat(bdO);
				} else if (dI > dO) {
					strTooltip = "over invoiced at " + styles.CFormat(bdI) + " order value " + styles.CFormat(bdO);
				}
			}
			jo.set("tooltip", strTooltip);

			double dI1 = 0;
			double dO1 = 0;

			String strBackground = "";
			// Part rows compare the invoice sell price, and lot or profit rows compare the total
			// customer invoiced amount, against the order sell price. Other rows keep both values
			// at 0, so they get no background.
			if (setRow.isPart()) {
				BigDecimal bdI1 = setRow.getInvoiceSellPrice();
				BigDecimal bdO1 = setRow.getSellPrice();
				dI1 = (bdI1 == null) ? 0 : bdI1.doubleValue();
				dO1 = (bdO1 == null) ? 0 : bdO1.doubleValue();
			} else if (setRow.isLot() || setRow.isProfit()) {
				BigDecimal bdI1 = setRow.getTotalCustomerInvoiced();
				BigDecimal bdO1 = setRow.getSellPrice();
				dI1 = (bdI1 == null) ? 0 : bdI1.doubleValue();
				dO1 = (bdO1 == null) ? 0 : bdO1.doubleValue();
			}
			// Too little invoiced uses the amount-not-enough color, and too much reuses the
			// quantity-too-many color.
			if (dO1!= 0 && dI1 != 0 && dO1 != dI1) {
				if (dI1 < dO1) {
					strBackground = Util.getAmountNotEnoughColor();
				} else if (dI1 > dO1) {
					strBackground = Util.getQantityTooManyColor();
				}
			}
			jo.set("background", strBackground);
		}
	}
	public void setCellValue(ITransactionSetRow row, CHSC_INVOICELINE[] lines, String strValue) {
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			
			// The converted number is always stored as the invoice sell price; on restock rows,
			// text containing "%" also stores the same number as the restock percentage.
			BigDecimal bd = BDMath.convert(strValue);
			setRow.setInvoiceSellPrice(bd);
			if (setRow.isRestock()) {
				if (strValue.indexOf("%") >= 0) {
					setRow.setRestockSellPercentage(bd);
				}
			}
		}
	}
}
