/*
 * Backs an invoice editor page. setURI resolves an invoice into an invoice transaction set, and
 * the page's controls then read and write named fields through getValue and setValue. Totals come
 * from that set, and most writes land on the order it references. actionPerformed handles release,
 * hold, reopen, internal-change and save commands against the order's transaction set and picks
 * the next page. getSundial draws order, shipping, invoice and payment progress. setContext must
 * be called before setURI, and setURI before nearly everything else, because most methods
 * dereference the invoice and its set without a null check.
 */
package ingen.oasis.invoices.awi.vue.editor;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.Contact_model;
import ingen.oasis.orders.awi.editor.ManufacturerModel;
import ingen.oasis.orders.awi.editor.model.SalesAccountModel;
import ingen.oasis.orders.awi.sundial.Sundial;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import norian.iui.graph.model.IGraphModel;
import norian.json.JArray;
import norian.json.JObject;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

/**
 * One instance is both the data source for the editor's controls and the listener for their
 * commands, so both paths read and change the same invoice and order state.
 */
public class InvoiceEditorSource implements IControlDataForEditor,ActionListener {
	protected static final Styles styles=Styles.getInstance();
	UserContext context;
	String strURI;
	private boolean bIsEditMode=false;
	
	CHSC_INVOICE invoice;
	TransactionSet invoiceSet;
	ingen.oasis.invoices.resell.TransactionSet invoiceRSet;
	/**
	 * Cleared by save and reported by isDirty.
	 */
	boolean bDirty=false;
	/**
	 * Fraction of the order shipped, written only by getSundial when the shipped percent is
	 * non-zero. The "Shipped" field reads it, so it shows "-" until the sundial has been built in
	 * the same instance.
	 */
	BigDecimal bdPercentShipped;
	String strDisable="";
	
	ManufacturerModel manufacturers;
	SalesAccountModel modelSA;
	Contact_model cm;
	
	private String strMessage;
	
	public void setMessage(String str) {
		strMessage=str;
	}
	public String getMessage() {
		return strMessage;
	}	
	public void setContext(UserContext context) {
		this.context=context;
	}
	public UserContext getContext() {
		return context;
	}
	
