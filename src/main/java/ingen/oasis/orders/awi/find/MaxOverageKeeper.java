/*
 * Keeps a purchase order only when its agency total overage is at most the limit parsed from the
 * string control value. An empty control value, a non-string control value, or a row that is not a
 * purchase order is kept unchanged.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

public class MaxOverageKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;
		
		if (oCtrlValue instanceof String) {
			String strControlValue = (String) oCtrlValue;
			if (!strControlValue.isEmpty()) {
				BigDecimal bdMaxOverage = BDMath.convert(strControlValue);
				
				if (dbo instanceof CHSC_PO) {
					CHSC_PO po = (CHSC_PO)dbo;

					BigDecimal bdOverage = po.getAgencyTotalOverage();

					// Example: a limit of "50" keeps an overage of 50 and drops one of 50.01.
					if (!BDMath.lessThanEqual(bdOverage, bdMaxOverage)) {
						bKeeper = false;
					}
				}
			}
		}
		
		return bKeeper;
	}

}
