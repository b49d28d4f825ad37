/*
 * Read-only column of extended sell. Invoice transaction rows show net quantity times invoice sell
 * price at two decimals. Invoice line objects show their own total price, with no pairing lookup.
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

public class ExtendedSellPrice extends InvoiceColumnBase {
	public String getName() {
		return "Ext. Sell";
	}
	
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}
	
	public String getValue(BOM_data doc, ITransactionSetRow row, DBObject object) {
		String strValue = null;
		if (row instanceof TransactionSetRow) {
			TransactionSetRow setRow = (TransactionSetRow)row;
			
			BigDecimal bd = setRow.getNetQuantity(setRow.getInvoiceQuantity());
			bd = BDMath.multiply(bd,setRow.getInvoiceSellPrice(),2);
			
			strValue = Styles.getInstance().CFormat(bd);
		}
		else if (object instanceof CHSC_INVOICELINE) {
			CHSC_INVOICELINE inv = (CHSC_INVOICELINE)object;
			// Unlike the cost column, the line's own total is used even on resell rows. Any other
			// row yields null.
			strValue = Styles.getInstance().CFormat(inv.getTotalPrice());
		}
		return strValue;
	}
	
	public void setValue(BOM_data doc, ITransactionSetRow row, DBObject object, String strNew) {}
	public boolean isEditable(ITransactionSetRow row, DBObject object) {return false;}
}
