package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;

import java.math.BigDecimal;

/**
 * <p>
 * Title: OpenCost.java. This class figures the open cost on a PO.
 * </p>
 * 
 */
public class OpenCost extends Text {
	/**
	 * Creates a new OpenCost control.
	 */
	public OpenCost() {
		setJustifyRight();
	}

	/**
	 * Open cost is total buy price minus total vendor invoiced, e.g. 1000.00 - 400.00 = 600.00.
	 * The PO is first translated to this transaction set's own instance.
	 */
	public void setValues() {
		if (cf.getTS() != null) {
			BigDecimal bd = null;
			ITransactionSet ts = (ITransactionSet) getControlFactory().getTS();
			CHSC_PO po = (CHSC_PO) dbo;
			po = ts.translate(po);

			// An invoice transaction set takes the buy price from its order transaction set.
			if (ts.isInvoiceTS()) {
				TransactionSet tsI = (TransactionSet) ts;
				bd = BDMath.subtract(tsI.getOrderTS().getTotalBuyPrice(po),
						ts.getTotalVendorInvoiced(po));
			} else
				bd = BDMath.subtract(ts.getTotalBuyPrice(po),
						ts.getTotalVendorInvoiced(po));
			setCaptionDollars(bd);
		}
	}

}
