/*
 * Holds one purchase order's findings, keyed by database ID and PO ID. It is either read from a
 * saved "Order" XML node or created empty and filled through createIssue and createLineIssue.
 * Order-level issues are kept in a list, and line issues in a map by line UID, so each line has
 * one entry that collects several details. getXML writes the Issues and LineIssues children that
 * the XML constructor reads, but only when the order source finds the PO. The PO, project and PO
 * number are loaded through the context only when they are still missing.
 */
package ingen.oasis.orders.awi.tile.monitor.results;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.web.URLMaker;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import norian.util.EditDistance;
import norian.util.Internet;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrder
{
	String strDBID;
	int nPOID;
	/**
	 * Cached PO, filled by getPO.
	 */
	CHSC_PO po;
	String strProject, strPONumber;
	List<ResultOrderIssue> alIssues = new ArrayList<ResultOrderIssue>();
	HashMap<Integer,ResultOrderLineIssue> hmLineIssues = new HashMap<Integer,ResultOrderLineIssue>();

	/**
	 * True as soon as any issue or line entry has its flag false; each break leaves only its own
	 * loop, but b stays true once it is set.
	 */
	public boolean haveNewIssues()
	{
		boolean b = false;
		for (ResultOrderIssue rqi : alIssues) if (!rqi.getHadIssue()) { b = true; break; }
		for (ResultOrderLineIssue rqli : hmLineIssues.values()) if (!rqli.getHadIssue()) { b = true; break; }
		return b;
	} // haveNewIssues

	/**
	 * The issue name must match and the detail must be within 2 by EditDistance.LD; the first
	 * match in list order wins.
	 */
	public ResultOrderIssue getIssue(String strIssue, String strDetail)
	{
		ResultOrderIssue rqiR = null;
		
		for (ResultOrderIssue rqi : alIssues)
		{
			if (NString.equals(strIssue, rqi.getIssue()) && EditDistance.LD(strDetail, rqi.getDetail()) <= 2)
			{
				rqiR = rqi;
				break;
			}
		} // for
		
		return rqiR;
	} // getIssue
	
	/**
	 * Looks up the line entry by UID and returns it only if strIssue is one of its detail keys.
	 */
	public ResultOrderLineIssue getIssue(int nLineUID,String strIssue)
	{
		ResultOrderLineIssue rqiR = null;
		ResultOrderLineIssue rqi = hmLineIssues.get(nLineUID);
		if (rqi != null)
		{
			if (rqi.hadIssue(strIssue)) rqiR = rqi;
		}
		return rqiR;
	} // getIssue
	
	
	@SuppressWarnings("javadoc")
	public ResultOrder(String strDBID, int nPOID)
	{
		this.strDBID = strDBID;
		this.nPOID = nPOID;
	}
	
	@SuppressWarnings("javadoc")
	public ResultOrder(IXMLNode n)
	{
		strDBID = n.getAttributeValue("DBID");
		nPOID = n.getAttributeIntValue("POID");
		strProject = n.getAttributeValue("Project");
		strPONumber = n.getAttributeValue("PONumber");
		
		IXMLNode nIssues = n.getNodeAtPath("Issues");
		if (nIssues != null && nIssues.getChildren() != null)
		{
			for (IXMLNode nIssue : nIssues.getChildren()) alIssues.add(new ResultOrderIssue(nIssue));
		}
		
		IXMLNode nLineIssues = n.getNodeAtPath("LineIssues");
		if (nLineIssues != null && nLineIssues.getChildren() != null)
		{
			for (IXMLNode nLineIssue : nLineIssues.getChildren())
			{
				ResultOrderLineIssue rqli = new ResultOrderLineIssue(nLineIssue);
				hmLineIssues.put(rqli.getLineUID(), rqli);
			}
		}
	} // ResultOrder
	
	@SuppressWarnings("javadoc")
	public String getDBID()
	{
		return strDBID;
	}
	
	@SuppressWarnings("javadoc")
	public int getPOID()
	{
		return nPOID;
	}
	
	@SuppressWarnings("javadoc")
	public ResultOrderIssue createIssue(String strIssue, String strDetail)
	{
		ResultOrderIssue issue = new ResultOrderIssue(strIssue, strDetail);
		alIssues.add(issue);
		return issue;
	}
	
	@SuppressWarnings("javadoc")
	public ResultOrderLineIssue createLineIssue(ITransactionSetRow row, String strIssue, String strDetail)
	{
		ResultOrderLineIssue rqli = hmLineIssues.get(row.getLineUID());
		if (rqli == null)
		{
			rqli = new ResultOrderLineIssue(row);
			hmLineIssues.put(row.getLineUID(), rqli);
		} // if
		
		rqli.addDetail(strIssue, strDetail);
		
		return rqli;
	} // createLineIssue

	@SuppressWarnings("javadoc")
	public IXMLNode getXML(UserContext context,ActiveOrderSource source) throws SQLException
	{
		IXMLNode n = new XMLNode();
		n.setNodeName("Order");
		n.setAttribute("DBID", strDBID);
		n.setAttributeIntValue("POID", nPOID);
		
		OrderData qd = source.getOrderData(strDBID, nPOID);
		if (qd != null && qd.getCustomerPO(context) != null)
		{
			n.setAttribute("Project", qd.getCustomerPO(context).getProject());
			n.setAttribute("PONumber", qd.getCustomerPO(context).getPONumber());
			
			IXMLNode nIssues = n.addNew();
			nIssues.setNodeName("Issues");
			for (ResultOrderIssue i : alIssues) nIssues.add(i.getXML());
			
			IXMLNode nLineIssues = n.addNew();
			nLineIssues.setNodeName("LineIssues");
			for (ResultOrderLineIssue i : hmLineIssues.values()) nLineIssues.add(i.getXML());
		}
		
		return n;
	} // getXML
	
	@SuppressWarnings("javadoc")
	public void print(UserContext context,ActiveOrderSource source) throws SQLException
	{
		OrderData qd = source.getOrderData(strDBID, nPOID);
		if (qd != null && qd.getCustomerPO(context) != null)
		{
			CHSC_PO po = qd.getCustomerPO(context);
			System.out.println(po.getPONumber() + " - " + po.getProject());
			
			for (ResultOrderIssue i : alIssues) i.print(qd);
			for (ResultOrderLineIssue i : hmLineIssues.values()) i.print(qd);
		}
	} // print
	
	@SuppressWarnings("javadoc")
	public CHSC_PO getPO(UserContext context) throws Exception
	{
		if (po == null) po = CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
		return po;
	} // getPO
	
	@SuppressWarnings("javadoc")
	public String getProject(UserContext context) throws Exception
	{
		if (strProject == null) strProject = NString.trim(getPO(context).getProject());
		return strProject;
	}
	@SuppressWarnings("javadoc")
	public String getPONumber(UserContext context) throws Exception
	{
		if (strPONumber == null) strPONumber = getPO(context).getPONumber();
		return strPONumber;
	}

	@SuppressWarnings("javadoc")
	public List<ResultOrderIssue> getIssues()
	{
		return this.alIssues;
	} // getIssues
	
	@SuppressWarnings("javadoc")
	public List<ResultOrderLineIssue> getLineIssues()
	{
		List<ResultOrderLineIssue> alLineIssues = new ArrayList<ResultOrderLineIssue>();
		for (int nLineUID : norian.util.HashMap.getAndSortIntegerKeys(hmLineIssues))
		{
			ResultOrderLineIssue i = hmLineIssues.get(nLineUID);
			if (!NString.blank(i.getCatalog())) alLineIssues.add(i);
		}
		return alLineIssues;
	} // getLineIssues
	
	/**
	 * The DBID is normalized and the POID appended, so POID 42 gives a URL ending ":42".
	 */
	@SuppressWarnings("javadoc")
	public String getRelativeURL()
	{
		return "po:" + Internet.normalize(strDBID) + ":" + nPOID;
	}
	
	@SuppressWarnings("javadoc")
	public String getWebURL(UserContext context) throws Exception
	{
		return URLMaker.getInstance().getPageURL(context, getRelativeURL());
	} // getWebURL
	
	HashSet<String> hsIssues;
	
	@SuppressWarnings("javadoc")
	public HashSet<String> getAllIssuesHS()
	{
		if (hsIssues == null)
		{
			hsIssues = new HashSet<String>();
			
			for (ResultOrderIssue rqi : getIssues()) hsIssues.add(rqi.getIssue());
			for (ResultOrderLineIssue rqli : getLineIssues())
			{
				for (ResultOrderLineIssueDetail d : rqli.getLineIssuesSorted()) hsIssues.add(d.getIssue());
			}
		}
		return hsIssues;
	} // getAllIssuesHS
	
	@SuppressWarnings("javadoc")
	public boolean hasIssue(String str)
	{
		return getAllIssuesHS().contains(str);
	} // hasIssue
	
} // ResultOrder
