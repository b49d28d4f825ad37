/*
 * When the control value is exactly "Y", drops a purchase order whose agency total markup is set
 * and not zero. Every other row is kept.
 */
package ingen.oasis.orders.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

public class NoMarkupKeeper implements IFindKeeper {

	@Override
	public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException {

		boolean bKeeper = true;

		if (oCtrlValue instanceof String) {
			String strControlValue = (String) oCtrlValue;
			if (strControlValue.equals("Y") && (dbo instanceof CHSC_PO)) {
			
				CHSC_PO po = (CHSC_PO) dbo;
				BigDecimal bdMarkup = po.getAgencyTotalMarkup();
				
				// A null markup counts like zero, so the order stays in the result.
				if ((bdMarkup != null) && (!BDMath.equal(bdMarkup, BigDecimal.ZERO))) {
					bKeeper = false;
				}
			}
		}

		return bKeeper;
	}
	
}
