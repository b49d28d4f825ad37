/*
 * Backs the new-order wizard pages with a draft order held as an XML tree (Order with Header and
 * UserSearchKeys children). Control values are read from and written to Header nodes. The draft is
 * serialised into session preferences under "NewOrder:" plus the frame instance so it carries
 * across pages. setContext and setup must run before other calls, since setup reloads any saved
 * draft and most methods use context. "Create" looks up the customer, workgroup and, for
 * commissioned orders, the manufacturer, saves a new PO and opens its BOM page. Lookup results are
 * cached in fields, and failures leave a message for the page.
 */
package ingen.oasis.orders.awi.create;

import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.supervisor.searchtags.UserSearchTagModel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;

import java.sql.SQLException;
import java.util.Date;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class NewOrder_Source implements IControlDataForEditor, ActionListener {
	UserContext	context;
	/**
	 * Page URI; its Kind element decides between commissioned and resell orders.
	 */
	String strURI;
	boolean		bDirty = false;
	/**
	 * Forms part of the session preference key for the draft.
	 */
	int nFrameInstance = 1;
	/**
	 * Null until getOrderNode creates it or setup parses a saved draft; saveTemp does nothing
	 * while it is null.
	 */
	IXMLNode	nOrder;
	IControlRegistry	cr;
	UserSearchTagModel ustm;
	/**
	 * Last validation text, shown through the "Message" value.
	 */
	String strMessage = "";
	
	public void setMessage(final String str) {
		strMessage = str;
	}
	
	public String getMessage() {
		return strMessage;
	}
	
	public void setControlRegistry(final IControlRegistry cr) {
		this.cr = cr;
	}

	public void setContext(final UserContext context) {
		this.context = context;
	}
	
	public boolean isCommissioned() {
		// This is a substring test, so a null URI or any URI lacking "Kind=Commissioned" counts as
		// resell.
		return strURI != null && strURI.contains("Kind=Commissioned");
	}
	
	String getCommissionedResellKindURIElement() {
		// Passed on to the next page's URI so the order kind is kept across wizard steps.
		return isCommissioned() ? "Kind=Commissioned" : "Kind=Resell";
	}
	
	public UserContext getContext() {
		return context;
	}

	/**
	 * Only "Create" is handled here; subclasses handle their own commands first and delegate the
	 * rest to this method.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (e != null && e.getActionCommand() != null) {
			try {
				switch (e.getActionCommand()) {
					case "Create":
						doCreate(e);
						break;
					default:
						break;
				}
			} catch (final Exception ex) {
				context.notify(e, "Error saving quote", ex);
			}
		}
	}

	/**
	 * When create returns null, the page stays and shows the message set during validation.
	 */
	public void doCreate(final ActionEvent e) throws Exception {
		e.getEnvironment().getControlRegistry().getValues();
		saveTemp();

		final CHSC_PO po = create();
		if (po != null) {
			triggerPrepareNewOrder(po);
			// For DBID 3 and POID 42 the next page is "OrderViewEditBOM:po:3:42".
			e.getEnvironment().setNextPage("OrderViewEditBOM:po:" + po.getDBID() + ":" + po.getPOID());
		}
	}

	public IXMLNode getOrderNode() {
		if (nOrder == null) {
			nOrder = new XMLNode();
			nOrder.setNodeName("Order");
		}
		return nOrder;
	}

	/**
	 * Header is created on first access, so readers and writers never see a missing header.
	 */
	public IXMLNode getOrderHeaderNode() {
		final IXMLNode nOrderL = getOrderNode();
		IXMLNode nHeader = nOrderL.getNodeAtPath("Header");
		if (nHeader == null) {
			nHeader = new XMLNode();
			nHeader.setNodeName("Header");
			nOrderL.add(nHeader);
		}
		return nHeader;
	}

	public IXMLNode getOrderUserSearchKeysNode() {
		final IXMLNode nOrderL = getOrderNode();
		IXMLNode nUserSearchKeys = nOrderL.getNodeAtPath("UserSearchKeys");
		if (nUserSearchKeys == null) {
			nUserSearchKeys = new XMLNode();
			nUserSearchKeys.setNodeName("UserSearchKeys");
			nOrderL.add(nUserSearchKeys);
		}
		return nUserSearchKeys;
	}

	public void resetTemp() throws Exception {
		// An empty string makes setup treat the stored draft as absent.
		context.getSessionPreferences("NewOrder:" + nFrameInstance).set("OrderXML", "");
	}
	public boolean havePONumber() {
		return ! NString.blank(getPONumber());
	}
	public String getPONumber() {
		return getOrderHeaderNode().getNodeValueAtPath("PONumber");
	}

	public void setURI(final String str) throws Exception {
		strURI = str;
	}
	
	/**
	 * When no draft is stored, nOrder is left as it is and is created lazily later.
	 */
	public void setup(int nFrameInstance) throws Exception {
		
		// The frame instance is always forced to 1
		nFrameInstance = 1;
		this.nFrameInstance = nFrameInstance;

		final String strOrderXML = context.getSessionPreferences("NewOrder:" + nFrameInstance).get("OrderXML", null);

		if (! NString.blank(strOrderXML)) {
			nOrder = DocReader.getInstance().parse(strOrderXML, false);			
		}
	}

	/**
	 * Serialises the whole Order tree and commits the context so the draft persists.
	 */
	public void saveTemp() throws Exception {
		if (nOrder != null) {
			final String strOrderXML = DocWriter.getInstance().getString(nOrder);
			context.getSessionPreferences("NewOrder:" + nFrameInstance).set("OrderXML", strOrderXML);
			context.commit();
		}
	}

	public String getURI() {
		return strURI;
	}

	/**
	 * The first call's context builds the model; later calls return the cached one.
	 */
	public UserSearchTagModel getUserSearchTagModel(final UserContext context) throws SQLException {
		if (ustm == null) {
			ustm = new UserSearchTagModel(context, 1);
		}
		return ustm;
	}

	/**
	 * Does the same find-or-create as getOrderUserSearchKeysNode and returns the same
	 * UserSearchKeys child once it exists.
	 */
	public IXMLNode getProjectUserSearchKeysNode() {
		final IXMLNode nProjectL = getOrderNode();

		IXMLNode nUserSearchKeys = nProjectL.getNodeAtPath("UserSearchKeys");
		if (nUserSearchKeys == null) {
			nUserSearchKeys = new XMLNode();
			nUserSearchKeys.setNodeName("UserSearchKeys");
			nProjectL.add(nUserSearchKeys);
		}
		return nUserSearchKeys;
	}
	
	public Object getValue(String str, final int nRow) {
		Object o = null;
		try {
			str = NString.removeChars(str, " ");
			o = getOrderHeaderNode().getNodeValueAtPath(str);
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
		return o;
	}

	public String getOrderName() {
		return getOrderHeaderNode().getNodeValueAtPath("OrderName");
	}
	/**
	 * Names starting with "{" are ignored; other names have spaces removed and are stored as
	 * Header child values, with missing nodes created.
	 */
	public void setValue(String str, final int nRow, final Object o) {
		try {
			if (!str.startsWith("{")) {
				str = NString.removeChars(str, " ");
				IXMLNode n = getOrderHeaderNode().getNodeAtPath(str);
				if (n == null) {
					n = new XMLNode();
					n.setNodeName(str);
					getOrderHeaderNode().add(n);
				}
				n.setNodeValue((String) o);
			}
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	public String isDataValid() {
		return null;
	}

	public boolean isDirty() {
		return false;
	}

	public void startChanges() {

	}

	public void endChanges() {

	}

	public boolean save() throws Exception {
		bDirty = false;
		return false;
	}
	
	/**
	 * Set by any failed lookup and only ever set to true in this class.
	 */
	boolean bError = false;
	CHSC_DISTRIBUTORS dist;
	CHSC_MANUFACTURERS mfg;
	CHSC_TERRITORY trty;
	
	/**
	 * A successful lookup is cached; a failure leaves dist null, so the next call looks it up
	 * again and rewrites the message.
	 */
	public CHSC_DISTRIBUTORS getCustomer() throws SQLException {
		if (dist == null) {
			final String strCustomer = getOrderHeaderNode().getNodeValueAtPath("Customer");
			if (NString.blank(strCustomer)) {
				bError = true;
				setMessage("Customer is required");
			} else {
				dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strCustomer);
				if (dist == null) {
					bError = true;
					setMessage("Customer " + strCustomer + " not found");
				}
			}
		}
		return dist;
	}
	
	public CHSC_MANUFACTURERS getManufacturer() throws SQLException {
		if (mfg == null) {
			final String strManufacturer = getOrderHeaderNode().getNodeValueAtPath("Manufacturer");
			if (NString.blank(strManufacturer)) {
				bError = true;
				setMessage("Manufacturer is required");
			} else {
				mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturer);
				if (mfg == null) {
					bError = true;
					setMessage("Manufacturer " + strManufacturer + " not found");
				}
			}
		}
		return mfg;
	}
	
	/**
	 * Works like getCustomer, but resolves the Workgroup value through
	 * CHSC_TERRITORY.getTerritory.
	 */
	public CHSC_TERRITORY getWorkgroup() throws SQLException {
		if (trty == null) {
			final String strWorkgroup = getOrderHeaderNode().getNodeValueAtPath("Workgroup");
			if (NString.blank(strWorkgroup)) {
				bError = true;
				setMessage("Workgroup is required");
			} else {
				trty = CHSC_TERRITORY.getTerritory(context, strWorkgroup);
				if (trty == null) {
					bError = true;
					setMessage("Workgroup " + strWorkgroup + " not found");
				}
			}
		}
		return trty;
	}

	/**
	 * The checks short-circuit, so only the first failing lookup sets the message; with a blank
	 * customer, for example, the message is "Customer is required" and the workgroup is not
	 * checked.
	 */
	public CHSC_PO create() throws Exception {
		CHSC_PO po = null;

		final String strPONumber = getOrderHeaderNode().getNodeValueAtPath("PONumber");
		if (NString.blank(strPONumber)) {
			setMessage("Blank PO# name");
		}
		else if (getCustomer() == null || getWorkgroup() == null || (isCommissioned() && getManufacturer() == null)) {
		} else {
			final CHSC_PO poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(context, !isCommissioned());
			poNew.setPONumber(strPONumber);
			
			if (isCommissioned()) {
				poNew.setManufacturerID(getManufacturer().getManufacturerID());
			}
			poNew.setDistributorID(getCustomer().getDistributorID());
			poNew.setCreateTerritoryID(getWorkgroup().getTerritoryID());
			
			// A blank or unparseable entry date leaves the PO's own entry date untouched.
			final String strEntryDate = getOrderHeaderNode().getNodeValueAtPath("EntryDate");
			final Date dateEntry = DateUtil.parseToDatabaseStandard(strEntryDate);
			if (dateEntry != null) {
				poNew.setEntryDate(dateEntry);
			}

			poNew.save(context.getAnyConnection());
			po = poNew;
			
			// Clears the stored draft once the PO has been saved.
			context.getSessionPreferences("NewOrder:" + nFrameInstance).set("OrderXML", null);
		}

		return po;
	}

	/**
	 * Runs after a successful create and before navigation; it does nothing here, and a subclass
	 * can override it.
	 */
	public void triggerPrepareNewOrder(final CHSC_PO po) throws Exception {
	}
}
