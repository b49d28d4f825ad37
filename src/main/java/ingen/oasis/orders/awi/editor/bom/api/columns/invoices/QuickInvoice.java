/*
 * Drives a Y/N "QI" column that shows whether a row has a nonzero invoice quantity and, when
 * ticked, fills in what is still left to invoice. Rows that are not TransactionSetRow are marked
 * read-only on a gray background, and edits to them are ignored. On lot and profit rows a tick
 * sets the remaining net and sell amounts; on other rows it sets the quantity to released minus
 * already invoiced.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;

public class QuickInvoice extends InvoiceColumnDefinition
{
	public QuickInvoice() {
		super();
	}
	public String getName() {
		return "QI";
	}

	public int getDefaultWidth() {
		return 75;
	}

	public String getColumnType() {
		return "Boolean";
	}

	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, CHSC_INVOICELINE[] lines, boolean bIncludeAnnotations) {
		boolean b = false;
		if (rowPO instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)rowPO;
			b = setRow.getInvoiceQuantity() != 0;
		} else {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		}

		jo.set("value", b ? "Y" : "N");
	}
	public void setCellValue(ITransactionSetRow row, CHSC_INVOICELINE[] lines, String strNew) {
		boolean b;
		// Only the exact text "Y" counts as ticked; null, "y" or anything else unticks.
		if (strNew == null || !strNew.equals("Y")) {
			b = false;
		} else {
			b = true;
		}

		if (row instanceof TransactionSetRow) {
			TransactionSetRow tsrI = (TransactionSetRow)row;
			if (tsrI.isLot() || tsrI.isProfit() ) {
				// Both prices are reset to zero first, so unticking leaves them at zero.
				tsrI.setInvoiceNetPrice(BigDecimal.ZERO);
				tsrI.setInvoiceSellPrice(BigDecimal.ZERO);

				BigDecimal bdNet = BDMath.subtract(tsrI.getBuyPrice(), tsrI.getOrderTSR().getTotalVendorInvoiced());
				BigDecimal bdSell = BDMath.subtract(tsrI.getSellPrice(), tsrI.getOrderTSR().getTotalCustomerInvoiced());

				if (b) {
					tsrI.setInvoiceNetPrice(bdNet);
					tsrI.setInvoiceSellPrice(bdSell);
				}

			} else {
				int n = tsrI.getReleased();
				if (tsrI.isCustomerInvoice()) {
					n -= tsrI.getTotalCustomerInvoiceQuantity();
				} else {
					n -= tsrI.getTotalVendorInvoiceQuantity();
				}
				// For example, 10 released minus 4 already invoiced gives 6; if 12 are already
				// invoiced, the result of -2 is clamped to 0, as is any value when unticked.
				if (n < 0 || !b) {
					n = 0;
				}
				tsrI.setInvoiceQuantity(n);
			}
		}
	}
}
