/*
 * Renders and edits the invoice quantity cell of a grid row by writing "value", "tooltip" and
 * "background" keys into the JSON object it is given. getCellValue takes the model line from the
 * supplied invoice lines, or else the row's vendor invoice line. It shows a fixed label for
 * special line kinds and a number for all other lines. For TransactionSetRow rows it also compares
 * total invoiced quantity with released quantity to build a tooltip on BOM rows and a color on
 * part rows. setCellValue parses the typed text into the row's invoice quantity, and on resell
 * rows it can copy that quantity to a shipment.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Util;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.util.Debug;

import java.util.ArrayList;

import norian.json.JObject;

public class Quantity extends InvoiceColumnDefinition
{
	public Quantity() {
		super();
	}
	public String getName() {
		return "Quantity";
	}

	public int getDefaultWidth() {
		return 75;
	}

	public String getColumnType() {
		return "Text";
	}

	/**
	 * The flag checks run in a fixed order and the first match wins, so a line that is both
	 * freight and tax shows "Freight". Only a line that matches none of them shows a number, and
	 * that number is the row's invoice quantity when the row is a TransactionSetRow rather than
	 * the line's own quantity.
	 */
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, CHSC_INVOICELINE[] lines, boolean bIncludeAnnotations) {
		CHSC_INVOICELINE line = getModelLine(lines);
		String strValue = "";
		// This fallback applies only to TransactionSetRow rows; for any other row type with no
		// model line, the value stays empty.
		if (line == null) {
			if (rowPO instanceof TransactionSetRow) {
				TransactionSetRow setRow = (TransactionSetRow)rowPO;
				line = setRow.getVendorInvoiceLine();
			}
		}

		if (line != null) {
			if (line.isFreight()) {
				strValue = "Freight";
			} else if (line.isDeposit()) {
				strValue = "Deposit";
			} else if (line.isOverage()) {
				// The label for an overage line depends on its invoice: it reads "Profit" on sell
				// invoices and "Overage" otherwise.
				if (line.getInvoice().isSell()) {
					strValue = "Profit";
				} else {
					strValue = "Overage";
				}
			} else if (line.isLot()) {
				strValue = "LOT";
			} else if (line.isMisc()) {
				strValue = "Misc";
			} else if (line.isTax()) {
				strValue = "TAX";
			} else if (line.isRestock()) {
				strValue = "Restock";
			} else {
				if (rowPO instanceof TransactionSetRow) {
					TransactionSetRow setRow = (TransactionSetRow)rowPO;
					strValue = "" + setRow.getInvoiceQuantity();
				} else {
					strValue = "" + line.getQuantity();
				}
			}
		}
		jo.set("value", strValue);

		if (rowPO instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)rowPO;
			String strTooltip = "";
			// A tooltip appears only when something has been invoiced and that total differs from
			// the released quantity, for example 8 invoiced against 10 released gives "8 invoice
			// 10 released".
			if (setRow.isBOM()) {
				int nQI;
				if (setRow.isCustomerInvoice()) {
					nQI = setRow.getTotalCustomerInvoiceQuantity();
				} else {
					nQI = setRow.getTotalVendorInvoiceQuantity();
				}
				if (nQI != 0) {
					int nRel = setRow.getReleased();
					if (nQI != nRel) {
						strTooltip = "" + nQI + " invoice " + nRel + " released";
					}
				}
			}
			jo.set("tooltip", strTooltip);
			String strBackground = "";
			// On part rows, a total of zero, or less than released, gets the not-enough color, and
			// more than released gets the too-many color; equal leaves the background empty. For
			// example, 12 invoiced against 10 released gives the too-many color.
			if (setRow.isPart()) {
				int nQI;
				if (setRow.isCustomerInvoice()) {
					nQI = setRow.getTotalCustomerInvoiceQuantity();
				} else {
					nQI = setRow.getTotalVendorInvoiceQuantity();
				}
				if (nQI != 0) {
					int nRel = setRow.getReleased();
					if (nQI < nRel) {
						strBackground = Util.getQantityNotEnoughColor();
					} else if (nQI > nRel) {
						strBackground = Util.getQantityTooManyColor();
					}
				} else {
					strBackground = Util.getQantityNotEnoughColor();
				}
			}
			jo.set("background", strBackground);
		}
	}
	public void setCellValue(ITransactionSetRow row, CHSC_INVOICELINE[] lines, String strValue) {
		if (row instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)row;

			// Any exception from parsing or from the setters is logged and swallowed, so a failed
			// edit leaves the row as far as it had got.
			try {
				int n = Intenger.parse(strValue, 0);
				if (n != setRow.getInvoiceQuantity()) {
					setRow.setInvoiceQuantity(n);
				}
				// The shipped quantity is copied only for resell rows that have a vendor invoice
				// line and a positive quantity, and only when exactly one shipment is found; with
				// zero or several shipments, no shipment changes.
				if (setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow) {
					ingen.oasis.invoices.resell.TransactionSetRow tsr = (ingen.oasis.invoices.resell.TransactionSetRow)setRow;
					if (tsr.getVendorInvoiceLine() != null && n > 0) {
						ArrayList<CHSC_SHIPMENTLINE> vShips =setRow.getShipments(tsr.getVendorInvoiceLine());
						if (vShips.size() == 1) {
							vShips.get(0).setQuantityShipped(n);
						}
					}
				}

			} catch (Exception ex) {
				Debug.log(ex);
			}
		}
	}
}
