/*
 * Cost column of the invoice grid. getValue shows an invoice row's net price, or a restock
 * percentage next to it. setValue stores an edited cost and, for customer invoice rows, rescales
 * the invoice sell price to keep the order's sell-to-cost ratio. getBackground and getTooltip flag
 * a cost that differs from the expected order value. Lot rows of customer resell invoices show no
 * cost, and tax rows and customer resell rows cannot be edited.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.customer.TransactionSetRow;
import ingen.oasis.invoices.resell.customer.TransactionSetRowSplit;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.util.Debug;

import java.awt.Color;
import java.math.BigDecimal;

public class InvoiceCost extends InvoiceColumnBase {
	public String getName() {
		return "Cost";
	}
	
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}
	
	public String getValue(BOM_data doc, ITransactionSetRow row, DBObject object) {
		String strValue = null;
		if (row instanceof TransactionSetRow && row.isLot()) {
			// lot rows of customer resell invoices show no cost
		} else if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			// A restock row with a nonzero cost percentage shows the percentage and the net price
			// joined by "or". A null or zero percentage falls back to the price alone.
			if (setRow.isRestock()
					&& setRow.getRestockCostPercentage() != null
					&& setRow.getRestockCostPercentage().doubleValue() != 0)
				strValue = styles.P2Format100(setRow.getRestockCostPercentage()) +" or " + styles.CFormat(setRow.getInvoiceNetPrice());
			else
				strValue = styles.CFormat(setRow.getInvoiceNetPrice());
			
		} else if (object instanceof CHSC_INVOICELINE) {
			CHSC_INVOICELINE line = (CHSC_INVOICELINE)object;
			// Invoice line objects show their net price only when the invoice is not a sell
			// invoice; otherwise the cell stays null.
			if (!line.getInvoice().isSell())
				strValue = styles.CFormat(line.getNetPrice());
		}
		return strValue;
	}
	
	public void setValue(BOM_data doc, ITransactionSetRow row, DBObject object, String strNew) {
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			// The converted value is stored as the net price even when the text carries a percent
			// sign. A restock entry with "%" also sets both the cost and sell percentages from
			// that same value.
			BigDecimal bd = BDMath.convert(strNew);
			setRow.setInvoiceNetPrice(bd);
			if (setRow.isRestock() && strNew.indexOf("%") >= 0) {
				setRow.setRestockCostPercentage(bd);
				setRow.setRestockSellPercentage(bd);
			} else {
				// Any other entry clears the restock cost percentage, so getValue stops showing
				// the percentage form.
				setRow.setRestockCostPercentage(null);
				
				if (setRow.isCustomerInvoice()) {
					ingen.oasis.invoices.TransactionSetRow tsrs = setRow;
					
					// Freight and tax lines on customer invoices take the order sell price
					// unchanged instead of a ratio-scaled one.
					if (tsrs.getCustomerInvoiceLine().isFreight() || tsrs.getCustomerInvoiceLine().isTax()) {
						setRow.setInvoiceSellPrice(tsrs.getSellPrice());
					} else {
						BigDecimal bdSell = tsrs.getSellPrice();
						double dSell = bdSell == null ? 0.0 : bdSell.doubleValue();
						BigDecimal bdCost = tsrs.getNetPrice();
						double dCost = bdCost == null ? 0.0 : bdCost.doubleValue();
						
						// When both order prices are zero or missing, a resell row tries the
						// totals of the vendor invoice's PO. A failure is logged and the zeros are
						// kept.
						if (dSell == 0 && dCost == 0 && tsrs instanceof ingen.oasis.invoices.resell.TransactionSetRow) {
							//try to use original po netprice/sellprice total
							try {
								ingen.oasis.invoices.resell.TransactionSetRow tsrsV = (ingen.oasis.invoices.resell.TransactionSetRow)tsrs;
								CHSC_PO po = tsrsV.getVendorInvoiceLine().getInvoice().getPO(row.getContext());
								dSell = tsrs.getTransactionSet().getTotalSellPrice(po,true).doubleValue();
								dCost = po.getTotalNetPrice().doubleValue();
							} catch (Exception ex) {
								Debug.log(ex);
							}
						}
						
						// The last fallback takes the ratio from the customer PO's sell and net
						// totals.
						if (dSell == 0 && dCost == 0) {
							CHSC_PO po = tsrs.getTransactionSet().getCustomerPO();
							dSell = po.getTotalSellPrice().doubleValue();
							dCost = po.getTotalNetPrice().doubleValue();
						}
						
						// With a zero cost the ratio is undefined, so the invoice sell price is
						// left unchanged. For example, sell 150 and cost 100 give a ratio of 1.5,
						// so an entered cost of 40 sets sell to 60.00, rounded half up to two
						// places.
						if (dCost != 0) {
							double dRatio = dSell / dCost;
							BigDecimal bdNewSell = bd.multiply(new BigDecimal(dRatio)).setScale(2,BigDecimal.ROUND_HALF_UP);
							setRow.setInvoiceSellPrice(bdNewSell);
						}
					}
				}
			}
		}
	}
	
	public boolean isEditable(ITransactionSetRow row, DBObject object) {
		boolean bEditable = false;
		// Customer resell rows, plain and split, are read-only. Other invoice transaction rows are
		// editable unless they are tax rows, and any other row type is not editable.
		if (row instanceof TransactionSetRow || row instanceof TransactionSetRowSplit)
			bEditable = false;
		else if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			bEditable = setRow.isTax() ? false : true;
		}
		return bEditable;
	}
	
	public Color getBackground(ITransactionSetRow row, DBObject po) {
		Color color = null;
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			// Part rows compare invoice net price with buy price, while lot and profit rows
			// compare total vendor invoiced with net price. If either side is zero, or both are
			// equal, the colour is null rather than the base default. For example, 90 invoiced
			// against 100 gets the not-enough colour and 110 gets the too-many colour.
			double dI = 0.0,dO = 0.0;
			if (row.isPart()) {
				BigDecimal bdI = setRow.getInvoiceNetPrice();
				BigDecimal bdO = setRow.getBuyPrice();
				dI = bdI == null ? 0.0 : bdI.doubleValue();
				dO = bdO == null ? 0.0 : bdO.doubleValue();
			} else if (row.isLot() || row.isProfit()) {
				BigDecimal bdI = setRow.getTotalVendorInvoiced();
				BigDecimal bdO = setRow.getNetPrice();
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
	
	/**
	 * Every row kind compares invoice net price with buy price here, even lot and profit rows, for
	 * which getBackground uses other amounts.
	 */
	public String getTooltip(ITransactionSetRow row, DBObject po) {
		String str = null;
		if (row instanceof ingen.oasis.invoices.TransactionSetRow) {
			ingen.oasis.invoices.TransactionSetRow setRow = (ingen.oasis.invoices.TransactionSetRow)row;
			
			BigDecimal bdI = setRow.getInvoiceNetPrice();
			BigDecimal bdO = setRow.getBuyPrice();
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
