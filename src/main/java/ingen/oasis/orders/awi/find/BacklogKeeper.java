/*
 * Decides whether a purchase order stays in a find result when the backlog control value is "Y".
 * Closed orders and canceled orders are dropped. Any other order is kept only while it still has
 * an uninvoiced balance or an amount due. Any other control value, or a row that is not a purchase
 * order, is kept.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

import norian.util.NString;

public class BacklogKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;

		if (oCtrlValue instanceof String) {
			String strCtrlValue = (String) oCtrlValue;
			if (NString.equals(strCtrlValue, "Y") && (dbo instanceof CHSC_PO)) {
			
				CHSC_PO po = (CHSC_PO)dbo;
				
				// Compares against the closed status ID that Util caches, so the first call in the
				// process reads that ID through this context.
				if (po.getStatus() == Util.getInstance(context).getClosed()) {
					bKeeper = false;
				}
				else if (po.isCanceledOrder()) {
					bKeeper = false;
				}
				else {
					BigDecimal bdPO = po.getTotalSellPrice();
					BigDecimal bdInvoices = po.getInvoicePrice(context);
					BigDecimal bdDue = po.getAmountDue(context);
					// The open balance is the total sell price minus the invoiced price.
					BigDecimal bdOpen = BDMath.subtract(bdPO, bdInvoices);
					
					if (bdOpen == null) {
						bKeeper = false;
					}
					else if (bdDue == null) {
						bKeeper = true;	// Not 0, but NULL
					}
					else if (bdOpen.doubleValue() > 0 || bdDue.doubleValue() > 0) {
						bKeeper = true;
					}
					else {
						bKeeper = false;
					}
					

				}

			}
		}

		return bKeeper;
	}

}
