/*
 * Shows a PO's open sell amount, the total sell price minus what the customer has been invoiced,
 * as a right-justified dollar caption. When the amount goes negative it warns about over-invoicing
 * once per control instance.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.swing.Message;

import java.math.BigDecimal;

/**
 * <p>
 * Title: OpenSell.java. This class figures the open sell amount on a PO.
 * </p>
 * 
 */
public class OpenSell extends Text {
	boolean bWarned = false;

	/**
	 * Creates a new OpenSell control.
	 */
	public OpenSell() {
		setJustifyRight();
	}

	public void setValues() {
		if (cf.getTS() != null) {
			BigDecimal bd = null;
			ITransactionSet ts = (ITransactionSet) getControlFactory().getTS();
			CHSC_PO po = ts.getCustomerPO();
			bd =
				BDMath.subtract(po.getTotalSellPrice(), ts
						.getTotalCustomerInvoiced(po));
			setCaptionDollars(bd);
			if (bd != null && bd.doubleValue() < 0 && !bWarned) {
				if (getControlFactory().showPopups())
					Message.msg(
						this,
						"Over invoiced!",
						"Order is showing over invoiced. Please double check invoice values.");
				// Set even when popups are off, so a later refresh with popups on stays silent for
				// this instance.
				bWarned = true;
			}
		}
	}
}
