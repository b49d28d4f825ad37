/*
 * Collects shipping-notification results per customer purchase order and renders them as XML or as
 * sorted lists. Orders are held in a map keyed by database ID and PO ID and are created the first
 * time any caller asks for them. resetOrder and createLineNotification both resolve their order
 * through getOrder and then delegate to the ResultOrder. An optional History is told about each
 * newly created order.
 */
package ingen.oasis.orders.awi.tile.shipping.results;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.shipping.orders.ActiveOrderSource;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Results {

	/**
	 * Null until setHistory is called; while null, new orders are not passed on to it.
	 */
	History history;
	/**
	 * Keyed by "DBID:POID". It holds at most one ResultOrder per purchase order for the life of
	 * this object.
	 */
	HashMap<String,ResultOrder> hmOrders = new HashMap<String,ResultOrder>();
		
	public Results() {
	}

  /**
   * Call this before any orders are created, because getOrder only reports an order to the history
   * at the moment it is first created.
   */
  public void setHistory(History h) { history = h; }
  
  // Locate a ResultOrder in our Map and return it to the caller, or create
	// a new one, stash it in our map and pass that to the caller.
	public ResultOrder getOrder(String strDBID, int nPOID) {
		// For example, DBID "A1" and PO ID 42 give the key "A1:42".
		String strKey = strDBID+":"+nPOID;
		ResultOrder rq = hmOrders.get(strKey);
		if (rq == null) {
			rq = new ResultOrder(strDBID, nPOID); 
			hmOrders.put(strKey,rq);
			// Only runs on first creation, so repeat lookups of the same PO reach the history at
			// most once; the returned value is discarded.
			if (history != null) history.getOrder(strDBID, nPOID);
		}
		return rq;
	}

	public void resetOrder(UserContext context, ITransactionSet tset) throws Exception {
		ResultOrder rq = getOrder(tset.getCustomerPO().getDBID(), tset.getCustomerPO().getPOID());
		// The order is created first if it was not yet known, so a reset always acts on a mapped
		// order.
		rq.resetOrder();
	}


 
  public ResultOrderLine createLineNotification(UserContext context, ITransactionSetRow row, String strCode, 
      Date date, String strSCAC, String strTracking, String strStatus, String strNote, Date dateNotifiactionDate) throws Exception {
    
    // The owning PO comes from the row's transaction set, so each line notification lands under
    // its parent order.
    ResultOrder rq = getOrder(row.getTransactionSet().getCustomerPO().getDBID(), row.getTransactionSet().getCustomerPO().getPOID());
    return rq.createLineNotification(context, row, strCode, date, strSCAC, strTracking, strStatus, strNote, dateNotifiactionDate);
  }
 
 
  public IXMLNode getXML(UserContext context, ActiveOrderSource source) throws SQLException {
		IXMLNode n = new XMLNode();
		n.setNodeName("ShippingNotificationTile");
		// The attribute counts distinct orders in the map, not line notifications.
		n.setAttributeIntValue("LastProcessedOrderCount", hmOrders.size());

		IXMLNode nOrders = n.addNew();
		nOrders.setNodeName("Orders");
		
		// Children follow HashMap iteration order, which is unspecified; use getOrders when a
		// stable order is needed.
		for (ResultOrder q : hmOrders.values()) {
			nOrders.add(q.getXML(context, source));
		}
		return n;
	}

	/**
	 * Returns true as soon as one order reports new notifications; it is false when the map is
	 * empty.
	 */
	public boolean hasNewNotifications() {
		boolean b = false;
		for (ResultOrder o : hmOrders.values()) {
			if (o.hasNewNotifications()) {
				b=true;
				break;
			}
		}
		return b;
	}

	public List<ResultOrder> getOrdersWithNotifications(UserContext context) {
		List<ResultOrder> al = new ArrayList<ResultOrder>();
		// Filtering the already sorted list keeps the result in PO-number order.
		for (ResultOrder q : getOrders(context)) {
			if (q.hasNewNotifications()) al.add(q);
		}
		return al;
	}
	
	public List<ResultOrder> getOrders(UserContext context) {
		List<ResultOrder> alOrders = new ArrayList<ResultOrder>();
		for (ResultOrder rq : hmOrders.values()) {
			alOrders.add(rq);
		}
		// Sorting a fresh copy leaves the map untouched; NString.compare orders the orders by PO
		// number.
		Collections.sort(alOrders, new Comparator<ResultOrder>() {
			@Override
      public int compare(ResultOrder o1, ResultOrder o2) {
				return NString.compare(o1.getPONumber(), o2.getPONumber());
      }
			
		});
		return alOrders;
	}
	
}
