/*
 * Collects the issues found for orders during a monitor run and groups them into one ResultOrder
 * per database ID and PO number pair, kept in a map. Callers raise issues through createIssue or
 * createLineIssue. Both raise the run's overall issue level to the highest level seen. When a
 * History is set, both also check whether the same issue was recorded before, so that only unseen
 * issues set the new-issues flag. After issues are gathered, getXML, print and getOrders read the
 * same map to render or list the orders. setHistory must be called before issues are created for
 * the prior-run check to have any effect.
 */
package ingen.oasis.orders.awi.tile.monitor.results;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Results {

	/**
	 * bumpIssueLevel compares these levels numerically, so a higher number is more severe:
	 * critical at 20 outranks warning at 1.
	 */
	public static int ISSUE_NONE = 0;
	public static int ISSUE_WARNING = 1;
	public static int ISSUE_CRITICAL = 20;

	/**
	 * Holds the highest level passed to bumpIssueLevel so far; it starts at ISSUE_NONE and never
	 * decreases.
	 */
	int nIssueLevel = ISSUE_NONE;
	History history;
	/**
	 * Set by any created issue that the history does not already hold, and never cleared in this
	 * class.
	 */
	boolean bHaveNewIssues = false;
	/**
	 * Keyed by database ID and PO number joined with a colon, so database "A" with PO 42 is stored
	 * under "A:42".
	 */
	HashMap<String,ResultOrder> hmOrders = new HashMap<String,ResultOrder>();


	public void setHistory(History h)
	{
		history = h;
	}


	/**
	 * Returns the existing entry for the pair, or creates and stores an empty one, so repeated
	 * calls for the same order share one ResultOrder.
	 */
	public ResultOrder getOrder(String strDBID,int nPOID)
	{
		String strKey  = strDBID + ":" + nPOID;
		ResultOrder rq = hmOrders.get(strKey);
		if (rq == null) {
			rq = new ResultOrder(strDBID, nPOID);
			hmOrders.put(strKey, rq);
		}
		return rq;
	}

	/**
	 * Keeps the maximum: with 20 already set, a later call with 1 leaves the level at 20.
	 */
	public void bumpIssueLevel(int n)
	{
		if (nIssueLevel < n)
			nIssueLevel = n;
	}

	public int getIssueLevel()
	{
		return nIssueLevel;
	}

	/**
	 * The issue is always attached to its order, even when it was seen before. History only
	 * decides whether it is marked as prior through setHadIssue or counts toward haveNewIssues.
	 * Without a history, every issue counts as new.
	 */
	public ResultOrderIssue createIssue(String strDBID, int nPOID, String strIssue, String strDetail, int nIssueLevel) throws Exception
	{
		bumpIssueLevel(nIssueLevel);
		ResultOrderIssue rqi = getOrder(strDBID, nPOID).createIssue(strIssue, strDetail);
		if (history != null && history.getIssue(strDBID, nPOID, strIssue, strDetail, nIssueLevel) != null)
			rqi.setHadIssue(true);
		else
			bHaveNewIssues = true;
		return rqi;
	}

	/**
	 * Works like createIssue but for one transaction-set row. The order is found through the row's
	 * customer PO, and history is matched only on the row and the issue text, not on detail or
	 * level.
	 */
	public void createLineIssue(ITransactionSetRow row, String strIssue, String strDetail, int nIssueLevel) throws Exception
	{
		bumpIssueLevel(nIssueLevel);
		ResultOrder rq = getOrder(row.getTransactionSet().getCustomerPO().getDBID(), row.getTransactionSet().getCustomerPO().getPOID());
		ResultOrderLineIssue rqli = rq.createLineIssue(row, strIssue, strDetail);
		if (history != null && history.getIssue(row, strIssue) != null)
			rqli.setHadIssue(true);
		else
			bHaveNewIssues = true;
	}

	public boolean haveNewIssues()
	{
		return bHaveNewIssues;
	}

	public IXMLNode getXML(UserContext context, ActiveOrderSource source)
			throws SQLException
	{
		IXMLNode	n;

		n = new XMLNode();
		n.setNodeName("OrderMonitor");
		// Counts every order stored by getOrder, whether or not it ended up with any issues.
		n.setAttributeIntValue("LastProcessedOrderCount", hmOrders.size());
		n.setAttributeIntValue("IssueLevel", nIssueLevel);
		IXMLNode nOrders = n.addNew();
		nOrders.setNodeName("Orders");
		// Iterates a HashMap, so orders appear in no fixed sequence.
		for (ResultOrder q : hmOrders.values()) {
			nOrders.add(q.getXML(context, source));
		}
		return n;
	}

	public void print(UserContext context, ActiveOrderSource source)
			throws SQLException
	{
		if (hmOrders.isEmpty())
			System.out.println("No issues.");
		else {
			for (ResultOrder q : hmOrders.values())
				q.print(context, source);
		}
	}

	/**
	 * Keeps the project sort order from getOrders and drops orders whose ResultOrder reports no
	 * new issues.
	 */
	public List<ResultOrder> getOrdersWithIssues(UserContext context)
	{
		List<ResultOrder> al = new ArrayList<ResultOrder>();

		for (ResultOrder q : getOrders(context)) {
			if (q.haveNewIssues())
				al.add(q);
		}
		return al;
	}

	public List<ResultOrder> getOrders(UserContext context)
	{
		List<ResultOrder> alOrders = new ArrayList<ResultOrder>();
		for (ResultOrder rq : hmOrders.values())
			alOrders.add(rq);
		// Sorts by project through NString.compare. If reading a project throws, the error is
		// logged and the pair is treated as equal, so the sort still finishes.
		Collections.sort(alOrders, new Comparator<ResultOrder>() {

			@Override
			public int compare(ResultOrder o1, ResultOrder o2)
			{
				try {
					return NString.compare(o1.getProject(context), o2.getProject(context));
				} catch (Exception ex) {
					Debug.getInstance().log(ex);
				}
				return 0;
			}
		});
		return alOrders;
	}

}
