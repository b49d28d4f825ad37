/*
 * Captures a purchase order's header fields and price totals, either read live from a transaction
 * set or rebuilt from a saved XML node, and writes them back out as a Header element. The
 * transaction-set constructor fills the fields that addXMLNode later writes, and the XML
 * constructor reads the same names back, so the two must stay matched: DBID and POID are
 * attributes, the rest are child elements, and the totals are nested through Total.
 */
package ingen.oasis.orders.data.snapshot;

import ingen.oasis.interapp.orders.ITransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;

import java.util.Date;

import norian.xml.doc.IXMLNode;

public class Header {
	String strDBID = null;
	int nPOID = 0;
	int nStatus = 0;
	String strQuoterUserID = null;
	String strCSRUserID = null;
	Total total = null;
	/**
	 * Entry date comes straight from the order; release date may stay null, as the constructors
	 * below show.
	 */
	Date dateEntry = null;
	Date dateRelease = null;
	boolean bHold = false;
	
	public Header(ITransactionSet ts)
	throws Exception {
		CHSC_PO po = ts.getCustomerPO();
		strDBID = po.getDBID();
		nPOID = po.getPOID();
		nStatus = po.getStatus();
		strQuoterUserID = po.getQuoterUserID();
		strCSRUserID = po.getCSRUserID();
		dateEntry = po.getEntryDate();
		bHold = po.isHoldOrder();
		// Hold orders skip the scan, so their release date stays null; otherwise the first row in
		// order with a positive released count supplies it, e.g. rows released 0, 3, 5 give the
		// second row's date.
		if(!bHold) for(int nRow = 0; nRow < po.getRowCount(); nRow++) {
			CHSC_POLINE line = po.getLine(nRow);
			if(line.getReleased() > 0) {
				dateRelease = line.getReleasedDate();
				break;
			}
		}
		// Totals are computed by the transaction set over the whole order; sell, commission and
		// overage pass true as a second argument, while buy and margin take only the order, and no
		// net or overage split is set here.
		total = new Total("Total");
		total.setSell(ts.getTotalSellPrice(po, true));
		total.setBuy(ts.getTotalBuyPrice(po));
		total.setCommission(ts.getTotalCommission(po, true));
		total.setOverage(ts.getTotalOverage(po, true));
		total.setMargin(ts.getTotalMargin(po));
	}
	
	public Header(IXMLNode nHeader) {
		strDBID = nHeader.getAttributeValue("DBID");
		nPOID = norian.math.Integer.parse(nHeader.getAttributeValue("POID"));
		nStatus = nHeader.getNodeIntValueAtPath("Status");
		strQuoterUserID = nHeader.getNodeValueAtPath("QuoterUserID");
		strCSRUserID = nHeader.getNodeValueAtPath("CSRUserID");
		dateEntry = nHeader.getNodeDateValueAtPath("EntryDate");
		dateRelease = nHeader.getNodeDateValueAtPath("ReleaseDate");
		bHold = nHeader.getNodeBooleanValueAtPath("Hold");
		IXMLNode nHeaderTotal = nHeader.getNodeAtPath("Total");
		// A header read from XML without a Total element keeps a null total.
		if(nHeaderTotal != null) this.total = new Total(nHeaderTotal);
	}
	
	public IXMLNode addXMLNode(IXMLNode nRoot) {
		IXMLNode n = nRoot.addNew();
		n.setNodeName("Header");
		n.setAttribute("DBID", strDBID);
		// POID is written as decimal text so the XML constructor can read it back with
		// norian.math.Integer.parse.
		n.setAttribute("POID", ("" + nPOID));
		n.addNew("Status", nStatus);
		n.addNew("QuoterUserID", strQuoterUserID);
		n.addNew("CSRUserID", strCSRUserID);
		n.addNew("EntryDate", dateEntry);
		n.addNew("ReleaseDate", dateRelease);
		n.addNew("Hold", bHold);
		total.addXMLNode(n);
		return n;
	}
	
	public String getDBID() { return(strDBID); }
	public int getPOID() { return(nPOID); }
	public int getStatus() { return(nStatus); }
	public String getQuoterUserID() { return(strQuoterUserID); }
	public String getCSRUserID() { return(strCSRUserID); }
	public Total getHeaderTotal() { return(total); }
	public Date getEntryDate() { return(dateEntry); }
	public Date getReleaseDate() { return(dateRelease); }
	public boolean isHoldOrder() { return(bHold); }
}
