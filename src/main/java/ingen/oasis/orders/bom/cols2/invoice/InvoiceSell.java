/*
 * Sell column of the invoice grid. getValue formats an invoice row's invoice sell price in one of
 * three ways: a restock percentage form, tax rounding to three or two places set by a global
 * preference, or the plain price. setValue stores an edited sell price, and getBackground and
 * getTooltip compare invoice sell with the order sell price. Vendor resell rows show nothing and
 * cannot be edited.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;

import norian.util.Debug;

public class InvoiceSell extends InvoiceColumnBase {
	public String getName() {
		return "Sell";
	}
	
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}
	
	public String getValue(BOM_data doc, ITransactionSetRow row, DBObject object) {
		String strValue = null;
		if (row instanceof TransactionSetRow) {
			// vendor resell rows show no sell price
		} else if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			boolean bTax3Decimals = false;
			try {
				// If reading the TAX_3DECIMALS preference fails, the error is logged and tax is
				// rounded to two places.
				bTax3Decimals = row.getContext().getGlobalPreferences(null).get("TAX_3DECIMALS", false);
			} catch (Exception ex) {
				Debug.logStackTrace();
			}
			// Restock rows with a nonzero sell percentage show the percentage and the price, and
			// this check comes before tax rounding.
			if (setRow.isRestock()
					&&setRow.getRestockSellPercentage()!=null
					&&setRow.getRestockSellPercentage().doubleValue()!=0)

				strValue = styles.P2Format100(setRow.getRestockSellPercentage()) +" or " + styles.CFormat(setRow.getInvoiceSellPrice());
			else if(bTax3Decimals && ((ingen.oasis.invoices.TransactionSetRow)row).isTax()){
				// Tax sell prices are rounded half up to three places before the four-place
				// formatter, for example 1.2345 becomes 1.235. A null price goes to the formatter
				// as is.
				if(setRow.getInvoiceSellPrice()!=null){
					strValue = Styles.getInstance().CFormat4(setRow.getInvoiceSellPrice().setScale(3,RoundingMode.HALF_UP));
				}else{
					strValue = Styles.getInstance().CFormat4(setRow.getInvoiceSellPrice());
				}
			}
			else if(!bTax3Decimals && ((ingen.oasis.invoices.TransactionSetRow)row).isTax()){
				if(setRow.getInvoiceSellPrice()!=null){
					// Without the preference tax is rounded to two places, so 1.2345 becomes 1.23.
					strValue = Styles.getInstance().CFormat4(setRow.getInvoiceSellPrice().setScale(2,RoundingMode.HALF_UP));
				}else{
					strValue = Styles.getInstance().CFormat4(setRow.getInvoiceSellPrice());
				}
			}else{
				strValue = Styles.getInstance().CFormat4(setRow.getInvoiceSellPrice());
			}

		} else if (object instanceof CHSC_INVOICELINE) {
			CHSC_INVOICELINE line = (CHSC_INVOICELINE)object;
			// Invoice line objects show their net price unless the invoice is a buy invoice.
			if (!line.getInvoice().isBuy())
				strValue = styles.CFormat(line.getNetPrice());
		}
		return strValue;
	}
	
	public void setValue(BOM_data doc, ITransactionSetRow row, DBObject object, String strNew) {
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			BigDecimal bd = BDMath.convert(strNew);
			setRow.setInvoiceSellPrice(bd);
			// A percent sign in a restock entry also records the converted value as the sell
			// percentage. Unlike the cost column, a plain entry leaves any existing percentage in
			// place.
			if (setRow.isRestock() && strNew.indexOf("%") >= 0) {
				setRow.setRestockSellPercentage(bd);				
			}
		}
	}
	
	public boolean isEditable(ITransactionSetRow row, DBObject object) {
		boolean bEditable = false;
		// Vendor resell rows, plain or split, are read-only. Every other invoice transaction row,
		// tax rows included, is editable.
		if (row instanceof TransactionSetRow || row instanceof TransactionSetRowSplit)
			bEditable = false;
		else if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			bEditable = true;
		}
		return bEditable;
	}
	
	public Color getBackground(ITransactionSetRow row, DBObject po) {
		Color color = null;
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			double dI = 0.0,dO = 0.0;
			// Part rows compare invoice sell price with the order sell price. Lot and profit rows
			// compare total customer invoiced with the order sell price. A colour is set only when
			// both amounts are nonzero and differ.
			if (row.isPart()) {
				BigDecimal bdI = setRow.getInvoiceSellPrice();
				BigDecimal bdO = setRow.getSellPrice();
				dI = bdI == null ? 0.0 : bdI.doubleValue();
				dO = bdO == null ? 0.0 : bdO.doubleValue();
			} else if (row.isLot() || row.isProfit()) {
				BigDecimal bdI = setRow.getTotalCustomerInvoiced();
				BigDecimal bdO = setRow.getSellPrice();
				dI = bdI == null ? 0.0 : bdI.doubleValue();
				dO = bdO == null ? 0.0 : bdO.doubleValue();
			}
			if (dO != 0.0 && dI != 0.0 && dO != dI) {
				if (dI < dO)
					color = Util.getAmountNotEnoughColor();
				else if (dI > dO)
					color = Util.getQantityTooManyColor();
			}
		}
		return color;
	}
	
	public String getTooltip(ITransactionSetRow row, DBObject po) {
		String str = null;
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			
			// The tooltip compares invoice sell price with sell price for every row kind,
			// including lot and profit rows.
			BigDecimal bdI = setRow.getInvoiceSellPrice();
			BigDecimal bdO = setRow.getSellPrice();
			double dI = bdI == null ? 0.0 : bdI.doubleValue();
			double dO = bdO == null ? 0.0 : bdO.doubleValue();
			if (dO != 0.0 && dI != 0.0 && dO != dI) {
				if (dI < dO)
					str = "under invoiced at " + Styles.getInstance().CFormat(bdI) + " order value " + Styles.getInstance().CFormat(bdO);
				else if (dI > dO)
					str = "over invoiced at " + Styles.getInstance().CFormat(bdI) + " order value " + Styles.getInstance().CFormat(bdO);
			}
		}
		return str;
	}
}
