/*
 * Fetches the POs found by the factory's PO-number lookup once, at construction, and reports
 * whether any exist. A blank PO number skips the lookup, so there are no matches. The getters
 * return the internal lists themselves, so callers share them.
 */
package ingen.oasis.orders.awi.create;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import norian.util.NString;

public class SimilarPONumberModel {

	int nMaxMatching = 100;
	
	ArrayList<CHSC_PO>	alStartsWith = new ArrayList<>();
	ArrayList<CHSC_PO>	alBalance = new ArrayList<>();
	
	public SimilarPONumberModel(final UserContext context, final String strPONumber) throws SQLException {
		
		if (!NString.blank(strPONumber)) {
			// All results go into alStartsWith; alBalance is never filled in this class.
			final List<CHSC_PO> al = CHSC_PO_Factory.getInstance().getByPoNumber(context, strPONumber);
			alStartsWith.addAll(al);
			
		}
		
	}
	
	public boolean hasMatches() {
		return !alStartsWith.isEmpty() || !alBalance.isEmpty();
	}
	
	public boolean hasStartsWith() {
		return !alStartsWith.isEmpty();
	}
	
	public boolean hasSimilar() {
		return !alBalance.isEmpty();
	}
	
	public ArrayList<CHSC_PO> getStartsWith() {
		return alStartsWith;
	}

	public ArrayList<CHSC_PO> getSimilar() {
		return alStartsWith;
	}

}
