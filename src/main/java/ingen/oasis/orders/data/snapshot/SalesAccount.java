/*
 * Records one commission split of an order, its account ID and percent of commission, read from a
 * split row or from a SalesAccount XML element, and written back with the ID as an attribute and
 * the percent as a child.
 */
package ingen.oasis.orders.data.snapshot;

import istad.chs.orders.CHSC_POSPLIT;

import java.math.BigDecimal;

import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class SalesAccount {
	String strAccountID = null;
	BigDecimal bdPercent = null;
	
	public SalesAccount(CHSC_POSPLIT qs) throws Exception {
		this.strAccountID = qs.getAccountID();
		this.bdPercent = qs.getPercentOfCommission();
	}
	
	/**
	 * Blank means no account ID; the percent is not checked.
	 */
	public boolean isBlank() { return(NString.blank(strAccountID)); }
	
	public SalesAccount(IXMLNode n) {
		strAccountID = n.getAttributeValue("AccountID");
		bdPercent = n.getNodeBigDecimalValueAtPath("Percent");
	}
	
	public IXMLNode addXMLNode(IXMLNode nRoot) {
		IXMLNode n = nRoot.addNew();
		n.setNodeName("SalesAccount");
		n.setAttribute("AccountID", strAccountID);
		n.addNew("Percent", bdPercent);
		return n;
	}
	
	public String getAccountID() { return(strAccountID); }
	public BigDecimal getPercent() { return(bdPercent); }
}
