/*
 * When the control value is "Y", keeps only purchase orders that are closed, not canceled, and
 * still have an amount due above 0. Any other control value, or a row that is not a purchase
 * order, is kept.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.sql.SQLException;

import norian.util.NString;

public class OrdersWrittenOffKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;

		if (oCtrlValue instanceof String) {
			String strCtrlValue = (String) oCtrlValue;
			if (NString.equals(strCtrlValue, "Y") && (dbo instanceof CHSC_PO)) {
				CHSC_PO po = (CHSC_PO)dbo;
				
				// Canceled orders are dropped before the status check, so a canceled order that is
				// also closed never counts as written off.
				if (po.isCanceledOrder()) {
					bKeeper = false;
				}
				else if ((po.getStatus() == Util.getInstance(context).getClosed())
					&& (po.getAmountDue(context).doubleValue() > 0)) {
					bKeeper = true;
				}
				else {
					bKeeper = false;
				}
			}
		}

		return bKeeper;
	}
	
}
