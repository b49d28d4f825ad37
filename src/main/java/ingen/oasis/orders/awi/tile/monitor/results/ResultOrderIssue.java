/*
 * One order-level finding: an issue name, a main detail, a set of extra detail strings and a flag
 * for whether it was already reported. It is created directly or read back from XML. print and
 * getXML emit the extra details in sorted order.
 */
package ingen.oasis.orders.awi.tile.monitor.results;

import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;

import java.util.HashSet;

import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrderIssue
{
	String strIssue, strDetail;
	/**
	 * A set, so adding the same detail text twice keeps one copy.
	 */
	HashSet<String> hsDetail = new HashSet<String>();
	/**
	 * False for a newly built issue until setHadIssue is called; ResultOrder.haveNewIssues treats
	 * false as new.
	 */
	boolean bHadIssue;
	
	public ResultOrderIssue(String strIssue, String strDetail)
	{
		this.strIssue = strIssue;
		this.strDetail = strDetail;
	}
	
	public void setHadIssue(boolean b) { bHadIssue = b; }
	public boolean getHadIssue() { return bHadIssue; }
	
	/**
	 * Each child of Details adds its text as an extra detail.
	 */
	public ResultOrderIssue(IXMLNode n)
	{
		this.strIssue = n.getAttributeValue("Issue");
		this.strDetail = n.getAttributeValue("Detail");
		this.bHadIssue = n.getAttributeBooleanValue("HadIssue");
		
		IXMLNode nDetails = n.getNodeAtPath("Details");
		if (nDetails != null && nDetails.getChildren() != null)
		{
			for (IXMLNode nDetail : nDetails.getChildren()) hsDetail.add(nDetail.getNodeValue());
		}
	}
	
	public void print(OrderData qd)
	{
		System.out.println(" ** " + strIssue + " - " + strDetail);
		for (String str : norian.util.HashSet.getAndSortKeys(hsDetail))
		{
			System.out.println("   - " + str);
		}
	}
	
	public void addDetail(String str) { hsDetail.add(str); }
	
	/**
	 * Sorting the details keeps the output the same for the same set of details.
	 */
	public IXMLNode getXML()
	{
		IXMLNode n = new XMLNode();
		n.setNodeName("ResultOrderIssue");
		n.setAttribute("Issue", strIssue);
		n.setAttribute("Detail", strDetail);
		
		IXMLNode nDetails = n.addNew();
		nDetails.setNodeName("Details");
		for (String str : norian.util.HashSet.getAndSortKeys(hsDetail))
		{
			IXMLNode nDetail = nDetails.addNew();
			nDetail.setNodeName("Detail");
			nDetail.setNodeValue(str);
		}
		
		return n;
	}
	
	public String getIssue() { return strIssue; }
	public String getDetail() { return strDetail; }
	
	public String[] getDetails()
	{
		return norian.util.HashSet.getAndSortKeys(hsDetail);
	}
}
