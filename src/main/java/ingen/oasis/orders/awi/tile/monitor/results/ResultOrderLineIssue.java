/*
 * One PO line's findings: the line's identifying fields plus a map of details keyed by detail
 * text, each recording which issue produced it. It is built from a transaction row when a check
 * first flags the line, or from a saved XML node. ResultOrder keeps one entry per line UID and
 * calls addDetail for each finding.
 */
package ingen.oasis.orders.awi.tile.monitor.results;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrderLineIssue
{
	int nPOLineUID;
	String strType, strManufacturerID, strManufacturerDisplayID, strCatalog;
	/**
	 * Keyed by detail text, not by issue name, so a second issue with the same detail text
	 * replaces the first, and hadIssue tests these keys.
	 */
	HashMap<String,ResultOrderLineIssueDetail> hmDetail = new HashMap<String,ResultOrderLineIssueDetail>();
	boolean bHadIssue;
	
	/**
	 * The type is trimmed and the part number is stored as the catalog; the entry starts with no
	 * details.
	 */
	public ResultOrderLineIssue(ITransactionSetRow row)
	{
		nPOLineUID = row.getLineUID();
		strType = NString.trim(row.getType());
		strManufacturerID = row.getManufacturerID();
		strManufacturerDisplayID = row.getManufacturerDisplayID();
		strCatalog = row.getPartNumber();
	}
	
	public void setHadIssue(boolean b) { bHadIssue = b; }
	public boolean getHadIssue() { return bHadIssue; }
	
	/**
	 * Looks at detail texts, the map's keys, not at issue names.
	 */
	public boolean hadIssue(String str) { return hmDetail.containsKey(str); }
	
	/**
	 * Details are keyed by node text, so when two nodes share a text the last one is kept.
	 */
	public ResultOrderLineIssue(IXMLNode n)
	{
		this.nPOLineUID = n.getAttributeIntValue("LineUID");
		this.strType = n.getAttributeValue("Type");
		this.strManufacturerID = n.getAttributeValue("ManufacturerID");
		this.strManufacturerDisplayID = n.getAttributeValue("ManufacturerDisplayID");
		this.strCatalog = n.getAttributeValue("Catalog");
		bHadIssue = n.getAttributeBooleanValue("HadIssue");
		
		IXMLNode nDetails = n.getNodeAtPath("Details");
		if (nDetails != null && nDetails.getChildren() != null)
		{
			for (IXMLNode nDetail : nDetails.getChildren())
			{
				ResultOrderLineIssueDetail d = new ResultOrderLineIssueDetail(nDetail);
				hmDetail.put(d.getDetail(), d);
			}
		}
	}
	
	/**
	 * Prints the sorted detail texts, not the issue names.
	 */
	public void print(OrderData qd)
	{
		System.out.println("  " + strType + " (" + strManufacturerDisplayID + ") " + strCatalog);
		for (String str : norian.util.HashMap.getAndSortKeys(hmDetail))
		{
			System.out.println("   - " + str);
		}
	}
	
	/**
	 * Replaces any detail with the same text, taking the new issue name.
	 */
	public void addDetail(String strIssue, String strDetail) { hmDetail.put(strDetail, new ResultOrderLineIssueDetail(strIssue, strDetail)); }
	
	/**
	 * Details are written in HashMap iteration order, unlike print and getLineIssuesSorted, which
	 * sort them.
	 */
	public IXMLNode getXML()
	{
		IXMLNode n = new XMLNode();
		n.setNodeName("ResultOrderLineIssue");
		n.setAttributeIntValue("LineUID", nPOLineUID);
		n.setAttribute("Type", strType);
		n.setAttribute("ManufacturerID", strManufacturerID);
		n.setAttribute("ManufacturerDisplayID", strManufacturerDisplayID);
		n.setAttribute("Catalog", strCatalog);
		
		IXMLNode nDetails = n.addNew();
		nDetails.setNodeName("Details");
		for (ResultOrderLineIssueDetail d : hmDetail.values())
		{
			nDetails.add(d.getXML());
		}
		
		return n;
	}
	
	public int getLineUID() { return nPOLineUID; }
	
	public String getType() { return strType; }
	public String getManufacturerID() { return strManufacturerID; }
	public String getManufacturerDisplayID() { return strManufacturerDisplayID; }
	public String getCatalog() { return strCatalog; }
	
	/**
	 * Sorted by detail text; ResultOrder.getAllIssuesHS reads its issue names from this list.
	 */
	public List<ResultOrderLineIssueDetail> getLineIssuesSorted()
	{
		List<ResultOrderLineIssueDetail> al = new ArrayList<ResultOrderLineIssueDetail>();
		for (String str : norian.util.HashMap.getAndSortKeys(hmDetail))
		{
			al.add(hmDetail.get(str));
		}
		
		return al;
	}
} // ResultOrderLineIssue
