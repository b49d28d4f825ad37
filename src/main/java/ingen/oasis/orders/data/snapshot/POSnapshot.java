/*
 * Builds a point-in-time record of a purchase order and stores it as an XML document on a
 * CHSC_PO_SNAPSHOT row. One constructor gathers live data: the header from the transaction set,
 * non-blank specifiers from the order's contacts, non-blank lines with per-manufacturer totals
 * merged by manufacturer ID, and sales-account splits keyed by account ID. The other two rebuild
 * the same structure through parse, from a stored row's bytes or from an XML node. getXMLNode
 * writes the tree that parse reads, and save serializes it, stores it and records the new snapshot
 * ID.
 */
package ingen.oasis.orders.data.snapshot;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.data.CHSC_PO_SNAPSHOT;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POSPLIT;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class POSnapshot {
	/**
	 * Values meant for the action field; the live constructor takes the action as a plain string,
	 * so nothing here limits it to these.
	 */
	public static final String ACTION_INIT = "INIT";
	public static final String ACTION_STATUS_CHANGE = "StatusChange";
	public static final String ACTION_DELTA_CHANGE = "DeltaChange";
	String strDBID;
	int nPOID;
	/**
	 * Zero until the snapshot is saved or loaded from a stored row; the XML-node constructor also
	 * leaves DBID, POID, date, action and user unset.
	 */
	int nSnapshotID = 0;
	Date dateSnapshot;
	String strAction;
	String strUserID;
	Header header;
	ArrayList<Specifier> alSpecifier = new ArrayList<Specifier>();
	ArrayList<Line> alLines = new ArrayList<Line>();
	HashMap<String,SalesAccount> hmSalesAccount = new HashMap<String,SalesAccount>();
	HashMap<String, Manufacturer> hmManufacturer = new HashMap<String, Manufacturer>();

	public POSnapshot(CHSC_PO_SNAPSHOT qs)
	throws Exception {
		this.strDBID = qs.getDBID();
		this.nPOID = qs.getPOID();
		this.nSnapshotID = qs.getSnapshotID();
		this.dateSnapshot = qs.getSnapshotDate();
		this.strAction = qs.getPrintAction();
		this.strUserID = qs.getPrintingUserID();
		// The stored bytes are decoded with the platform default charset, the same one save uses
		// when it calls getBytes().
		String strXML = new String(qs.getSnapshot());
		IXMLNode n = DocReader.getInstance().parse(strXML, false);
		parse(n);
	}
	
	public POSnapshot(	UserContext context, 
						ITransactionSet ts, 
						String strAction) 
	throws Exception {
		CHSC_PO po = ts.getCustomerPO();
		this.strDBID = po.getDBID();
		this.nPOID = po.getPOID();
		this.dateSnapshot = context.getDBTime();
		this.strAction = strAction;
		this.strUserID = context.getUserID();
		
		header = new Header(ts);
		
		// Contacts are read through the context's connection; those without a distributor ID are
		// skipped.
		CHSC_POCONTACT[] qcs = CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), strDBID, nPOID);
		for(CHSC_POCONTACT qc : qcs) {
			Specifier spec = new Specifier(qc);
			if(!spec.isBlank())
				alSpecifier.add(spec);
		}
		
		// Blank rows add neither a Line nor a Manufacturer. The first row for a manufacturer ID
		// becomes the map entry and later rows for that ID are folded into it with add.
		for(ITransactionSetRow tsr : ts.getRows()) {
			Line line = new Line(tsr);
			if(!line.isBlank()) {
				Manufacturer mN = new Manufacturer(tsr);
				Manufacturer mO = hmManufacturer.get(tsr.getManufacturerID());
				if(mO == null) hmManufacturer.put(tsr.getManufacturerID(), mN);
				else mO.add(mN);
				alLines.add(line);
			}
		}
		
		// Splits are keyed by account ID, so a repeated account keeps only the last split.
		CHSC_POSPLIT[] qss = CHSC_POSPLIT.getAllForPO(context, po);
		for(CHSC_POSPLIT qs : qss)
			hmSalesAccount.put(qs.getAccountID(), new SalesAccount(qs));
	}
	
	public POSnapshot(IXMLNode nQuoteSnapshot) {
		parse(nQuoteSnapshot);
	}
	
	public void setSnapshotDate(Date date) { this.dateSnapshot = date; }
	
	/**
	 * Each collection section is optional: a missing element or one with no children leaves that
	 * collection empty. Lines keep document order, while accounts and manufacturers are rekeyed by
	 * their IDs.
	 */
	final void parse(IXMLNode nQuoteSnapshot) {
		header = new Header(nQuoteSnapshot.getNodeAtPath("Header"));

		IXMLNode nSpecifiers = nQuoteSnapshot.getNodeAtPath("Specifiers");
		if(nSpecifiers != null && nSpecifiers.getChildren() != null) {
			for(IXMLNode nSpecifier : nSpecifiers.getChildren()) {
				Specifier c = new Specifier(nSpecifier);
				alSpecifier.add(c);
			}
		}
		
		IXMLNode nLines = nQuoteSnapshot.getNodeAtPath("Lines");
		if(nLines != null && nLines.getChildren() != null) {
			for(IXMLNode nLine : nLines.getChildren()) {
				Line c = new Line(nLine);
				alLines.add(c);
			}
		}
		
		IXMLNode nSalesAccounts = nQuoteSnapshot.getNodeAtPath("SalesAccounts");
		if(nSalesAccounts != null && nSalesAccounts.getChildren() != null) {
			for(IXMLNode nSalesAccount : nSalesAccounts.getChildren()) {
				SalesAccount c = new SalesAccount(nSalesAccount);
				hmSalesAccount.put(c.getAccountID(), c);
			}
		}
		
		IXMLNode nManufacturers = nQuoteSnapshot.getNodeAtPath("Manufacturers");
		if(nManufacturers != null && nManufacturers.getChildren() != null) {
			for(IXMLNode nManufacturer : nManufacturers.getChildren()) {
				Manufacturer c = new Manufacturer(nManufacturer);
				hmManufacturer.put(c.getManufacturerID(), c);
			}
		}
	}
	
	/**
	 * The root is named QuoteSnapshot and stamped with the release from DBLogin; every section is
	 * written even when empty, and accounts and manufacturers come from HashMap values, so their
	 * order in the XML is not fixed.
	 */
	public IXMLNode getXMLNode() {
		IXMLNode nRoot = new XMLNode();
		nRoot.setNodeName("QuoteSnapshot"); 
		nRoot.setAttribute("Release", DBLogin.getRelease());
		header.addXMLNode(nRoot);
		
		IXMLNode nSpecifiers = nRoot.addNew();
		nSpecifiers.setNodeName("Specifiers");
		for(Specifier c : alSpecifier)
			c.addXMLNode(nSpecifiers);
		
		IXMLNode nLines = nRoot.addNew();
		nLines.setNodeName("Lines");
		for(Line c : alLines)
			c.addXMLNode(nLines);
		
		IXMLNode nSalesAccounts = nRoot.addNew();
		nSalesAccounts.setNodeName("SalesAccounts");
		for(SalesAccount c : hmSalesAccount.values())
			c.addXMLNode(nSalesAccounts);
		
		IXMLNode nManufacturers = nRoot.addNew();
		nManufacturers.setNodeName("Manufacturers");
		for(Manufacturer c : hmManufacturer.values())
			c.addXMLNode(nManufacturers);
		
		return(nRoot);
	}
	
	/**
	 * Creates a snapshot row for the order, sets its date, action and user along with the XML text
	 * as bytes, saves it, then copies back the snapshot ID the row reports.
	 */
	public void save(UserContext context, ITransactionSet ts) 
	throws Exception {
		CHSC_PO_SNAPSHOT sd = 
			new CHSC_PO_SNAPSHOT(context.getAnyConnection(), ts.getCustomerPO());
		sd.setSnapshotDate(dateSnapshot);
		sd.setPrintAction(strAction);
		sd.setPrintingUserID(strUserID);
		IXMLNode n = getXMLNode();
		String str = DocWriter.getInstance().getString(n);
		sd.setSnapshot(str.getBytes());
		sd.save(context.getAnyConnection());
		this.nSnapshotID = sd.getSnapshotID();
	}
	
	public String getDBID() { return(strDBID); }
	public int getPOID() { return(nPOID); }
	public int getSnapshotID() { return(nSnapshotID); }
	public Date getSnapshotDate() { return(dateSnapshot); }
	public String getAction() { return(strAction); }
	public String getUserID() { return(strUserID); }
	public Header getHeader() { return(header); }
	public ArrayList<Specifier> getSpecifier() { return(alSpecifier); }
	/**
	 * Returns the live list, so changes to it change the snapshot.
	 */
	public ArrayList<Line> getAlLines() { return(alLines); }
	
	/**
	 * Returns a new list of the map's values in HashMap order; adding to or removing from it
	 * leaves the map unchanged.
	 */
	public ArrayList<SalesAccount> getSalesAccount() { 
		ArrayList<SalesAccount> al = new ArrayList<SalesAccount>();
		for(SalesAccount c : hmSalesAccount.values()) al.add(c);
		return(al);
	}
	
	public ArrayList<Manufacturer> getManufacturer() { 
		ArrayList<Manufacturer> al = new ArrayList<Manufacturer>(); 
		for(Manufacturer c : hmManufacturer.values()) al.add(c);
		return(al);
	}
	
}
