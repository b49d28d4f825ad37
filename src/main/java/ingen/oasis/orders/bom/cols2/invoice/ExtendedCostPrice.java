/*
 * Read-only column of extended cost. Invoice transaction rows show net quantity times invoice net
 * price. Invoice line objects show the line's total price, and on resell rows a customer line is
 * first swapped for its paired line.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;

import java.math.BigDecimal;

public class ExtendedCostPrice extends InvoiceColumnBase {
	public String getName() {
		return "Ext. Cost";
	}
	
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}
	
	public String getValue(BOM_data doc, ITransactionSetRow row, DBObject object) {
		String strValue = null;
		if (row instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)row;
			
			BigDecimal bd = setRow.getNetQuantity(setRow.getInvoiceQuantity());
			// The product is kept at two decimal places before currency formatting.
			bd = BDMath.multiply(bd,setRow.getInvoiceNetPrice(),2);
			
			strValue = Styles.getInstance().CFormat(bd);
		}
		else if (object instanceof CHSC_INVOICELINE) {
			CHSC_INVOICELINE inv = (CHSC_INVOICELINE)object;
			if (row instanceof ingen.oasis.orders.resell.TransactionSetRow) {
				// When the shown line is the first element of a pair, the second element replaces
				// it. A null partner leaves the cell blank.
				for(CHSC_INVOICELINE[] p : row.getInvoicePairs()) {
					if (p[0] == inv)
						inv = p[1];
				}
			}
			if (inv == null) {
				strValue = "";
			}
			else {
				strValue = Styles.getInstance().CFormat(inv.getTotalPrice());
			}
		}
		return strValue;
	}
	
	public void setValue(BOM_data doc, ITransactionSetRow row, DBObject object, String strNew) {}
	public boolean isEditable(ITransactionSetRow row, DBObject object) {return false;}
}
