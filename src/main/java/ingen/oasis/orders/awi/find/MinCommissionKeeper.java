/*
 * Keeps a purchase order only when its agency total commission is at least the floor parsed from
 * the string control value. An empty control value, a non-string control value, or a row that is
 * not a purchase order is kept unchanged.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

public class MinCommissionKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;
		
		if (oCtrlValue instanceof String) {
			String strControlValue = (String) oCtrlValue;
			if (!strControlValue.isEmpty()) {
				BigDecimal bdMinCommission = BDMath.convert(strControlValue);
				
				if (dbo instanceof CHSC_PO) {
					CHSC_PO po = (CHSC_PO)dbo;

					BigDecimal bdCommission = po.getAgencyTotalCommission();

					// Example: a floor of "100" keeps a commission of 100 and drops one of 99.99.
					if (!BDMath.greaterThanEqual(bdCommission, bdMinCommission)) {
						bKeeper = false;
					}
				}
			}
		}
		
		return bKeeper;
	}

}
