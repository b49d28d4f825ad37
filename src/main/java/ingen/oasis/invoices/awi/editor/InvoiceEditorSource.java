package ingen.oasis.invoices.awi.editor;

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
 * Editor data source for one invoice page. Fields are read and written by UI tag through
 * getValue/setValue, and page buttons arrive through actionPerformed. Most header fields come from
 * the purchase order referenced by invoiceSet, so those paths need a loaded invoice whose set has
 * a referenced PO.
 */
public class InvoiceEditorSource implements IControlDataForEditor, ActionListener
{
	protected static final Styles styles = Styles.getInstance();

	UserContext context; // set at init
	String strURI; // set at init
	private boolean bIsEditMode = false;
	CHSC_INVOICE invoice;
	// must have a TransactionSet for convenience methods
	TransactionSet invoiceSet;
	// vendor invoice set
	ingen.oasis.invoices.resell.TransactionSet invoiceRSet;
	// mark this page as not dirty.  Saves don't matter
	boolean bDirty = false;
	/**
	 * Fraction shipped (percent divided by 100). It is set only while getSundial runs with a
	 * nonzero shipped percent, so the "Shipped" field shows "-" until the sundial has been built.
	 */
	BigDecimal bdPercentShipped;
	// allows the enable/disable of specific actions...used for the Buttons in formula
	String strDisable = "";
	ManufacturerModel manufacturers;
	// data model for the sales account -> transaction set
	SalesAccountModel modelSA;
	// data model for the contacts
	Contact_model cm;
	// used to detect a new invoice
	private final String NEW_INVOICE_KEY = "newInvoice";
	// used for default case from valid url
	private final String INVOICE_KEY = "invoice";
	// message for bulk save, delete, etc.
	private String strMessage;


	// set the message for bulk save, delete, etc.
	public void setMessage(String message)
	{
		this.strMessage = message;
	}

	// get the message for bulk save, delete, etc.
	public String getMessage()
	{
		return this.strMessage;
	}

	public void setContext(UserContext context)
	{
		this.context = context;
	}

	public UserContext getContext()
	{
		return context;
	}

	public boolean hasInvoice()
	{
		return invoice != null;
	}

	public ITransactionSet getTransactionSet()
	{
		return invoiceSet;
	}