	public boolean hasInvoice() {
		return invoice!=null;
	}
	public ITransactionSet getTransactionSet() {
		return invoiceSet;
	}
	/**
	 * Loads only on the first call that finds no invoice. Later calls just replace the stored URI
	 * string and do not reload. If the URI resolves to nothing, invoice and invoiceSet stay null
	 * and hasInvoice reports false.
	 */
	public void setURI(String str) throws Exception {
		strURI=str;
		if(invoice==null) {
			URIToObject uto=new URIToObject(strURI);
			invoice=(CHSC_INVOICE)uto.getFirstTransactionDBO(context);
			if(invoice!=null) {
				invoiceSet=TransactionSet_Factory.getInstance().getTransactionSetForInvoice(
					null,
					context, 
					invoice.getDBID(), 
					invoice.getInvoiceID()
				);
				// The set's own instance of the invoice, which its totals compare by identity.
				invoice=invoiceSet.getReferencedInvoice();
			}
		}
	}
	/**
	 * Builds a URI for the parent order only when the invoice's parent type code is 2. A missing
	 * order or a failed lookup is logged and yields null.
	 */
	public String getPOURI() {
		String str=null;
		if(invoice.getParentType()==2) {
			try {
				CHSC_PO po=CHSC_PO_Factory.getInstance().getPO(context, invoice.getParentDBID(), invoice.getParentID());
				if(po!=null) {
					URICreator uric=new URICreator(po);
					str=uric.getURI();
				}
			}catch(Exception ex) { Debug.getInstance().log(ex); }
		}
		return str;
	}
	public String getURI() {
		return strURI;
	}
	public CHSC_INVOICE getInvoice() {
		return invoice;
	}
	public CHSC_PO getPO() {
		return invoiceSet.getReferencedPO();
	}
	/**
	 * Checks for a canceled order first, so a canceled order gets that color even if it is also
	 * buy or sell. Returns null when there is no order or no kind matches.
	 */
	public String getOrderColor() {
		CHSC_PO po=invoiceSet.getReferencedPO();
		if(po!=null) {
			if(po.isCanceledOrder()) return "#ED2124";
			else if(po.isBuy() || po.isSell()) return "#F6CB19";
			else if(po.isCommissioned()) return "#FF8929";
			else if(po.isConsolidation()) return "#87BC81";
			else if(po.isCanceledOrder()) return "#ED2124";
		}
		return null;
	}
	/**
	 * Only String values are tested for blankness. Any other non-null value, such as a BigDecimal
	 * or a contact, counts as filled, and a null from a failed lookup counts as blank.
	 */
	public boolean isBlank(String str,int nRow){
		boolean bBlank=false;
		Object o=getValue(str,nRow);
		if(o==null) bBlank=true;
		else {
			if(o instanceof String) {
				String strT=(String)o;
				bBlank=NString.blank(strT);
			}
		}
		return bBlank;
	}
	/**
	 * Maps a field name to a display value. Most money fields come back as CFormat strings, while
	 * Photo, ManufacturerContact, CustomerContact and sundial return objects for the control to
	 * render. Names not listed fall through to invoice.get, so an invoice column name works as a
	 * key.
	 */
	Object getHeaderValue(String str,int nRow)throws Exception{
		Object o=null;
		switch(str) {
		case "Photo":
			o=invoiceSet.getReferencedPO();
			break;
		case "URI":
			o=getURI();
			break;
		case "CustomerPO":
			o=invoiceSet.getReferencedPO().getPONumber();
			break;
		case "Sell":
			o=styles.CFormat(invoice.getTotalPrice());
			break;
		case "Earnings":
			o=styles.CFormat(invoice.getTotalEarnings());
			break;
		// The percent keys and VendorRestock break with o still null, so the page gets null for
		// them.
		case "EarningsPercent":
			break;		
		case "Commission":
			o=styles.CFormat(invoiceSet.getTotalCommission(invoice));
			break;	
		case "CommissionPercent":
			break;		
		case "Cost":			
			o=styles.CFormat(invoiceSet.getTotalMaterialBuyPrice(invoice));
			break;
		case "Overage":
			o=styles.CFormat(invoiceSet.getTotalOverage(invoice, false));
			break;
		case "OveragePercent":
			break;
		case "Workgroup":
			o=invoice.getCreateTerritoryID();
			break;
		case "Invoices":
			BigDecimal invoiceBD=null;
			invoiceBD=invoice.getTotalPrice();
			if(invoiceBD==null) {
				invoiceBD=Constants.bd0;
			}
			o=styles.CFormat(invoiceBD);
			break;
		case "Restock":
			BigDecimal restockBD=null;
			// Restock uses the set's customer invoice rather than the edited one. A null total is
			// shown as formatted zero.
			CHSC_INVOICE inv=invoiceSet.getCustomerInvoice();
			restockBD=BDMath.add(restockBD, invoiceSet.getTotalRestockSellPrice(inv));
			if(restockBD==null) {
				restockBD=Constants.bd0;
			}
			o=styles.CFormat(restockBD);
			break;
		case "VendorRestock":
			BigDecimal vRestockBD=null;
			
			break;
		case "Received":
			BigDecimal receivedBD=null;
			receivedBD=invoiceSet.getTotalReceived(invoice, true);
			
			if(receivedBD==null) {
				receivedBD=Constants.bd0;
			}
			o=styles.CFormat(receivedBD);
			break;
		case "Receivable":
			// Total price minus money received, e.g. 1000.00 priced with 400.00 received gives
			// 600.00. A null result is shown as formatted zero.
			BigDecimal receivableBD=norian.math.BDMath.subtract(invoice.getTotalPrice(), invoiceSet.getTotalReceived(invoice, true));
			if(receivableBD==null) {
				receivableBD=Constants.bd0;
			}
			o=styles.CFormat(receivableBD);
			break;
		case "TotalCustomerTax":
			o=styles.CFormat(invoiceSet.getTotalTax(invoice));
			break;
		case "TotalCustomerFreight":
			o=styles.CFormat(invoiceSet.getTotalFreightSellPrice(invoice));
			break;
		case "TotalVendorTax":
			o=styles.CFormat(invoiceSet.getOrderTS().getTotalVendorTax());
			break;
		case "TotalVendorFreight":
			o=styles.CFormat(invoiceSet.getOrderTS().getTotalVendorFreight());
			break;
		case "ManufacturerID":
			o="";
			String strMFG=invoice.getManufacturerID();
			CHSC_MANUFACTURERS mfg=CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strMFG);
			if(mfg!=null) {
				o=mfg.getManufacturerName();
			}
			
			break;
		case "ManufacturerContact":
			o=(CHSC_CONTACTS_Factory.getInstance()).getContact(
					context, 
					invoiceSet.getReferencedPO().getMFGContactDBID(), 
					invoiceSet.getReferencedPO().getMFGContactID()
			);
			break;
		case "ManufacturerContactFullName":
			CHSC_CONTACTS contactMFG=(CHSC_CONTACTS_Factory.getInstance()).getContact(
					context, 
					invoiceSet.getReferencedPO().getMFGContactDBID(), 
					invoiceSet.getReferencedPO().getMFGContactID()
			);
			if(contactMFG!=null) {
				o=contactMFG.getFullName();
			}
			break;
			
		case "DistributorID":
			o="";
			String strDist=invoice.getDistributorID();
			CHSC_DISTRIBUTORS dist=CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context,strDist);
			if(dist!=null) {
				o=dist.getDistributorName();
			}
			break;	
		case "CustomerContact":
			o=(CHSC_CONTACTS_Factory.getInstance()).getContact(
					context, 
					invoiceSet.getReferencedPO().getDSTContactDBID(), 
					invoiceSet.getReferencedPO().getDSTContactID()
			);
			break;
			
		case "CustomerContactFullName":
			CHSC_CONTACTS contactDST=(CHSC_CONTACTS_Factory.getInstance()).getContact(
					context, 
					invoiceSet.getReferencedPO().getDSTContactDBID(), 
					invoiceSet.getReferencedPO().getDSTContactID()
			);
			if(contactDST!=null) {
				o=contactDST.getFullName();
			}
			break;

