/*
 * Keeps a purchase order only when its agency total price is at most the limit parsed from the
 * string control value. An empty control value, a non-string control value, or a row that is not a
 * purchase order is kept unchanged.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

import norian.math.BDMath;

public class MaxSaleKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;
		
		if (oCtrlValue instanceof String) {
			String strControlValue = (String) oCtrlValue;
			if (!strControlValue.isEmpty()) {
				BigDecimal bdMaxSell = BDMath.convert(strControlValue);
				
				if (dbo instanceof CHSC_PO) {
					CHSC_PO po = (CHSC_PO)dbo;

					BigDecimal bdSell = po.getAgencyTotalPrice();

					// The limit is parsed with the imported norian BDMath, so the comparison names
					// istad.math.BDMath in full.
					if (!istad.math.BDMath.lessThanEqual(bdSell, bdMaxSell)) {
						bKeeper = false;
					}
				}
			}
		}
		
		return bKeeper;
	}

}
