/*
 * Runs one query at construction to load POs that are not in the closed status, were updated
 * within two years of database time, have a BuySell of Y, C or N, and match any quoter, CSR or
 * workgroup filters from Parameters. Each result row gets its per-order JSON state from TileState
 * and is kept only if isSelected accepts it. The list is then fixed and is read by index or by
 * DBID and POID.
 */
package ingen.oasis.orders.awi.tile.monitor.orders;

import ingen.oasis.orders.awi.tile.monitor.Parameters;
import ingen.oasis.orders.awi.tile.monitor.TileState;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import norian.json.JObject;
import norian.sql.Quote;
import norian.util.NString;

// Container for a list of active orders.
public class ActiveOrderSource {
	List<OrderData> alOrders = new ArrayList<OrderData>();
	Parameters parms;
	Quote q;
	
	public ActiveOrderSource(UserContext context, TileState state, Parameters parms) throws Exception {
		this.parms = parms;
		q = Quote.getInstance(context.getAnyConnection());
		
		String strStatus = " po.Status NOT IN (";
		
		CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());

		strStatus += status.getStatusID();

		strStatus += ")"; // close list
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(context.getDBTime()); // need to be in the same time zone as the db for table comparison
		cal.add(Calendar.YEAR, -2);
		String strUpdateDate = " po.UpdateDate >= " + q.quote(cal.getTime());
		
		String strQuery = "SELECT po.DBID, po.POID " +
							" FROM CHSC_PO po " +
							" WHERE " + strStatus + 
						 	" AND " + strUpdateDate +
						 	" AND BuySell IN (" + q.quote("Y") + "," + q.quote("C") + "," + q.quote("N") + ")";
		
		// Each call adds an IN clause only when the array holds a non-blank entry, so an empty
		// filter leaves that column unrestricted.
		strQuery = conditionallyAddList(strQuery, "po.QuoterUserID", parms.getQuoters());
		strQuery = conditionallyAddList(strQuery, "po.CSRUserID", parms.getCSRs());
		strQuery = conditionallyAddList(strQuery, "po.CreateTerritoryID", parms.getWorkgroups());
		
		try(Statement stmt = context.getAnyConnection().createStatement();
			ResultSet rset = stmt.executeQuery(strQuery)) {
			while(rset.next()) {
				String strDBID = NString.trim(rset.getString(1));
				int nPOID = rset.getInt(2);
				JObject jo = state.getOrCreateOrderState(strDBID, nPOID);
				OrderData qd = new OrderData(strDBID,nPOID, jo);
				if(isSelected(context, qd))
					alOrders.add(qd);
			}
		}
	}
	
	// override as needed.
	boolean isSelected(UserContext context, OrderData qd) throws Exception {
		return true;
	}
	
	/**
	 * For field F and {"", "a", "b"}, the blank is skipped and " AND F IN (" plus both values,
	 * each passed through q.quote and joined by ", ", then ") " is appended; null, empty or
	 * all-blank arrays return the query unchanged.
	 */
	final String conditionallyAddList(String strQuery, String strField, String[] astr) {
		if((astr != null) && (astr.length > 0)) {
			boolean bFirst = true;
			for(String str : astr) {
				if(!NString.blank(str)) {
					if(bFirst) {
						// didn't hit, add list.
						bFirst = false;
						strQuery += " AND " + strField + " IN (";
					} else {
						strQuery += ", ";
					}
					strQuery += q.quote(str);
				} // not blank
			} // iter: str
			
			// if we did anything at all, close the list sanely.
			if(!bFirst)
				strQuery += ") ";
		} // not-empty array
		
		return strQuery;
	}
	
	public int getOrderCount() {
		return alOrders.size();
	}

	public OrderData getOrder(int n) {
		return alOrders.get(n);
	}
	
	/**
	 * Linear search that returns the first order with both keys equal, or null when none match;
	 * strDBID must not be null.
	 */
	public OrderData getOrderData(String strDBID, int nPOID) {
		OrderData qd = null;
		for(OrderData qdT : alOrders) {
			if(strDBID.equals(qdT.getDBID())
			   && (nPOID == qdT.getPOID())) {
				qd = qdT;
				break;
			}
		}
		return qd;
	}
}
