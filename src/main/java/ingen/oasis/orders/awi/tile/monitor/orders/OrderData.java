/*
 * Holds one PO's database key and tile state, and loads its transaction set only on the first
 * getTSET call, caching it for later calls; getCustomerPO goes through that same cache.
 */
package ingen.oasis.orders.awi.tile.monitor.orders;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;

import norian.json.JObject;

public class OrderData {
	String strDBID;
	int nPOID;
	JObject joState;
	ITransactionSet tset;
	
	public OrderData(String strDBID, int nPOID, JObject jo) throws SQLException {
		this.strDBID = strDBID;
		this.nPOID = nPOID;
		this.joState = jo;
	}
	
	public String getDBID() {
		return strDBID;
	}
	
	public int getPOID() {
		return nPOID;
	}
	
	// Don't fetch the whole POS until we're ready.
	public ITransactionSet getTSET(UserContext context) throws SQLException {
		// A null result from the factory is not cached, so the next call queries again.
		if(tset == null) {
			tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, strDBID, nPOID);
		}
		return tset;
	}
	
	public CHSC_PO getCustomerPO(UserContext context) throws SQLException {
		return getTSET(context) == null ? null : getTSET(context).getCustomerPO();
	}
		
	public JObject getState() {
		return joState;
	}
}
