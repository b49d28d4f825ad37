/*
 * When the control value is "Y", drops a purchase order whose agency total overage is set and not
 * zero. Every other row is kept.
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

public class NoOverageKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;

		if (oCtrlValue instanceof String) {
			String strCtrlValue = (String) oCtrlValue;
			if (NString.equals(strCtrlValue, "Y") && (dbo instanceof CHSC_PO)) {
			
				CHSC_PO po = (CHSC_PO)dbo;
				
				BigDecimal bdOverage = po.getAgencyTotalOverage();
				
				// A null overage counts like zero, so the order stays in the result.
				if ((bdOverage != null) && (!BDMath.equal(bdOverage, BigDecimal.ZERO))) {
					bKeeper = false;
				}
			}
		}

		return bKeeper;
	}
	
}