	/**
	 * The invoice and its transaction set are loaded only on the first call. Later calls replace
	 * the stored URI but keep the invoice already read.
	 */
	public void setURI(String uri) throws Exception
	{
		this.strURI = uri;
		// read the invoice unless it has already been read
		if (invoice == null)
		{
			// A new-invoice URI is rewritten to the plain invoice key so URIToObject can resolve
			// it. The rewritten form is what getURI returns afterwards.
			if (NString.contains(this.strURI, NEW_INVOICE_KEY))
			{
				this.strURI = NString.replace(this.strURI, NEW_INVOICE_KEY, INVOICE_KEY);
			}
			URIToObject uto = new URIToObject(strURI);
			this.invoice = (CHSC_INVOICE) uto.getFirstTransactionDBO(this.context);
			// No set is built when the URI resolves to nothing, so hasInvoice stays false and
			// getValue returns null for every field.
			if (this.invoice != null)
			{
				this.invoiceSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, this.context, invoice.getDBID(), invoice.getInvoiceID());
				// The set's own instance of the invoice, which its totals compare by identity.
				this.invoice = this.invoiceSet.getReferencedInvoice();
			}
		}
	}

	/**
	 * Needs a loaded invoice. A URI is built only when the parent type is 2 and the PO lookup
	 * succeeds. Lookup errors are logged and null is returned.
	 */
	public String getPOURI()
	{
		String poURI = null;
		if (invoice.getParentType() == 2)
		{
			try
			{
				CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(this.context, invoice.getParentDBID(), invoice.getParentID());
				if (po != null)
				{
					URICreator uric = new URICreator(po);
					poURI = uric.getURI();
				}
			}
			catch (Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
		return poURI;
	}

	public String getURI()
	{
		return strURI;
	}

	public CHSC_INVOICE getInvoice()
	{
		return this.invoice;
	}

	public CHSC_PO getPO ()
	{
		return this.invoiceSet.getReferencedPO();
	}

	/**
	 * Returns a hex color for the first order flag that matches, or null when there is no
	 * referenced PO or no flag matches.
	 */
	public String getOrderColor()
	{
		CHSC_PO po = this.invoiceSet.getReferencedPO();
		if (po != null)
		{
			if (po.isCanceledOrder()) return "#ED2124";
			if (po.isBuy() || po.isSell()) return "#F6CB19";
			if (po.isCommissioned()) return "#FF8929";
			if (po.isConsolidation()) return "#87BC81";
			if (po.isCanceledOrder()) return "#ED2124";
		}
		return null;
	}

	/**
	 * Null counts as blank, and so does a String that NString.blank accepts. Any other non-null
	 * value is never blank.
	 */
	public boolean isBlank(String field, int nRow)
	{
		boolean bBlank = false;
		Object value = getValue(field, nRow);
		if (value == null)
		{
			bBlank = true;
		}
		else if (value instanceof String)
		{
			String strT = (String) value;
			bBlank = NString.blank(strT);
		}
		return bBlank;
	}

	// connect the action/dbo view to ACTUAL DATA TYPE needed
	Object getHeaderValue(String field, int nRow) throws Exception
	{
		Object result = null;
		switch (field)
		{
			case "Photo":
				result = this.invoiceSet.getReferencedPO();
			break;
			case "URI":
				result = getURI();
			break;
			case "CustomerPO":
				result = this.invoiceSet.getReferencedPO().getPONumber();
			break;
			case "Sell":
				result = styles.CFormat(invoice.getTotalPrice());
			break;
			case "Earnings":
				result = styles.CFormat(invoice.getTotalEarnings());
			break;
			case "Commission":
				result = styles.CFormat(this.invoiceSet.getTotalCommission(this.invoice));
			break;
			case "Cost":
				result = styles.CFormat(this.invoiceSet.getTotalMaterialBuyPrice(this.invoice));
			break;
			case "Overage":
				result = styles.CFormat(this.invoiceSet.getTotalOverage(this.invoice, false));
			break;
			// These percent fields are left null on purpose of the switch as written; callers get
			// no value for them.
			case "CommissionPercent":
				break;
			case "EarningsPercent":
				break;
			case "OveragePercent":
				break;
			case "Workgroup":
				result = invoice.getCreateTerritoryID();
			break;
			case "Invoices":
			{
				BigDecimal invoiceBD = null;
					invoiceBD = invoice.getTotalPrice();
					if (invoiceBD == null) invoiceBD = Constants.bd0;
					result = styles.CFormat(invoiceBD);
				break;
			}
			case "Restock":
				BigDecimal restockBD = null;
				// Restock is totalled on the set's customer invoice rather than this.invoice.
				CHSC_INVOICE inv = this.invoiceSet.getCustomerInvoice();
				restockBD = BDMath.add(restockBD, this.invoiceSet.getTotalRestockSellPrice(inv));
				if (restockBD == null) restockBD = Constants.bd0;
				result = styles.CFormat(restockBD);
			break;
			case "VendorRestock":
				BigDecimal vRestockBD = null;
			break;
			case "Received":
			{
				BigDecimal receivedBD = null;
				receivedBD = this.invoiceSet.getTotalReceived(invoice, true);
				if (receivedBD == null)
				{
					receivedBD = Constants.bd0;
				}
				result = styles.CFormat(receivedBD);
				break;
			}
			case "Receivable":
			{
				// Amount still due is total price minus amount received. A null result shows as
				// zero.
				BigDecimal receivableBD = norian.math.BDMath.subtract(invoice.getTotalPrice(), this.invoiceSet.getTotalReceived(invoice, true));
				if (receivableBD == null)
				{
					receivableBD = Constants.bd0;
				}
				result = styles.CFormat(receivableBD);
				break;
			}
			case "TotalCustomerTax":
				result = styles.CFormat(invoiceSet.getTotalTax(invoice));
				break;
			case "TotalCustomerFreight":
				result = styles.CFormat(this.invoiceSet.getTotalFreightSellPrice(invoice));
				break;
			case "TotalVendorTax":
				result = styles.CFormat(this.invoiceSet.getOrderTS().getTotalVendorTax());
				break;
			case "TotalVendorFreight":
				result = styles.CFormat(this.invoiceSet.getOrderTS().getTotalVendorFreight());
				break;
			case "ManufacturerID":
			{
				result = "";
				String strMFG = invoice.getManufacturerID();
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(this.context, strMFG);
				if (mfg != null)
				{
					result = mfg.getManufacturerName();
				}
				break;
			}
			case "ManufacturerContact":
			{
				result = CHSC_CONTACTS_Factory.getInstance().getContact(this.context, this.invoiceSet.getReferencedPO().getMFGContactDBID(), this.invoiceSet.getReferencedPO().getMFGContactID());
				break;
			}
			case "ManufacturerContactFullName":
			{
				CHSC_CONTACTS contactMFG = CHSC_CONTACTS_Factory.getInstance().getContact(this.context, this.invoiceSet.getReferencedPO().getMFGContactDBID(), this.invoiceSet.getReferencedPO().getMFGContactID());
				if (contactMFG != null)
				{
					result = contactMFG.getFullName();
				}
				break;
			}
			case "DistributorID":
			{
				result = "";
				String strDist = invoice.getDistributorID();
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(this.context, strDist);
				if (dist != null)
				{
					result = dist.getDistributorName();
				}
				break;
			}
			case "CustomerContact":
			{
				result = CHSC_CONTACTS_Factory.getInstance().getContact(this.context, this.invoiceSet.getReferencedPO().getDSTContactDBID(), this.invoiceSet.getReferencedPO().getDSTContactID());
				break;
			}
			case "CustomerContactFullName":
			{
				CHSC_CONTACTS contactDST = CHSC_CONTACTS_Factory.getInstance().getContact(this.context, this.invoiceSet.getReferencedPO().getDSTContactDBID(), this.invoiceSet.getReferencedPO().getDSTContactID());
				if (contactDST != null)
				{
					result = contactDST.getFullName();
				}
				break;
			}
			case "OrderType":
			{
				int nOrderType = this.invoiceSet.getReferencedPO().getOrderType();
				CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(this.context.getAnyConnection(), nOrderType);
				if (type != null)
				{
					result = type.getDescription();
				}
				else result = "";
				break;
			}
			case "FreightAllowed":
				result = "";
				switch (this.invoiceSet.getReferencedPO().getFreightAllowed())
				{
					case "Y":
						result = "Freight Allowed";
						break;
					case "N":
						result = "Auto Calculate";
						break;
					case "C":
						result = "Collect";
						break;
					case "P":
						result = "Prepaid and Add";
						break;
				}
			break;
			case "Status":
			{
				result = "";
				final int nStatus = invoice.getStatus();
				CHSC_INVOICE_STATUS status = CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(), nStatus);
				if (status != null)
				{
					result = status.getName();
				}
				break;
			}
			case "Project":
				result = this.invoiceSet.getReferencedPO().getProject();
			break;
			case "sundial":
				result = getSundial();
			break;
			case "InvoiceTransmissionStatus":
				if (isTransmitted())
				{
					result = "Transmitted";
				}
				else
				{
					result = "Non-Transmitted";
				}
			break;
			case "ProjectName":
				result = this.invoiceSet.getReferencedPO().getProject();
			break;
			case "OrderReleaseType":
				result = this.invoiceSet.getReferencedPO().getReleaseStatusText();
			break;
			// Released, Hold, Cancelled, Invoiced and Paid show "-" when null. Otherwise the raw
			// value gets a "$" prefix and is not passed through CFormat.
			case "Released":
				result = this.invoiceSet.getOrderTS().getReleasedSellPrice();
				if (result == null) result = "-";
				else result = "$" + result;
				break;
			case "Hold":
				result = this.invoiceSet.getOrderTS().getHoldSellPrice();
				if (result == null) result = "-";
				else result = "$" + result;
				break;
			case "Cancelled":
				result = this.invoiceSet.getTotalCanceledSellPrice(this.invoiceSet.getReferencedPO(), true);
				if (result == null) result = "-";
				else result = "$" + result;
				break;
			case "Shipped":
				result = this.bdPercentShipped;
				if (result == null) result = "-";
				else result = bdPercentShipped.multiply(norian.math.BDMath.ONE_HUNDRED) + "%";
				break;
			case "Invoiced":
				result = this.invoice.getTotalPrice();
				if (result == null) result = "-";
				else result = "$" + result;
				break;
			case "Paid":
				result = this.invoiceSet.getTotalReceived(this.invoice, true);
				if (result == null) result = "-";
				else result = "$" + result;
				break;
			case "Created":
				result = styles.DFormat(invoice.getCreateDate()) + " by " + invoice.getCreateUserID();
				break;
			case "Updated":
				result = styles.DFormat(invoice.getUpdateDate()) + " by " + invoice.getUpdateUserID();
				break;
			case "InvoiceDate":
				result = styles.DFormat(invoice.getInvoiceDate());
				break;
			case "Transmitted":
				if (this.invoiceSet.getReferencedPO().getTransmitDate() == null)
				{
					result = "NOT TRANSMITTED!";
				}
				else
				{
					result = styles.DFormat(this.invoiceSet.getReferencedPO().getTransmitDate()) + " by " + NString.trim(this.invoiceSet.getReferencedPO().getTransmitUserID());
				}
				break;
			case "DoNotShipBefore":
				result = styles.DFormat(this.invoiceSet.getReferencedPO().getDoNotShipBefore());
				break;
			case "RequiredOnSite":
				result = styles.DFormat(this.invoiceSet.getReferencedPO().getRequiredOnSite());
				break;
			// Unlike the default case, this flag is read from the referenced PO and not from the
			// invoice.
			case "LotPriceOrder":
				result = this.invoiceSet.getReferencedPO().get(field);
				break;
			default:
				result = invoice.get(field);
				break;
		}
		return result;
	}
	public SalesAccountModel getSalesAccountModel()
	{
		return null;
	}

	/**
	 * Built lazily on first request and then reused for this source.
	 */
	public Contact_model getContactModel() throws Exception
	{
		if (cm == null)
		{
				cm = new Contact_model(this.context);
		}
		return cm;
	}

	public CHSC_INVOICE getEditingInvoice()
	{
		return invoice;
	}

	// connect actions to the server
	public Object getValue(String field, int nRow)
	{
		Object result = null;
		try
		{
			if (this.invoice != null && field != null)
			{
				// Tags are trimmed before matching, so " Message " and "Message" map to the same
				// field.
				field = NString.trim(field);
				if (field.equals("Message"))
				{
					result = this.strMessage;
				}
				else if (field.equals("SalesAccounts"))
				{
					result = getSalesAccountJSON();
				}
				else if (field.startsWith("SalesAccount-"))
				{
					result = getSalesAccountModel().getAccountFromUITag(field);
				}
				else if (field.startsWith("SalesAccountPercent-"))
				{
					result = getSalesAccountModel().getPercentageStringFromUITag(field);
				}
				else
				{
					result = getHeaderValue(field, nRow);
				}
			}
		}
		catch (Exception ex)
		{
			Debug.getInstance().log(ex);
		}
		return result;
	}

	// get the sales accounts as a JSON object
	Object getSalesAccountJSON() throws Exception
	{
		JObject jo = new JObject();
		JArray ja = new JArray();
		jo.set("SalesAccounts", ja);
		jo.set("AutoSplitCalculation", this.invoiceSet.getReferencedPO().getAutoSplitCalc());
		for (ISalesAccountCredit sac : getTransactionSet().getSalesAccounts(this.invoiceSet.getReferencedPO()))
		{
			JObject joSA = new JObject();
			ja.add(joSA);
			joSA.set("Account", sac.getAccountID());
			joSA.set("Percentage", "" + sac.getSalesPercentage());
		}
		return jo.getJSON();
	}
	// get the sales Accounts from the base class
	public ArrayList<ISalesAccountCredit> getSalesAccounts() throws Exception
	{
		return getTransactionSet().getSalesAccounts(this.invoiceSet.getReferencedPO());
	}

	public boolean isAutoSplitCalculation()
	{
		// Only an exact "Y" counts as auto split.
		return NString.equals(this.invoiceSet.getReferencedPO().getAutoSplitCalc(), "Y");
	}

	public String getInvoiceNumber()
	{
		// Returns a placeholder text instead of null so the page always has something to display.
		return (this.invoice == null) ? "*** INVOICE NOT FOUND ***" : getEditingInvoice().getInvoiceNumber();
	}

	public boolean isBuyOrSell()
	{
		if (!getEditingInvoice().isBuy() && !getEditingInvoice().isSell())
		{
			return false;
		}
		return true;
	}

	public boolean isCommissioned()
	{
		return getEditingInvoice().isCommissioned();
	}

	public boolean isConsolidation()
	{
		return this.invoiceSet.getReferencedPO().isConsolidation();
	}

	public boolean isTransmitted()
	{
		return NString.equals("Y", this.invoiceSet.getReferencedPO().getTransmitted());
	}

	public boolean isHoldorPartial()
	{
		if (!this.invoiceSet.getReferencedPO().isHoldOrder() && !this.invoiceSet.getReferencedPO().isPartialRelease()) return false;
		else return true;
	}

	/**
	 * Keeps only the PO contacts that carry a distributor ID.
	 */
	public ArrayList<CHSC_POCONTACT> getDisplaySpecifiers() throws SQLException
	{
		ArrayList<CHSC_POCONTACT> specs = new ArrayList<>();
		CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts(this.context.getAnyConnection(), this.invoiceSet.getReferencedPO().getDBID(), this.invoiceSet.getReferencedPO().getPOID());
		for (CHSC_POCONTACT contact : contacts)
		{
			if (!NString.blank(contact.getDistributorID()))
			{
				specs.add(contact);
			}
		}
		return specs;
	}

	// take the incoming data object and connect it to the underlying object
	void setHeaderValue(String field, int nRow, Object value)
	{
		CHSC_PO po = this.invoiceSet.getReferencedPO();

		switch (field)
		{
			case "ManufacturerContact":
				if (value instanceof CHSC_CONTACTS)
				{
					CHSC_CONTACTS c = (CHSC_CONTACTS) value;
					po.setMFGContactDBID(c.getDBID());
					po.setMFGContactID(c.getContactID());

				}
				break;

			case "CustomerContact":
				if (value instanceof CHSC_CONTACTS)
				{
					CHSC_CONTACTS c = (CHSC_CONTACTS) value;
					po.setDSTContactDBID(c.getDBID());
					po.setDSTContactID(c.getContactID());
				}
				break;
			case "LotPriceOrder":
				// Runs before the set, to clear the transmitted flag on a real value change. Runs
				// again after the set, to clear it if the PO reports dirty.
				checkNonTransmitted(po.getLotPriceOrder(), convToYN(value));
				po.setLotPriceOrder(convToYN(value));
				checkNonTransmitted();
				break;
			case "ShipTogether":
				checkNonTransmitted(po.getShipTogether(), convToYN(value));
				po.setShipTogether(convToYN(value));
				checkNonTransmitted();
				break;
			case "OrderType":
				// Needs an Integer value. Any other type throws ClassCastException out of this
				// method.
				po.setOrderType((Integer) value);
				break;
			case "Status":
				po.setStatus((Integer) value);
				break;
			default:
				// A null value clears the field. A non-String value is logged and ignored, which
				// leaves the PO unchanged.
				if (value == null)
				{
					checkNonTransmitted(po.get(field), null);
					po.setByName(field, null);
				}
				else if (value instanceof String)
				{
					checkNonTransmitted(po.get(field), (String) value);
					po.setByName(field, (String) value);
					checkNonTransmitted();
				}
				else
				{
					Debug.getInstance().log("BAD DATA TYPE FOR FIELD: " + field);
				}
				break;
		}
	}

	// if the data being set is not equal and the po is transmitted, then the po is marked as not transmitted
	public void checkNonTransmitted(String current, String incoming)
	{
		if (!NString.equals(current, incoming))
		{
			CHSC_PO po = this.invoiceSet.getReferencedPO();
			if (po.isTransmitted())
			{
				this.invoiceSet.getReferencedPO().setTransmitted("N");
			}
		}
	}

	// if the po is transmitted and dirty, then the po is marked as not transmitted
	public void checkNonTransmitted()
	{
		CHSC_PO po = this.invoiceSet.getReferencedPO();
		if (po.isTransmitted() && po.isDirty())
		{
			this.invoiceSet.getReferencedPO().setTransmitted("N");
		}

	}

	// PUBLIC SETTERS
	public void setValue(String field, int nRow, Object value)
	{
		if (getEditingInvoice() != null)
		{
			field = NString.trim(field);
			if (field.startsWith("SalesAccount-"))
			{
				getSalesAccountModel().setAccountFromUITag(field, (String) value);
			}
			else if (field.startsWith("SalesAccountPercent-"))
			{
				getSalesAccountModel().setPercentageFromUITag(field, (String) value);
			}
			else if (field.equals("SalesAccounts"))
			{
				try
				{
					setSalesAccountsI(value);
				}
				catch (Exception ex)
				{
					Debug.getInstance().log(ex);
				}
			}
			else
			{
				setHeaderValue(field, nRow, value);
			}
		}
	}

	/**
	 * Strings go through NString.convertStringToBoolean and Booleans are used as they are. Null
	 * and every other type map to "N".
	 */
	String convToYN(Object value)
	{
		boolean b;
		if (value instanceof String)
		{
			b = NString.convertStringToBoolean((String) value);
		}
		else if (value instanceof Boolean)
		{
			b = (boolean) value;
		}
		else
			b = false;
		return b ? "Y" : "N";
	}

	// connect the incoming sales accounts to the transaction set
	void setSalesAccountsI(Object value) throws Exception
	{
		// Expects the JSON text built by getSalesAccountJSON. AutoSplitCalculation is overwritten
		// only when the key is present.
		JObject jo = new JObject((String) value);
		JArray ja = jo.getArrayForKey("SalesAccounts");
		if (jo.getStringForKey("AutoSplitCalculation") != null)
		{
			this.invoiceSet.getReferencedPO().setAutoSplitCalc(jo.getStringForKey("AutoSplitCalculation"));
		}
		ArrayList<ISalesAccountCredit> credits = new ArrayList<ISalesAccountCredit>();
		for (int n = 0; n < ja.getSize(); n++)
		{
			JObject joSAC = ja.getObject(n);
			ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit sac = new ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit(this.getContext());
			sac.setAccountID(joSAC.getStringForKey("Account"));
			sac.setSalesPercentage(joSAC.getBigDecimalForKey("Percentage"));
			credits.add(sac);
		}
		setSalesAccounts(credits);
	}

	// set the sales account percentages from the incoming data
	public void setSalesAccounts(ArrayList<ISalesAccountCredit> credits) throws Exception
	{
		// split them up so that we have only total percentages per account
		BigDecimal bdTotal = BigDecimal.ZERO;
		HashMap<String, BigDecimal> totals = new HashMap<String, BigDecimal>();
		for (ISalesAccountCredit sac : credits)
		{
			BigDecimal bd = totals.get(sac.getAccountID());
			bd = norian.math.BDMath.add(bd, sac.getSalesPercentage());
			totals.put(sac.getAccountID(), bd);
			bdTotal = norian.math.BDMath.add(bdTotal, sac.getSalesPercentage());
		}
		if (bdTotal.doubleValue() <= 100)
		{
			ArrayList<ISalesAccountCredit> newCredits = new ArrayList<ISalesAccountCredit>();
			for (String accountID : totals.keySet())
			{
				ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit sac = new ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit(this.getContext());
				sac.setAccountID(accountID);
				sac.setSalesPercentage(totals.get(accountID));
				newCredits.add(sac);
			}
			getTransactionSet().setSalesAccounts(this.invoiceSet.getReferencedPO(), newCredits);
		}
	}

	/**
	 * Commands with no case do nothing. Every exception is logged and swallowed, so a failed save
	 * leaves the page where it is.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e != null && e.getActionCommand() != null)
		{
			try
			{
				ingen.oasis.orders.TransactionSet set = invoiceSet.getOrderTS();
				CHSC_PO po = set.getCustomerPO();
				URICreator uric = new URICreator(po);
				switch (e.getActionCommand())
				{
					case "New Status":
					{
						// Uses status 0 when no invoiced status is defined. Invoicing and
						// commissions are reopened either way.
						CHSC_PO_STATUS statusInvoiced = CHSC_PO_STATUS.getInvoicedStatus(set.getConnection());
						if (statusInvoiced == null)
						{
							set.getCustomerPO().setStatus(0);
						}
						else
						{
							set.getCustomerPO().setStatus(statusInvoiced.getStatusID());
						}
						set.getCustomerPO().setCloseInvoicing("N");
						set.getCustomerPO().setCloseCommissions("N");
						set.beginChanges();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					}
					case "Release":
						set.beginRelease();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					// Raises released up to quantity on rows with positive quantity. Released is
					// never lowered here.
					case "Release All":
						set.beginRelease();
						for (ITransactionSetRow row : set.getRows())
						{
							if (row.getQuantity() > 0)
							{
								if (row.getQuantity() > row.getReleased()) row.setReleased(row.getQuantity());
							}
						}
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					case "Hold":
						set.beginChanges();
						po.setAction(3);
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					// Zeros released on every row with positive quantity before the PO action is
					// set and saved.
					case "Hold All":
						set.beginChanges();
						for (ITransactionSetRow row : set.getRows())
						{
							if (row.getQuantity() > 0)
							{
								if (row.getReleased() > 0) row.setReleased(0);
							}
						}
						po.setAction(3);
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					case "Make Changes":
						set.beginChanges();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					case "Keep Closed":
						set.beginChanges();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						return;
					case "Internal Change":
						doInternalChange();
						e.getEnvironment().setNextPage("OrderEditorGeneral:" + uric.getEncodedURI());
						return;
					// Pulls the current control values into this source before validation. After
					// saving, setValues refreshes the controls. On failure setValues pushes the
					// message back and no next page is set, so the user stays on the form.
					case "Save":
					{
						e.getEnvironment().getControlRegistry().getValues();
							if (this.isDataValid() == null)
							{
							// save the data
							this.save();
							e.getEnvironment().getControlRegistry().setValues();
							e.getEnvironment().setNextPage("OrderEditorGeneral:" + uric.getEncodedURI());
							return;
						}
						else
						{
							// push any error messages to the user
							e.getEnvironment().getControlRegistry().setValues();
							return;
						}
					}
				}

			}
			catch (Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
	}

	/**
	 * Only POs that are not yet transmitted are passed on: the customer PO, plus vendor POs when
	 * the set is a resell set. Nothing happens when every PO is already transmitted. The set is
	 * saved only if the change left it dirty.
	 */
	public void doInternalChange() throws Exception
	{
		// generate and store the CHANGE ORDER feature
		Vector<CHSC_PO> vPO = new Vector<CHSC_PO>();
		if (!getTransactionSet().getCustomerPO().isTransmitted())
		{
			vPO.add(getTransactionSet().getCustomerPO());
		}
		if (invoiceSet.getOrderTS() instanceof ingen.oasis.orders.resell.TransactionSet)
		{
			ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet) invoiceSet.getOrderTS();
			for (CHSC_PO po : tsRS.getVendorPOs())
			{
				if (!po.isTransmitted())
				{
					vPO.add(po);
				}
			}
		}
		if (!vPO.isEmpty())
		{
			PrintUtility.getInstance().internalChange(null, invoiceSet.getOrderTS(), vPO);
			if (getTransactionSet().isDirty())
			{
				getTransactionSet().save();
			}
		}
	}

	/**
	 * A null return means valid. Any other value is the message to show.
	 */
	public String isDataValid()
	{
		if (this.modelSA != null)
		{
			this.modelSA.isValid();
		}
		return strMessage;
	}

	public boolean isDirty()
	{
		return this.bDirty;
	}

	public void startChanges()
	{
	}

	public void endChanges()
	{
	}

	/**
	 * The sales account model is saved before the transaction set. The dirty flag is cleared only
	 * when both saves return without throwing.
	 */
	public boolean save() throws Exception
	{
		if (this.modelSA != null)
		{
			this.modelSA.save();
		}
		this.getTransactionSet().save();
		this.bDirty = false;
		return true;
	}

	/**
	 * Returns null, not an empty list, when no transaction set is loaded.
	 */
	public ArrayList<ITransactionSetRow> getRows()
	{
		if (this.invoiceSet != null)
		{
			return this.invoiceSet.getRows();
		}
		return null;
	}

	//------------------------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Filters the descriptions for the transaction set
	 *
	 * @param row The transaction set row to get transactions from. Cannot be null
	 * @return <code>true</code> if the description is not blank
	 */
	public boolean hasDescription(ITransactionSetRow row)
	{
		if (!NString.blank(row.getDescription())) return true;
		else return false;
	}

	/**
	 *Fetches the Shipment of the transaction set
	 * @param row Transaction set row to get the shipment from
	 * @return CHSC_SHIPMENTLINE array list
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getShipment(ITransactionSetRow row)
	{
		return row.getShipments();
	}

	/**
	 * Fetches the invoice lines of the invoice
	 *
	 * @param row The transaction set row to get the invoice lines from
	 * @return Array list of CHSC_INVOICELINE
	 */
	public ArrayList<CHSC_INVOICELINE> getInvoiceLines(ITransactionSetRow row)
	{
		return row.getInvoices();
	}

	/**
	 * Fetches the net price of the line if its invoice is commissioned or buy
	 *
	 * @param line The invoice line to get the invoice                                                                                        {@link CHSC_INVOICELINE}
	 * @return The formatted net price if the invoice is commissioned or buy; otherwise, the formatted empty value
	 */
	public String getInvoiceCost(CHSC_INVOICELINE line)
	{
		BigDecimal bd = null;
		if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy())
		{
			bd = line.getNetPrice();
		}
		return styles.CFormat(bd);
	}

	/**
	 * Fetches the sell total of the invoice for the PO
	 *
	 * @param line The invoice line to get the invoice {@link CHSC_INVOICELINE}
	 * @return The formatted sell total of the invoice line; otherwise, the formatted empty value
	 */
	public String getInvoiceSell(CHSC_INVOICELINE line)
	{
		BigDecimal bd = null;
		if (!line.getInvoice().isCommissioned() && !line.getInvoice().isBuy())
		{
			// sell total here
			bd = line.getNetPrice();
		}
		return styles.CFormat(bd);
	}

	/**
	 * For the PO, get the invoice line's CI#, or VI# appended with the line's part number
	 *
	 * @param line The invoice line to get the storing CI#, VI# and part number
	 * @return The string value for the PO invoice line's CI#, or VI# and part number
	 */
	public String getInvoicePartNum(CHSC_INVOICELINE line)
	{
		String strText = null;
		String strIPart = "";
		if (line.getInvoice().isSell() || line.getInvoice().isBuySell())
		{
			final CHSC_INVOICE invoice = line.getInvoice();
			if (strText == null)
			{
				strText = "";
			}
			else
			{
				strText += "   "; // invoice separator
			}
			strText += "CI# " + invoice.getInvoiceNumber() + "    "; // invoice separator
			strIPart = line.getPartNumber();
		}
		if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy())
		{
			final CHSC_INVOICE invoice = line.getInvoice();

			if (strText == null)
			{
				strText = "";
			}
			else
			{
				strText += "   "; // invoice separator
			}
			strText += "VI# " + invoice.getInvoiceNumber() + "    "; // invoice separator
			strIPart = line.getPartNumber();
		}
		if (strIPart != null && !StringExtras.isEqualNULL(strIPart, line.getPartNumber()))
		{
			// prepend our part number
			strText = strIPart +
							"    " + // part number separator
							strText;
		}
		return strText;
	}

	/**
	 * Gets the transaction type based on if the invoice is a credit or not
	 *
	 * @param invoice The invoice to confirm if it is a credit or not
	 * @return <code>CRD</code> if the invoice is a credit; otherwise, <code>INV</code>
	 */
	public String getTransactionType(CHSC_INVOICE invoice)
	{
		String type;
		if (invoice.isCredit())
		{
			type = "CRD";
		}
		else
		{
			type = "INV";
		}
		return type;
	}

	/**
	 * Generates and returns the customer PO# URI
	 *
	 * @return The generated customer PO# URI
	 */
	public String getCustomerPOURI()
	{
		String uri = null;
		if (this.invoiceSet != null && !NString.blank(this.invoiceSet.getCustomerPO().getPONumber()))
		{
			uri = "po:" +
							this.invoiceSet.getCustomerPO().getDBID() +
							":" +
							this.invoiceSet.getCustomerPO().getPOID();
		}
		return uri;
	}

	/**
	 * Determines if the invoice is for a Buy order.
	 *
	 * @return true if the invoice is for a buy order; otherwise, false
	 */
	public boolean isBuy()
	{
		return invoice.isBuy();
	}

	/**
	 * Gets the Shipment Line info of the invoice
	 *
	 * @param shipLine Belonging shipment line
	 * @return Appended shipment line info
	 */
	public String getShipmentInfo(CHSC_SHIPMENTLINE shipLine)
	{
		String info = null;
		if (shipLine != null && !shipLine.isBlank())
		{
			final String qty = Integer.toString(shipLine.getQuantityShipped());
			final String so = shipLine.getMFGOrder();
			final String loc = shipLine.getMFGWHSEID();
			String date = null;
			final String scac = shipLine.getSCAC();
			final String track = shipLine.getProNumber();
			final String transit = shipLine.getTransitTime() + "";
			final String target = DateUtil.getFormatted(shipLine.getScheduleDate());
			final String updated = DateUtil.getFormatted(shipLine.getUpdateDate()) + " by " + shipLine.getUpdateUserID();

			switch (shipLine.getDateType())
			{
				case 0:
					date = null;
					break;

				case 1:
					date = DateUtil.getFormatted(shipLine.getScheduleDate());
					break;

				case 2:
					date = DateUtil.getFormatted(shipLine.getDateShipped());
					break;
			}

			if (date == null)
			{
				info = "Acknowledged       " +
								"Qty: " + qty +
								"       SO: " + so;
			}
			else if (date != null && track != null && !track.isEmpty())
			{
				info = "Actual       " +
								"Qty: " + qty +
								"       SO: " + so +
								"       Date: " + date +
								"       Loc: " + loc +
								"       SCAC: " + scac +
								"       Track: " + track +
								"       Transit: " + transit +
								"       Target: " + target +
								"       Updated: " + updated;
			}
			else if ((date != null && track == null) || track.isEmpty())
			{
				info = "Scheduled       " +
								"Qty: " + qty +
								"       SO: " + so +
								"       Date: " + date +
								"       Loc: " + loc +
								"       SCAC: " + scac +
								"       Track: " + track +
								"       Transit: " + transit +
								"       Target: " + target +
								"       Updated: " + updated;
			}
		}
		return info;
	}

	/**
	 * Rounds the number to two decimal places, half up
	 *
	 * @param num The number to round
	 * @return The rounded number
	 */
	public BigDecimal getSignificant(BigDecimal num)
	{
		// getting significant of the number to two(2) decimal places
		num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
		return num;
	}

