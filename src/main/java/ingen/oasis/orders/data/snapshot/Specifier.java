/*
 * Captures one contact attached to an order: distributor ID, the contact's DBID and ID,
 * responsible user and role, read from a contact row or from a Specifier XML element. addXMLNode
 * writes the optional fields only when non-blank, and the XML constructor treats each one as
 * optional, so a specifier written here reads back through that constructor.
 */
package ingen.oasis.orders.data.snapshot;

import istad.chs.orders.CHSC_POCONTACT;

import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class Specifier {
	String strDistributorID = null;
	String strContactDBID = null;
	int nContactID = 0;
	String strResponsibleUserID = null;
	String strRole = null;
	
	public Specifier(CHSC_POCONTACT qc) throws Exception {
		this.strDistributorID = qc.getDistributorID();
		this.strContactDBID = qc.getContactDBID();
		this.nContactID = qc.getContactID();
		this.strResponsibleUserID = qc.getResposibleUserID();
		this.strRole = qc.getRole();
	}
	
	/**
	 * Only the distributor ID decides blankness; POSnapshot drops such contacts before storing
	 * them.
	 */
	public boolean isBlank() { return(NString.blank(strDistributorID)); }
	
	public Specifier(IXMLNode n) {
		strDistributorID = n.getAttributeValue("DistributorID");
		IXMLNode nContact = n.getNodeAtPath("Contact");
		// Without a Contact element the contact DBID stays null and the contact ID stays 0.
		if(nContact != null) {
			strContactDBID = nContact.getAttributeValue("DBID");
			nContactID = norian.math.Integer.parse(nContact.getAttributeValue("ContactID"));
		}
		strResponsibleUserID = n.getNodeValueAtPath("ResponsibleUserID");
		strRole = n.getNodeValueAtPath("Role");
	}
	
	public IXMLNode addXMLNode(IXMLNode nRoot) {
		IXMLNode n = nRoot.addNew();
		n.setNodeName("Specifier");
		n.setAttribute("DistributorID", strDistributorID);
		if(!NString.blank(strResponsibleUserID)) n.addNew("ResponsibleUserID", strResponsibleUserID);
		// The contact ID is written only alongside a non-blank DBID, so an ID without a DBID is
		// not stored and reads back as 0.
		if(!NString.blank(strContactDBID)) {
			IXMLNode nContact = n.addNew();
			nContact.setNodeName("Contact");
			nContact.setAttribute("DBID", strContactDBID);
			nContact.setAttribute("ContactID", ("" + nContactID));
		}
		if(!NString.blank(strRole)) n.addNew("Role", strRole);
		return n;
	}

	public String getDistributorID() { return(strDistributorID); }
	public String getContactDBID() { return(strContactDBID); }
	public int getContactID() { return(nContactID); }
	public String getResponsibleUserID() { return(strResponsibleUserID); }
	public String getRole() { return(strRole); }

}