		case "OrderType":
			int nOrderType=invoiceSet.getReferencedPO().getOrderType();
			CHSC_PO_TYPE type=CHSC_PO_TYPE.getByCode(context.getAnyConnection(), nOrderType);
			if(type!=null)
				o=type.getDescription();
			else
				o="";
			break;	
		case "FreightAllowed":
			 o="";	
			 // Maps the order's freight code Y, N, C or P to a label, and leaves the empty string
			 // for any other code. A null code throws inside the string switch, which getValue
			 // logs and turns into null.
			 switch(invoiceSet.getReferencedPO().getFreightAllowed()) {
			 case "Y": o="Freight Allowed"; break;
			 case "N": o="Auto Calculate"; break;
			 case "C":o="Collect"; break;
			 case "P": o="Prepaid and Add"; break;
			 }
			 break;
		case "Status":
			o="";
			int nStatus=invoice.getStatus();
			CHSC_INVOICE_STATUS status=CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(), nStatus);
			if(status!=null)
				o=status.getName();
			break;
		
		case "Project":
		case "ProjectName":
			o=invoiceSet.getReferencedPO().getProject();
			break;
		case "sundial":
			o=getSundial();
			break;
		case "InvoiceTransmissionStatus":
			if(isTransmitted()) {
				o="Transmitted";
			}else {
				o="Non-Transmitted";
			}
			break;
			
		case "OrderReleaseType":
			o=invoiceSet.getReferencedPO().getReleaseStatusText();
			break;
		case "Released":
			// Released, Hold, Cancelled, Invoiced and Paid prepend "$" to the BigDecimal's own
			// text instead of going through CFormat, e.g. 1250.50 becomes "$1250.50". A null
			// amount shows as "-".
			o=invoiceSet.getOrderTS().getReleasedSellPrice();
			if(o==null) {
				o="-";
			}else {
				o="$"+o;
			}
			break;
		case "Hold":
			o=invoiceSet.getOrderTS().getHoldSellPrice();
			if(o==null) {
				o="-";
			}else {
				o="$"+o;
			}
			break;
		case "Cancelled":
			o=invoiceSet.getTotalCanceledSellPrice(invoiceSet.getReferencedPO(), true);
			if(o==null) {
				o="-";
			}else {
				o="$"+o;
			}
			break;
		case "Shipped":
			// Turns the stored fraction back into a percent string, so it depends on getSundial
			// having run first.
			o=bdPercentShipped;
			if(o==null) {
				o="-";
			}else {
				o=bdPercentShipped.multiply(norian.math.BDMath.ONE_HUNDRED)+"%";
			}
			break;
		case "Invoiced":
			o=invoice.getTotalPrice();
			if(o==null) {
				o="-";
			}else {
				o="$"+o;
			}
			break;
		case "Paid":
			o=invoiceSet.getTotalReceived(invoice, true);
			if(o==null) {
				o="-";
			}else {
				o="$"+o;
			}
			break;
		case "Created":
			o=styles.DFormat(invoice.getCreateDate())+" by "+invoice.getCreateUserID();
			break;
		case "Updated":
			o=styles.DFormat(invoice.getUpdateDate())+" by "+invoice.getUpdateUserID();;
			break;
		case "InvoiceDate":
			o=styles.DFormat(invoice.getInvoiceDate());
			break;
		case "Transmitted":
			// Decided by the order's transmit date, whereas InvoiceTransmissionStatus uses the
			// order's transmitted flag.
			if(invoiceSet.getReferencedPO().getTransmitDate()==null)
				o="NOT TRANSMITTED!";
			else
				o=styles.DFormat(invoiceSet.getReferencedPO().getTransmitDate())+" by "+NString.trim(invoiceSet.getReferencedPO().getTransmitUserID());
			break;	
		case "DoNotShipBefore":
			o=styles.DFormat(invoiceSet.getReferencedPO().getDoNotShipBefore());
			break;
		case "RequiredOnSite":
			o=styles.DFormat(invoiceSet.getReferencedPO().getRequiredOnSite());
			break;
		case "LotPriceOrder":
			// Unlike the default branch, this key is read from the referenced order rather than
			// the invoice.
			o=invoiceSet.getReferencedPO().get(str);
			break;
	
		default:
			o=invoice.get(str);
			break;
			
		}
		return o;
	}
	public SalesAccountModel getSalesAccountModel() {
		return null;
	}
	/**
	 * Built on first call and reused for the life of this source.
	 */
	public Contact_model getContactModel()throws Exception {
		if(cm==null) {
			cm=new Contact_model(context);
		}
		return cm;
	}
	public CHSC_INVOICE getEditingInvoice() {
		return invoice;
	}
	/**
	 * Trims the key and returns null when no invoice is loaded or the key is null. The Message and
	 * sales-account keys are routed before the header lookup. Any exception is logged and turned
	 * into a null value, so a bad key or a missing order does not reach the control as an
	 * exception.
	 */
	public Object getValue(String str,int nRow) {
		Object o=null;
		try {
			if(invoice!=null && str!=null) {
				str=NString.trim(str);
				if(str.equals("Message")) {
					o=strMessage;
				}else if(str.equals("SalesAccounts")) {
					o=getSalesAccountJSON();
				}else if(str.startsWith("SalesAccount-")) {
					o=getSalesAccountModel().getAccountFromUITag(str);
				}else if(str.startsWith("SalesAccountPercent-")) {
					o=getSalesAccountModel().getPercentageStringFromUITag(str);
				}else {
					o=getHeaderValue(str,nRow);
				}
			}
		}catch(Exception ex) { Debug.getInstance().log(ex); }
		return o;
	}
	/**
	 * Produces an object holding a SalesAccounts array of Account and Percentage entries, with
	 * each percentage as a string, plus the order's AutoSplitCalculation flag. setSalesAccountsI
	 * parses this same shape back.
	 */
	Object getSalesAccountJSON()throws Exception {
		JObject jo=new JObject();
		JArray ja=new JArray();
		jo.set("SalesAccounts", ja);
		jo.set("AutoSplitCalculation", invoiceSet.getReferencedPO().getAutoSplitCalc());
		for(ISalesAccountCredit sac : getTransactionSet().getSalesAccounts(invoiceSet.getReferencedPO())) {
			JObject joSA=new JObject();
			ja.add(joSA);
			joSA.set("Account",sac.getAccountID());
			joSA.set("Percentage",""+sac.getSalesPercentage());
		}
		return jo.getJSON();
	}
	public ArrayList<ISalesAccountCredit> getSalesAccounts()throws Exception {
		return getTransactionSet().getSalesAccounts(invoiceSet.getReferencedPO());
	}
	public boolean isAutoSplitCalculation() {
		return NString.equals(invoiceSet.getReferencedPO().getAutoSplitCalc(),"Y");
	}
	/**
	 * Returns placeholder text instead of failing when nothing was loaded.
	 */
	public String getInvoiceNumber() {
		return (invoice==null ? "*** INVOICE NOT FOUND ***" : getEditingInvoice().getInvoiceNumber());
	}	
	/**
	 * This check and isCommissioned use the edited invoice's type, while isConsolidation,
	 * isTransmitted and isHoldorPartial read the referenced order.
	 */
	public boolean isBuyOrSell() {
		if(getEditingInvoice().isBuy() || getEditingInvoice().isSell()) {
			return true;
		}
		return false;
	}	
	public boolean isCommissioned() {
		return getEditingInvoice().isCommissioned();
	}
	public boolean isConsolidation() {
		return invoiceSet.getReferencedPO().isConsolidation();
	}
	public boolean isTransmitted() {
		return NString.equals("Y", invoiceSet.getReferencedPO().getTransmitted());
	}
	public boolean isHoldorPartial() {
		if(invoiceSet.getReferencedPO().isHoldOrder()||invoiceSet.getReferencedPO().isPartialRelease()) {
			return true;
		}
		return false;
	}
	/**
	 * Keeps only the order contacts that carry a non-blank distributor ID.
	 */
	public ArrayList<CHSC_POCONTACT> getDisplaySpecifiers() throws SQLException {
		ArrayList<CHSC_POCONTACT> specs=new ArrayList<CHSC_POCONTACT>();
		CHSC_POCONTACT[] contacts=CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), invoiceSet.getReferencedPO().getDBID(), invoiceSet.getReferencedPO().getPOID());
		for(CHSC_POCONTACT contact : contacts) {
			if(!NString.blank(contact.getDistributorID())) {
				specs.add(contact);
			}
		}
		return specs;
	}
	/**
	 * Every write goes to the referenced order, not the invoice. The contact keys accept only
	 * CHSC_CONTACTS values and ignore anything else. OrderType and Status cast to Integer, so any
	 * other type throws a ClassCastException to the caller.
	 */
	void setHeaderValue(String str,int nRow,Object o){
		CHSC_PO po=invoiceSet.getReferencedPO();		
		switch(str) {
		case "ManufacturerContact":
			if(o instanceof CHSC_CONTACTS) {
				CHSC_CONTACTS c=(CHSC_CONTACTS)o;
				po.setMFGContactDBID(c.getDBID());
				po.setMFGContactID(c.getContactID());
			}
			break;
		case "CustomerContact":
			if(o instanceof CHSC_CONTACTS) {
				CHSC_CONTACTS c=(CHSC_CONTACTS)o;
				po.setDSTContactDBID(c.getDBID());
				po.setDSTContactID(c.getContactID());
			}
			break;
		case "LotPriceOrder":
			// Compares the old value with the converted new one before the set, then checks the
			// order's dirty state after it. Either check can drop the transmitted flag.
			checkNonTransmitted(po.getLotPriceOrder(),convToYN(o));
			po.setLotPriceOrder(convToYN(o));
			checkNonTransmitted();
			break;			
		case "ShipTogether":
			checkNonTransmitted(po.getShipTogether(),convToYN(o));
			po.setShipTogether(convToYN(o));
			checkNonTransmitted();
			break;
		case "OrderType":
			po.setOrderType((Integer)o);
			break;
		case "Status":
			po.setStatus((Integer)o);
			break;
		default: 
			// A null value clears the named order column, and a String sets it. Any other type is
			// logged and ignored. The null path runs only the before-and-after comparison.
			if(o==null) {
				checkNonTransmitted(po.get(str), null);
				po.setByName(str,null);
			}else if(o instanceof String) {
				checkNonTransmitted(po.get(str), (String)o);
				po.setByName(str,(String)o);
				checkNonTransmitted();
			}else {
				Debug.getInstance().log("BAD DATA TYPE FOR FIELD: "+str);
			}
			break;
		}
	}
	//any changed value marks a transmitted order as not transmitted
	public void checkNonTransmitted(String strA,String strB) {
		// Only a transmitted order is touched. Its flag drops to "N", which isTransmitted and the
		// InvoiceTransmissionStatus field then report.
		if(!NString.equals(strA,strB)) {
			CHSC_PO po=invoiceSet.getReferencedPO();
			if(po.isTransmitted()) {
				invoiceSet.getReferencedPO().setTransmitted("N");
			}
		}
	}
	/**
	 * Relies on the order's own dirty tracking, so any unsaved edit to the order, not just the
	 * current one, clears the transmitted flag.
	 */
	public void checkNonTransmitted() {
		CHSC_PO po=invoiceSet.getReferencedPO();
		if(po.isTransmitted() && po.isDirty()) {
			invoiceSet.getReferencedPO().setTransmitted("N");
		}
	}
	
	/**
	 * Does nothing when no invoice is loaded. Only the SalesAccounts path catches exceptions; the
	 * tag paths and setHeaderValue let theirs reach the caller. The tag paths cast the value to
	 * String.
	 */
	public void setValue(String str,int nRow,Object o) {
		if(getEditingInvoice()!=null) {
			str=NString.trim(str);
			if(str.startsWith("SalesAccount-")) {
				getSalesAccountModel().setAccountFromUITag(str, (String)o);
			}else if(str.startsWith("SalesAccountPercent-")) {
				getSalesAccountModel().setPercentageFromUITag(str, (String)o);
			}else if(str.equals("SalesAccounts")) {
				try {
					setSalesAccountsI(o);
				}catch(Exception ex) { Debug.getInstance().log(ex); }
			}else {
				setHeaderValue(str,nRow,o);
			}
		}
	}
	/**
	 * Boolean.TRUE gives "Y". A null or an Integer 1 gives "N", because anything that is neither
	 * String nor Boolean counts as false.
	 */
	String convToYN(Object o) {
		boolean b;
		if(o instanceof String) {
			b=NString.convertStringToBoolean((String)o);
		}else if(o instanceof Boolean) {
			b=(boolean)o;
		}else {
			b=false;
		}
		return (b ? "Y" : "N");
	}
	/**
	 * Expects the value to be the JSON string produced by getSalesAccountJSON. The order's
	 * AutoSplitCalculation is updated only when that key is present. The parsed credits then go
	 * through setSalesAccounts for merging and the total check.
	 */
	void setSalesAccountsI(Object o)throws Exception {
		JObject jo=new JObject((String)o);
		JArray ja=jo.getArrayForKey("SalesAccounts");
		if(jo.getStringForKey("AutoSplitCalculation") != null) {
			invoiceSet.getReferencedPO().setAutoSplitCalc(jo.getStringForKey("AutoSplitCalculation"));
		}
		ArrayList<ISalesAccountCredit> al=new ArrayList<ISalesAccountCredit>();
		for(int n=0;n < ja.getSize();n++) {
			JObject joSAC=ja.getObject(n);
			SalesAccountCredit sac=new SalesAccountCredit(getContext());
			sac.setAccountID(joSAC.getStringForKey("Account"));
			sac.setSalesPercentage(joSAC.getBigDecimalForKey("Percentage"));
			al.add(sac);
		}
		setSalesAccounts(al);
	}
	/**
	 * Merges entries that share an account ID by summing their percentages. For example, A 30, A
	 * 20 and B 50 become A 50 and B 50, a total of 100, which is accepted. A total above 100 is
	 * dropped without error or message. The stored order follows HashMap iteration, not the input
	 * order.
	 */
	public void setSalesAccounts(ArrayList<ISalesAccountCredit> al)throws Exception {
		//some validation and reformatting
		BigDecimal bdTotal=BigDecimal.ZERO;
		HashMap<String,BigDecimal> h=new HashMap<String,BigDecimal>();
		for(ISalesAccountCredit sac : al) {
			BigDecimal bd=h.get(sac.getAccountID());
			bd=norian.math.BDMath.add(bd,sac.getSalesPercentage());
			h.put(sac.getAccountID(), bd);
			bdTotal=norian.math.BDMath.add(bdTotal,sac.getSalesPercentage());
		}
		// Compared through doubleValue, so 100.00 passes and 100.01 is rejected.
		if(bdTotal.doubleValue() <= 100.00) {
			ArrayList<ISalesAccountCredit> alNew=new ArrayList<ISalesAccountCredit>();
			for(String str : h.keySet()) {
				SalesAccountCredit sac=new SalesAccountCredit(getContext());
				sac.setAccountID(str);
				sac.setSalesPercentage(h.get(str));
				alNew.add(sac);
			}
			getTransactionSet().setSalesAccounts(invoiceSet.getReferencedPO(),alNew);
		}
	}
	/**
	 * Works on the order transaction set behind the invoice, and names the next page from the
	 * customer order's URI. Unknown commands do nothing. Any exception is logged and no next page
	 * is set.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e!=null && e.getActionCommand()!=null) {
			try {
				ingen.oasis.orders.TransactionSet set=invoiceSet.getOrderTS();
				CHSC_PO po=set.getCustomerPO();
				URICreator uric=new URICreator(po);
				switch(e.getActionCommand()) {
				case "Release All":
					set.beginRelease();
					for(ITransactionSetRow row : set.getRows()) {
						// Raises each row with positive quantity to fully released, e.g. quantity
						// 10 with 4 released becomes 10 released. Rows with zero or negative
						// quantity are left alone.
						if(row.getQuantity()>0 && row.getQuantity() > row.getReleased()) {
							row.setReleased(row.getQuantity());
						}
					}
					set.save();
					e.getEnvironment().setNextPage("OrderViewEditBOM:"+uric.getEncodedURI());
					return;	
				case "Release":
					set.beginRelease();
					set.save();
					e.getEnvironment().setNextPage("OrderViewEditBOM:"+uric.getEncodedURI());
					return;
				case "Hold All":
					set.beginChanges();
					for(ITransactionSetRow row : set.getRows()) {
						// Zeroes the released amount on rows with positive quantity, then sets the
						// same order action that Hold uses before saving.
						if(row.getQuantity()>0 && row.getReleased() > 0) {
							row.setReleased(0);
						}
					}
					po.setAction(3);
					set.save();
					e.getEnvironment().setNextPage("OrderViewEditBOM:"+uric.getEncodedURI());
					break;
				case "Hold":
					set.beginChanges();
					po.setAction(3);
					set.save();
					e.getEnvironment().setNextPage("OrderViewEditBOM:"+uric.getEncodedURI());
					return;					
				case "New Status":
					// Puts the order in the invoiced status, or 0 when none is defined, and
					// reopens invoicing and commissions. There is no break, so control falls into
					// the shared branch that begins changes, saves and opens the BOM page.
					CHSC_PO_STATUS statusInvoiced=CHSC_PO_STATUS.getInvoicedStatus(set.getConnection());
					if(statusInvoiced==null) {
						set.getCustomerPO().setStatus(0);
					}else {
						set.getCustomerPO().setStatus(statusInvoiced.getStatusID());
					}
					set.getCustomerPO().setCloseInvoicing("N");
					set.getCustomerPO().setCloseCommissions("N");
				case "Keep Closed":
				case "Make Changes":
					set.beginChanges();
					set.save();
					e.getEnvironment().setNextPage("OrderViewEditBOM:"+uric.getEncodedURI());
					return;
				case "Internal Change":
					doInternalChange();			
					e.getEnvironment().setNextPage("OrderEditorGeneral:"+uric.getEncodedURI());
					return;
				case "Save":
					// Pulls the controls' values into this source first, so validation and saving
					// see the user's edits. A null from isDataValid means valid. Either way
					// setValues refills the controls, and only a valid save moves to the next
					// page.
					e.getEnvironment().getControlRegistry().getValues();
					if(isDataValid()==null) {
						save();
						e.getEnvironment().getControlRegistry().setValues();
						e.getEnvironment().setNextPage("OrderEditorGeneral:"+uric.getEncodedURI());
						return;
					}else {
						e.getEnvironment().getControlRegistry().setValues();
						return;
					}
				}				
			}catch(Exception ex) { Debug.getInstance().log(ex); }
		}
	}
	
	/**
	 * Gathers the customer order and, for a resell order set, each vendor order, keeping only
	 * those not yet transmitted. With none left, nothing is passed to the print utility and
	 * nothing is saved. Otherwise the invoice set is saved afterwards only if it became dirty.
	 */
	public void doInternalChange()throws Exception {
		Vector<CHSC_PO> vPO=new Vector<CHSC_PO>();
		if(!getTransactionSet().getCustomerPO().isTransmitted()) {
			vPO.add(getTransactionSet().getCustomerPO());
		}		
		if(invoiceSet.getOrderTS() instanceof ingen.oasis.orders.resell.TransactionSet) {
			ingen.oasis.orders.resell.TransactionSet tsRS=(ingen.oasis.orders.resell.TransactionSet)invoiceSet.getOrderTS();
			for(CHSC_PO po : tsRS.getVendorPOs()) {
				if(!po.isTransmitted()) {
					vPO.add(po);
				}
			}
		}
		if(!vPO.isEmpty()) {
			PrintUtility.getInstance().internalChange(
				null, 
				invoiceSet.getOrderTS(),
				vPO
			);			
			if(getTransactionSet().isDirty()) {
				getTransactionSet().save();
			}
		}		
	}
	/**
	 * Returns the current message, so a null message means the data is treated as valid. No check
	 * runs when there is no sales account model.
	 */
	public String isDataValid() {		
		if(modelSA!=null) {
			modelSA.isValid();
		}
		return strMessage;
	}
	public boolean isDirty() {
		return bDirty;
	}
	public void startChanges() {
		
	}
	public void endChanges() {
		
	}
	/**
	 * Saves the sales account model before the transaction set. If either save throws, the
	 * exception propagates and the dirty flag is left as it was.
	 */
	public boolean save()throws Exception{
		if(modelSA!=null) {
			modelSA.save();	
		}
		getTransactionSet().save();			
		bDirty=false;
		return true;
	}
	/**
	 * Returns null rather than an empty list when no set was loaded.
	 */
	public ArrayList<ITransactionSetRow> getRows(){
		if(invoiceSet!=null) {
			return invoiceSet.getRows();
		}else {
			return null;
		}
	}
	public boolean hasDescription(ITransactionSetRow row) {
		if(!NString.blank(row.getDescription())) {
			return true;
		}
		return false;
	}
	public ArrayList<CHSC_SHIPMENTLINE> getShipment(ITransactionSetRow row){
		return row.getShipments();
	}
	public ArrayList<CHSC_INVOICELINE> getInvoiceLines(ITransactionSetRow row){
		return row.getInvoices();
	}
	/**
	 * Each invoice line lands in exactly one of these two columns: commissioned or buy invoices
	 * count as cost, and all others as sell. The other column gets CFormat of null.
	 */
	public String getInvoiceCost(CHSC_INVOICELINE line) {
		BigDecimal bd=null;
		if(line.getInvoice().isCommissioned()||line.getInvoice().isBuy()) {
			bd=line.getNetPrice();
		}
		return styles.CFormat(bd);
	}
	public String getInvoiceSell(CHSC_INVOICELINE line) {
		BigDecimal bd=null;
		if(!line.getInvoice().isCommissioned()&&!line.getInvoice().isBuy()) {
			bd=line.getNetPrice();
		}
		return styles.CFormat(bd);
	}
	/**
	 * Labels sell or buy-sell invoices "CI#" and commissioned or buy invoices "VI#", e.g. sell
	 * invoice 1001 gives "CI# 1001    ". An invoice matching both kinds gets both labels joined by
	 * three spaces. Returns null when it matches neither.
	 */
	public String getInvoicePartNum(CHSC_INVOICELINE line) {
		String strText=null;
		String strIPart="";
		if(line.getInvoice().isSell() || line.getInvoice().isBuySell()) {
			CHSC_INVOICE invoice = line.getInvoice();
			if(strText==null) {
				strText = "";
			}else {
				strText+=("   ");
			}
			strText+=("CI# "+invoice.getInvoiceNumber()+"    ");
			strIPart=line.getPartNumber();	
		}
		if(line.getInvoice().isCommissioned()||line.getInvoice().isBuy()) {
			CHSC_INVOICE invoice=line.getInvoice();
			if(strText==null) {
				strText = "";
			}else {
				strText+=("   ");
			}
			strText+=("VI# "+invoice.getInvoiceNumber()+"    ");
			strIPart=line.getPartNumber();
		}
		if(strIPart!=null && !StringExtras.isEqualNULL(strIPart, line.getPartNumber())) {
			strText=strIPart+"    " + strText;
		}
		return strText;
	}
	public String getTransactionType(CHSC_INVOICE invoice) {
		String str;
		if(invoice.isCredit()) {
			str="CRD";
		}else {
			str="INV";
		}
		return str;
	}
	/**
	 * For example, DBID 3 and POID 57 give "po:3:57". Returns null when there is no set or the
	 * order number is blank.
	 */
	public String getCustomerPOURI() {
		String uri=null;
		if(invoiceSet!=null && !NString.blank(invoiceSet.getCustomerPO().getPONumber())) {
			uri="po:"+invoiceSet.getCustomerPO().getDBID()+":"+invoiceSet.getCustomerPO().getPOID();
		}
		return uri;
	}
	public boolean isBuy() {
		return invoice.isBuy();
	}
	/**
	 * Returns null for a null or blank shipment line. The date type picks the date shown: 1 uses
	 * the schedule date, 2 the shipped date, and 0 or any other value none.
	 */
	public String getShipmentInfo(CHSC_SHIPMENTLINE shipLine) {
		String str=null;
		if(shipLine != null && !shipLine.isBlank()) {
			String qty=Integer.toString(shipLine.getQuantityShipped());
			String so=shipLine.getMFGOrder();
			String loc=shipLine.getMFGWHSEID();
			String date=null;
			String scac=shipLine.getSCAC();
			String track=shipLine.getProNumber();
			String transit=""+shipLine.getTransitTime();
			String target=DateUtil.getFormatted(shipLine.getScheduleDate());
			String updated=DateUtil.getFormatted(shipLine.getUpdateDate())+" by "+shipLine.getUpdateUserID();
			switch(shipLine.getDateType()) {
				case 0: date = null; break;
				case 1: date = DateUtil.getFormatted(shipLine.getScheduleDate()); break;
				case 2: date = DateUtil.getFormatted(shipLine.getDateShipped()); break;
			}
			// No date gives "Acknowledged". A date with a non-empty tracking number gives
			// "Actual". Any other line with a date gives "Scheduled".
			if(date==null) {
				str = "Acknowledged"+"       Qty: "+qty+"       SO: "+so;
			}else if(date!=null && track!=null && !track.isEmpty()) {
				str = "Actual"+"       Qty: "+qty+"       SO: "+so+"       Date: "+date+"       Loc: "+loc+"       SCAC: "+scac+"       Track: "+track+"       Transit: "+transit+"       Target: "+target+"       Updated: "+updated;
			}else if((date!=null && track==null) || track.isEmpty()) {
				str = "Scheduled"+"       Qty: "+qty+"       SO: "+so+"       Date: "+date+"       Loc: "+loc+"       SCAC: "+scac+"       Track: "+track+"       Transit: "+transit+"       Target: "+target+"       Updated: "+updated;
			}			
		} 
		return str;
	}	
	/**
	 * Rounds to two places half up, e.g. 1.005 becomes 1.01 and 1.004 becomes 1.00.
	 */
	public BigDecimal getSignificant(BigDecimal num) {
		num=num.setScale(2, RoundingMode.HALF_UP);
		return num;
	}	
	/**
	 * Builds four rings (order, shipping, invoicing and payment), each a set of fractions of one
	 * whole with a label per slice. Slices that come to zero are skipped.
	 */
	private IGraphModel getSundial() {//create display for sundial using IGraphModel
		Sundial sundial = new Sundial(); //create display object
		BigDecimal bdHundred = new BigDecimal(100);
		//pull the values used for order progress
		BigDecimal bdTotalSell = invoiceSet.getOrderTS().getTotalSellPrice(true);
		BigDecimal bdReleaseSell = invoiceSet.getOrderTS().getReleasedSellPrice();
		if(bdReleaseSell==null) {
			bdReleaseSell=BigDecimal.ZERO; //initalize nulls
		}
		BigDecimal bdHoldSell = invoiceSet.getOrderTS().getHoldSellPrice();
		if(bdHoldSell==null) {
			bdHoldSell=BigDecimal.ZERO; //initalize nulls
		}
		BigDecimal bdCancelSell = invoiceSet.getTotalCanceledSellPrice(invoiceSet.getReferencedPO(), true);
		if(bdCancelSell==null) {
			bdCancelSell=BigDecimal.ZERO; //initalize nulls
		}
		// Total sell plus canceled sell is the denominator for the order and invoice rings. For
		// example, 600.00 released, 200.00 on hold and 200.00 canceled against 800.00 total sell
		// give 0.60, 0.20 and 0.20.
		BigDecimal bdTotal = bdTotalSell.add(bdCancelSell);
		// Given a rounding mode and no scale, divide keeps the dividend's scale: 250.00 / 1000.00
		// gives 0.25. A zero total throws, and getValue then logs it and returns null for the
		// whole sundial.
		if(bdReleaseSell.compareTo(BigDecimal.ZERO)!=0) { //release does not equal 0
			sundial.addOrderData(
					bdReleaseSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), 
					Color.decode("#6387C5")
			);
			sundial.addOrderLabel("Released");//name this section of the display
		}
		if(bdHoldSell.compareTo(BigDecimal.ZERO)!=0) { //hold does not equal 0
			sundial.addOrderData(
					bdHoldSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), 
					Color.decode("#F4F4F4")
			);
			sundial.addOrderLabel("Hold");//name this section of the display
		}
		if(bdCancelSell.compareTo(BigDecimal.ZERO)!=0) { //cancel does not equal 0
			sundial.addOrderData(
					bdCancelSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), 
					Color.decode("#ED2124")
			);
			sundial.addOrderLabel("Canceled");//name this section of the display
		}
		//pull the values used for shipping progress
		BigDecimal bdShipped = invoiceSet.getOrderTS().getPercentShipped();
		// The shipped value arrives as a percent from 0 to 100. Its fraction is drawn and also
		// kept for the "Shipped" field.
		if(bdShipped!=null && bdShipped.compareTo(BigDecimal.ZERO)!=0) { //does not equal 0
			sundial.addShippingData(
					bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP), 
					Color.decode("#B48C5C")
			);
			sundial.addShippingLabel("Shipped");//name this section of the display
			bdPercentShipped=bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP);
		}else {
			bdShipped=BigDecimal.ZERO;
		}
		// A null or zero shipped value counts as 0, so the whole ring is "Not Shipped". Otherwise,
		// e.g., 40.00 shipped leaves 60.00, drawn as 0.60.
		BigDecimal bdNotShip = bdHundred.subtract(bdShipped); //calculate the remaining percentage
		if(bdNotShip.compareTo(BigDecimal.ZERO)!=0) { //does not equal 0
			sundial.addShippingData(
					bdNotShip.divide(bdHundred, BigDecimal.ROUND_HALF_UP), 
					Color.decode("#F4F4F4")
			);
			sundial.addShippingLabel("Not Shipped");//name this section of the display
		}
		//pull the values used for invoice progress
		BigDecimal bdInvoiced = invoiceSet.getTotalCustomerInvoiced(invoiceSet.getCustomerPO());
		// A null invoiced total leaves the whole ring "Not Invoiced". Otherwise the remainder is
		// one minus the fraction, e.g. 0.25 invoiced leaves 0.75.
		if(bdInvoiced==null) {
			bdInvoiced=BigDecimal.ZERO;
		}else {
			bdInvoiced=bdInvoiced.divide(bdTotal, BigDecimal.ROUND_HALF_UP);
			sundial.addInvoiceData(
					bdInvoiced, 
					Color.decode("#FCDB04")
			);
			sundial.addInvoiceLabel("Invoiced");//name this section of the display
		}
		BigDecimal bdNotInvoice = BigDecimal.ONE.subtract(bdInvoiced); //calculate the remaining percentage
		if(bdNotInvoice.compareTo(BigDecimal.ZERO)!=0) { //does not equal 0
			sundial.addInvoiceData(
					bdNotInvoice, 
					Color.decode("#F4F4F4")
			);
			sundial.addInvoiceLabel("Not Invoiced");//name this section of the display
		}
		//pull the values used for payment progress
		BigDecimal bdReceived = invoiceSet.getTotalReceived(invoiceSet.getCustomerPO(), true);
		if(bdReceived==null) {
			bdReceived=BigDecimal.ZERO; //initalize nulls
		}
		BigDecimal bdTotalReceivable;
		// Sell orders measure payment against sell price plus canceled sell. All other orders use
		// earnings plus canceled earnings.
		if(invoiceSet.getCustomerPO().isSell()) {
			bdTotalReceivable = norian.math.BDMath.add(
				invoiceSet.getOrderTS().getTotalSellPrice(true),
				invoiceSet.getTotalCanceledSellPrice(invoiceSet.getReferencedPO(), true)
			);
		}else {
			bdTotalReceivable = norian.math.BDMath.add(
				invoiceSet.getOrderTS().getTotalEarnings(true),
				invoiceSet.getTotalCanceledEarnings()
			);			
		}
		if(bdTotalReceivable==null) {
			bdTotalReceivable=BigDecimal.ZERO; //initalize nulls
		}
		// A zero base skips the payment ring entirely. Fractions are taken to four places, e.g.
		// 300 received of 1200 gives 0.2500 received and 0.7500 receivable.
		if(bdTotalReceivable.compareTo(BigDecimal.ZERO)!=0) {//total is not equal to 0
			BigDecimal bdReceivable=norian.math.BDMath.subtract(bdTotalReceivable,bdReceived);
			if(bdReceived.compareTo(BigDecimal.ZERO)!=0) {//received does not equal zero
				//then add the data to the sundial object
				sundial.addPaidData(
					norian.math.BDMath.divide(bdReceived,bdTotalReceivable,4), 
					Color.decode("#87BC81")
				);
				sundial.addPaidLabel("Received");//name this section of the display
			}
			if(bdReceivable.compareTo(BigDecimal.ZERO)!=0) {//does not equal 0
				//then add the data to the sundial object
				sundial.addPaidData(norian.math.BDMath.divide(bdReceivable,bdTotalReceivable,4), 
					Color.decode("#F4F4F4")
				);
				sundial.addPaidLabel("Receivable");//name this section of the display
			}
		}
		return sundial;//return the model. 
	}	
	public String getDisableAction() {
		return strDisable;
	}
	
	/**
	 * Built on first call from the current context and set, then reused.
	 */
	public ManufacturerModel getManufacturerModel() {
		if(manufacturers==null) {
			manufacturers=new ManufacturerModel(getContext(), getTransactionSet());
		}
		return manufacturers;
	}
	public CHSC_MANUFACTURERS getManufacturer(String strManufacturerID)throws SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), strManufacturerID);
	}
	public String getManufacturerDisplayID(String strManufacturerID)throws SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(getContext(), strManufacturerID);
	}
	public CHSC_DISTRIBUTORS getDistributor(String strDistributorID)throws SQLException {
		return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(getContext(), strDistributorID);
	}
	
	/**
	 * True only for a transmitted order whose current status code maps to a closed status. An
	 * unknown status code counts as not closed.
	 */
	public boolean isMakeChangesFromClosed() {
		boolean bFromClosed=false;
		if(isTransmitted()) {
			CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(getContext().getAnyConnection(),getTransactionSet().getCustomerPO().getStatus());
			bFromClosed = (statusNow != null ? statusNow.isClosed() : false );
		}
		return bFromClosed;
	}	
	public boolean bHasUpdateAccess() {
		return context.hasAccess(
				1048576, 
				4
		);
	}

}
