/*
 * Reads a metric snapshot's raw XML into a node tree once, at construction, and answers questions
 * about the orders and issues recorded in it. The orders are built on first access from the
 * "Orders" child and cached. The queries that take a context use a second cached copy that is
 * sorted by project. Issue counts are cached in a map built from the unsorted list. Totals such as
 * orders scanned and issue level come straight from root attributes and read as 0 when there is no
 * root. Nothing in this class clears the caches, so they reflect the tree as it was first read.
 */
package ingen.oasis.orders.awi.tile.monitor.results;

import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

public class History
{
	/**
	 * Root of the parsed snapshot; when it is null, every getter treats the snapshot as empty.
	 */
	IXMLNode n;
	/**
	 * Orders in document order; getOrdersI fills this on its first call.
	 */
	List<ResultOrder> alOrders;
	/**
	 * Project-sorted copy, sorted once with the context passed to the first getOrders call; later
	 * calls reuse it whatever context they pass.
	 */
	List<ResultOrder> alOrdersSorted;

	private List<String> alCheckPriceProjectNames;
	private List<String> alDiscontinuedItemProjectNames;
	private List<String> alOrdersWithOnHoldIssuesProjectNames;
	private List<String> alMFGOrderIssueProjectNames;
	private List<String> alPATShippingProjectNames;

	/**
	 * Fetches and parses the data immediately; a failing fetch or parse throws out of the
	 * constructor, so no History is created.
	 */
	public History(UserContext context,METRIC_SNAPSHOT s) throws Exception
	{
		String strXML = s.getRawData(context);

		n = DocReader.getInstance().parse(strXML, true);
	} // History
	
	/**
	 * Linear scan of the cached orders that needs both the POID and the DBID to match; the first
	 * match wins and null means none was found.
	 */
	public ResultOrder getOrder(String strDBID,int nPOID) throws Exception
	{
		ResultOrder qR = null;
		
		for (ResultOrder q : getOrdersI())
		{
			if (nPOID == q.getPOID() && q.getDBID().equals(strDBID)) 
			{
				qR = q;
				break;
			}
		}
		
		return qR;
	}
	
	/**
	 * Returns null when the order is absent or none of its issues match; the detail match allows
	 * small differences (see ResultOrder.getIssue).
	 */
	public ResultOrderIssue getIssue(String strDBID, int nPOID, String strIssue, String strDetail, int nIssueLevel) throws Exception
	{
		ResultOrderIssue rqi = null;
		ResultOrder rq = getOrder(strDBID, nPOID);
		if (rq != null) rqi = rq.getIssue(strIssue, strDetail);
		return rqi;
	}
	
	/**
	 * Finds the order through the row's customer PO, then the line entry by the row's line UID;
	 * the entry is returned only if its detail map holds strIssue as a key.
	 */
	public ResultOrderLineIssue getIssue(ITransactionSetRow row,String strIssue) throws Exception
	{
		ResultOrderLineIssue rqi = null;
		ResultOrder rq = getOrder(row.getTransactionSet().getCustomerPO().getDBID(), row.getTransactionSet().getCustomerPO().getPOID());
		if (rq != null) rqi = rq.getIssue(row.getLineUID(), strIssue);
		return rqi;
	}
	
	/**
	 * Root attribute read, as in the two getters below; 0 when there is no parsed tree.
	 */
	public int getLastProcessedOrderCount()
	{
		int nCount = 0;
		if (n != null) nCount = n.getAttributeIntValue("LastProcessedOrderCount");
		return nCount;
	} // getLastProcessedOrderCount
	
	public int getOrdersScanned()
	{
		int nCount = 0;
		if (n != null) nCount = n.getAttributeIntValue("OrdersScanned");
		return nCount;
	} // getOrdersScanned
	
	public int getIssueLevel()
	{
		int nLevel = 0;
		if (n != null) nLevel = n.getAttributeIntValue("IssueLevel");
		return nLevel;
	} // getIssueLevel
	
	/**
	 * Tests for equality, so only the exact constant counts, not a level above or below it.
	 */
	public boolean isWarningLevel()
	{
		return (getIssueLevel() == Results.ISSUE_WARNING);
	} // isWarningLevel
	
	public boolean isCriticalLevel()
	{
		return (getIssueLevel() == Results.ISSUE_CRITICAL);
	} // isCriticalLevel
	
	/**
	 * Takes only the children named "Order" and skips any other child; the result is an empty
	 * list, not null, when the root or "Orders" is missing.
	 */
	List<ResultOrder> getOrdersI()
	{
		if (alOrders == null)
		{
			alOrders = new ArrayList<ResultOrder>();
			
			IXMLNode nOrders = (n == null) ? null : n.getNodeAtPath("Orders");
			if (nOrders != null && nOrders.getChildren() != null)
			{
				for (IXMLNode nOrder : nOrders.getChildren())
				{
					if (nOrder.getNodeName().equals("Order"))
					{
						ResultOrder rq = new ResultOrder(nOrder);
						
						alOrders.add(rq);
					}
				}
			}
		} // if
		
		return alOrders;
	} // getOrdersI
	
