/*
 * Part column of the invoice grid, whose cells and editing CatalogNumber also uses. A cell shows
 * the row's part number; for an invoice line it shows a label chosen by line kind, and ordinary
 * lines get invoice-number annotations from getAnnotation. setValue strips those annotations from
 * edited text before storing the invoice part number.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.DBObject;
import istad.util.StringExtras;

public class Part extends InvoiceColumnBase {
	public String getName() {
		return "Part";
	}
	
	public int getType() {
		return TYPE_PART;
	}
	
	public String getValue(BOM_data doc, ITransactionSetRow row, DBObject object) {
		String str = row.getPartNumber();
		if (object instanceof CHSC_INVOICELINE) {
			CHSC_INVOICELINE line = (CHSC_INVOICELINE)object;
			str = line.getPartNumber();
			line.getInvoice();
			if (line.isTax()) {
				// Tax lines show the account and the tax rate, formatted as a percentage with four
				// places.
				str = line.getAccountID() + " @ " + styles.P4Format100(line.getTaxRate());
			} else if (line.isRestock()) {
				str = "Restock";
			} else if (line.isFreight()) {
				if (StringExtras.isBlankNULL(line.getPartNumber()))
					str = "Freight";
				else
					str = line.getPartNumber();
			} else if (line.isMisc()) {
				if (StringExtras.isBlankNULL(str))
					str = "Misc";
			} else if (line.isDeposit()) {
				str = "Deposit";
			}
			else {
				// If the line's part number is null or matches the row's, only the annotation is
				// shown. Otherwise the line's number and a "  - " separator come before it.
				if (StringExtras.isEqualNULL(row.getPartNumber(), str) || str == null)
					str = "";
				else
					str += "  - ";
				str += getAnnotation(row, object);
			}
		}
		return str;
	}
	
	/**
	 * Commissioned invoices add INV# and sell invoices add CI#. If the row maps a sell line to a
	 * vendor line, that vendor line's invoice is checked next, after a comma. A buy invoice then
	 * adds VI#.
	 */
	String getAnnotation(ITransactionSetRow row, DBObject object) {
		CHSC_INVOICELINE line = (CHSC_INVOICELINE)object;
		CHSC_INVOICE invoice = line.getInvoice();
		String str = "";
		if (invoice.isCommissioned())
			str += "    INV# " + invoice.getInvoiceNumber();
		else if (invoice.isSell()) {
			str += "    CI# " + invoice.getInvoiceNumber();
			
			CHSC_INVOICELINE lineV = row.getVendorInvoice(line);
			if (lineV != null) {
				line = lineV;
				invoice = line.getInvoice();
				str += ",  ";
			}
		}
		if (invoice.isBuy()) {
			str += "    VI# " + invoice.getInvoiceNumber();
		}
		
		return str;
	}
	
	public void setValue(BOM_data doc, ITransactionSetRow row, DBObject object, String strNew) {
		String strOld = row.getPartNumber();
		if (!StringExtras.isEqualNULL(strOld, strNew)) {
			// a value starting with an invoice annotation is ignored
			if (strNew!=null&&(strNew.trim().startsWith("CI#")||strNew.trim().startsWith("VI#")))
				return;
			
			if (row instanceof TransactionSetRow) {
				if (strNew != null) {
					// Both the separator-prefixed and the bare annotation are removed, so text
					// shown by getValue goes back to the plain part number.
					String strAnnotation = getAnnotation(row, object);
					strNew = StringExtras.replace(strNew, "  - " + strAnnotation, "");
					strNew = StringExtras.replace(strNew, strAnnotation, "");
				}
				TransactionSetRow tsr = (TransactionSetRow)row;
				tsr.setInvoicePartNumber(strNew);
			}
		}
	}
	
	public boolean isEditable(ITransactionSetRow row, DBObject object) {
		boolean bEditable = false;
		if (row instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)row;
			// Only invoice transaction rows that are not tax, restock or deposit rows may edit the
			// part.
			bEditable = setRow.isTax() ? false : (setRow.isRestock() ? false : (setRow.isDeposit() ? false : true));
		}
		return bEditable;
	}
}