//------------------------------------------------------------------------------------------------------------------------------------------------------------

	private IGraphModel getSundial()
	{
		Sundial sundial = new Sundial();

		// Math constants
		BigDecimal bdHundred = new BigDecimal(100);

		BigDecimal bdTotalSell = this.invoiceSet.getOrderTS().getTotalSellPrice(true);
		BigDecimal bdReleaseSell = this.invoiceSet.getOrderTS().getReleasedSellPrice();
		if (bdReleaseSell == null) bdReleaseSell = BigDecimal.ZERO;

		BigDecimal bdHoldSell = this.invoiceSet.getOrderTS().getHoldSellPrice();
		if (bdHoldSell == null) bdHoldSell = BigDecimal.ZERO;

		BigDecimal bdCancelSell = this.invoiceSet.getTotalCanceledSellPrice(this.invoiceSet.getReferencedPO(), true);
		if (bdCancelSell == null) bdCancelSell = BigDecimal.ZERO;

		// the total price the includes the released, hold and canceled
		// used as boundaries for the release, hold and cancel parts of order
		BigDecimal bdTotal = bdTotalSell.add(bdCancelSell);

		// take released total and get ratio of it to the total order sell (previous statement)
		// then set it in the order
		if (bdReleaseSell.compareTo(BigDecimal.ZERO) != 0)
		{
			// divide(x, roundingMode) keeps the dividend's scale, e.g. 333.33 / 1000.00 gives
			// 0.33. A share is added only when its amount is nonzero.
			sundial.addOrderData(bdReleaseSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#6387C5"));
			sundial.addOrderLabel("Released");
		}

		// take hold total and get ratio of it to the total order sell
		// then set it in the order
		if (bdHoldSell.compareTo(BigDecimal.ZERO) != 0)
		{
			sundial.addOrderData(bdHoldSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
			sundial.addOrderLabel("Hold");
		}

		// take canceled total and get ratio of it to the total order sell
		// then set it in the order
		if (bdCancelSell.compareTo(BigDecimal.ZERO) != 0)
		{
			sundial.addOrderData(bdCancelSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#ED2124"));
			sundial.addOrderLabel("Canceled");
		}

		// SHIPPING STATS
		BigDecimal bdShipped = this.invoiceSet.getOrderTS().getPercentShipped();
		if (bdShipped != null && bdShipped.compareTo(BigDecimal.ZERO) != 0)
		{
			// Set the shipping portion of the sundial
			sundial.addShippingData(bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#B48C5C"));
			sundial.addShippingLabel("Shipped");

			// Update the field
			this.bdPercentShipped = bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			bdShipped = BigDecimal.ZERO;
		}

		// take shipped total, subtract from it from the whole (1 or 100 %)
		// then set it in the order
		final BigDecimal bdNotShip = bdHundred.subtract(bdShipped);
		if (bdNotShip.compareTo(BigDecimal.ZERO) != 0)
		{
			// set the remaining shipping portion
			sundial.addShippingData(bdNotShip.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
			sundial.addShippingLabel("Not Shipped");
		}

		// INVOICING STATS
		BigDecimal bdInvoiced = this.invoiceSet.getTotalCustomerInvoiced(this.invoiceSet.getCustomerPO()); // total invoiced sell
		if (bdInvoiced == null)
		{
			bdInvoiced = BigDecimal.ZERO;
		}
		else
		{
			// take invoiced total and get ratio of it to the total order sell
			// then set it in the order
			bdInvoiced = bdInvoiced.divide(bdTotal, BigDecimal.ROUND_HALF_UP);

			// set the invoiced portion of the sundial
			sundial.addInvoiceData(bdInvoiced, Color.decode("#FCDB04"));
			sundial.addInvoiceLabel("Invoiced");
		}

		// take invoiced total, subtract from it from the whole (1 or 100 %)
		// then set it in the order
		final BigDecimal bdNotInvoice = BigDecimal.ONE.subtract(bdInvoiced);
		if (bdNotInvoice.compareTo(BigDecimal.ZERO) != 0)
		{
			sundial.addInvoiceData(bdNotInvoice, Color.decode("#F4F4F4"));
			sundial.addInvoiceLabel("Not Invoiced");
		}

		// PAYMENT STATS
		BigDecimal bdReceived = this.invoiceSet.getTotalReceived(this.invoiceSet.getCustomerPO(), true);
		if (bdReceived == null)
		{
			bdReceived = BigDecimal.ZERO;
		}
		BigDecimal bdTotalReceivable;
		// Sell orders measure payment against sell price. Other orders measure it against
		// earnings, with canceled amounts added in both cases.
		if (this.invoiceSet.getCustomerPO().isSell())
		{
			// sell order
			bdTotalReceivable = norian.math.BDMath.add(this.invoiceSet.getOrderTS().getTotalSellPrice(true), this.invoiceSet.getTotalCanceledSellPrice(this.invoiceSet.getReferencedPO(), true));
		}
		else
		{
			bdTotalReceivable = norian.math.BDMath.add(this.invoiceSet.getOrderTS().getTotalEarnings(true), this.invoiceSet.getTotalCanceledEarnings());
		}
		if (bdTotalReceivable == null)
		{
			bdTotalReceivable = BigDecimal.ZERO;
		}
		// The paid ring is skipped when nothing is receivable, which also keeps the divides below
		// from running with a zero divisor.
		if (bdTotalReceivable.compareTo(BigDecimal.ZERO) != 0)
		{
			BigDecimal bdReceivable = norian.math.BDMath.subtract(bdTotalReceivable, bdReceived);

			if (bdReceived.compareTo(BigDecimal.ZERO) != 0)
			{
				sundial.addPaidData(norian.math.BDMath.divide(bdReceived, bdTotalReceivable, 4), Color.decode("#87BC81"));
				sundial.addPaidLabel("Received");
			}

			if (bdReceivable.compareTo(BigDecimal.ZERO) != 0)
			{
				sundial.addPaidData(norian.math.BDMath.divide(bdReceivable, bdTotalReceivable, 4), Color.decode("#F4F4F4"));
				sundial.addPaidLabel("Receivable");
			}
		}
		return sundial;
	}

//------------------------------------------------------------------------------------------------------------------------------------------------------------

	public String getDisableAction()
	{
		return strDisable;
	}

	/**
	 * <p>
	 * Gets the ManufacturerModel from the invoice
	 * </p>
	 *
	 * @return manufacturers(Manufacturer model)
	 */
	public ManufacturerModel getManufacturerModel()
	{
		if (manufacturers == null)
		{
			manufacturers = new ManufacturerModel(getContext(), getTransactionSet());
		}
		return manufacturers;
	}

	/**
	 * <p>
	 * Gets the manufacturer based on the manufacturer ID and returns it
	 * </p>
	 * @param strManufacturerID
	 * @throws java.sql.SQLException
	 */
	public CHSC_MANUFACTURERS getManufacturer(String strManufacturerID) throws SQLException
	{
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), strManufacturerID);
	}

	/**
	 * <p>
	 * Gets the manufacturer display ID and returns it
	 * </p>
	 * @param strManufacturerID
	 * @throws java.sql.SQLException
	 */
	public String getManufacturerDisplayID(String strManufacturerID) throws SQLException
	{
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(this.getContext(), strManufacturerID);
	}

	/**
	 * <p>
	 * Gets the distributor based on the distributor ID and returns it
	 * </p>
	 * @param strDistributorID
	 * @throws java.sql.SQLException
	 */
	public CHSC_DISTRIBUTORS getDistributor(String strDistributorID) throws SQLException
	{
		return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(getContext(), strDistributorID);
	}

	/**
	 * <p>
	 * Determines if the order is transmitted and its current status is closed.
	 * </p>
	 * @return bFromClosed(boolean)
	 */
	public boolean isMakeChangesFromClosed()
	{
		boolean bFromClosed = false;
		if (isTransmitted())
		{
			final CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(getContext().getAnyConnection(), getTransactionSet().getCustomerPO().getStatus());
			bFromClosed = statusNow != null && statusNow.isClosed();
		}
		return bFromClosed;
	}

	public boolean bHasUpdateAccess()
	{
		return context.hasAccess(1048576, 4);
	}

}