	/**
	 * Getting a project may load the PO when the XML had no Project attribute, so sorting can
	 * trigger lookups. A failure is logged and the pair is treated as equal. Collections.sort is
	 * stable, so ties keep document order.
	 */
	public List<ResultOrder> getOrders(final UserContext context)
	{
		if (alOrdersSorted == null)
		{
			alOrdersSorted = new ArrayList<ResultOrder>(getOrdersI());
			Collections.sort(alOrdersSorted, new Comparator<ResultOrder>()
					{
						@Override
						public int compare(ResultOrder o1, ResultOrder o2)
						{
							try { return NString.compare(o1.getProject(context), o2.getProject(context)); } catch (Exception ex) { Debug.getInstance().log(ex); return 0; }
						}
					});
		} // if
		
		return alOrdersSorted;
	} // getOrders
	
	/**
	 * Issue name mapped to the number of orders that have it.
	 */
	HashMap<String,Integer> hmIssues;
	
	/**
	 * Each order gives a set of names, so it adds at most 1 per name. For example, two orders that
	 * each have "Bad price" on three lines give "Bad price" a count of 2.
	 */
	HashMap<String,Integer> getIssuesHM()
	{
		if (hmIssues == null)
		{
			hmIssues = new HashMap<String,Integer>();
			for (ResultOrder rq : getOrdersI())
			{
				for (String str : rq.getAllIssuesHS()) 
				{
					Integer i = hmIssues.get(str);
					if (i == null) i = 1; else i++;
					hmIssues.put(str, i);
				}
			} // for
		} // if
		
		return hmIssues;
	} // getIssuesHM
	
	/**
	 * Sorted names of every issue seen in any order.
	 */
	public String[] getIssueList()
	{
		return norian.util.HashMap.getAndSortKeys(getIssuesHM());
	} // getIssueList
	
	/**
	 * 0 for a name that no order has.
	 */
	public int getIssueOrderCount(String str)
	{
		Integer i = getIssuesHM().get(str);
		return (i == null) ? 0 : i;
	}
	
	/**
	 * Filters the project-sorted list, so the result keeps project order; a new list is built on
	 * each call.
	 */
	public List<ResultOrder> getOrdersWithIssue(UserContext context,String str)
	{
		List<ResultOrder> al = new ArrayList<ResultOrder>();
		for (ResultOrder rq : getOrders(context))
		{
			if (rq.hasIssue(str)) al.add(rq);
		}
		return al;
	}

	/**
	 * Counts orders, not issues: an order with several of these names still adds 1.
	 */
	public int getRedCount()
	{
		int nCount = 0;
		for (ResultOrder rq : getOrdersI())
		{
			if (rq.hasIssue("Bad price") ||
				rq.hasIssue("Discontinued Item") ||
				rq.hasIssue("Missed Shipping Date Item") ||
				rq.hasIssue("Unshipped Item") ||
				rq.hasIssue("Expiring")
				) nCount++;
		}
		return nCount;
	}

	/**
	 * Uses a different set of names from getRedCount, so an order that has names from both sets is
	 * counted in both.
	 */
	public int getYellowCount()
	{
		int nCount = 0;
		for (ResultOrder rq : getOrdersI())
		{
			if (	rq.hasIssue("Not transmitted") ||
					rq.hasIssue("Hold Order Reminder") ||
					rq.hasIssue("Hold Required on site") ||
					rq.hasIssue("Bad Schedule Date") ||
					rq.hasIssue("Bad Shipping Date") ||
					rq.hasIssue("Unscheduled Item")
					) nCount++;
		} // for

		return nCount;
	}

	public List<String> getAlCheckPriceProjectNames() {
		return alCheckPriceProjectNames;
	}

	public List<String> getAlDiscontinuedItemProjectNames() {
		return alDiscontinuedItemProjectNames;
	}

	public List<String> getAlOrdersWithOnHoldIssuesOrderProjectNames() {
		return alOrdersWithOnHoldIssuesProjectNames;
	}

	public List<String> getAlMFGOrderIssueProjectNames() {
		return alMFGOrderIssueProjectNames;
	}

	public List<String> getAlPATShippingProjectNames() {
		return alPATShippingProjectNames;
	}

	/**
	 * Taken from two root attributes rather than from the order list; for example, 120 scanned and
	 * 15 last processed give 105.
	 */
	public Integer getGreenCount()
	{
		return getOrdersScanned()-getLastProcessedOrderCount();
	} // getGreenCount
	
	
	
} // class
