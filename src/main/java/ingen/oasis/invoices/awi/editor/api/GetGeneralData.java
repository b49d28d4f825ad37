/*
 * Builds the JSON payload for an invoice editor's general-data view. process resolves an invoice
 * from the "uri" query parameter, loads its transaction set and that set's customer order, and
 * passes all three to processGetGeneralData. That method fills the caller's jResponse in sequence
 * with order and invoice fields, dropdown option lists, customer and manufacturer blocks, a
 * freight-allowance badge, and nested sales-account and specifier data, using private helpers for
 * colors, transmission status and lookups. An exception during the fill is caught and reported in
 * the Error fields, and fields written before it stay in the response.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.vue.editor.InvoiceColors;
import ingen.oasis.orders.dc.Allowance;
import ingen.oasis.salesaccounts.awi.nww.js.api.GetSalesAccountData;
import ingen.oasis.specifiers.api.GetSpecifiers;
import ingen.oasis.supervisor.dlg.business.ContactWrapper;
import ingen.oasis.supervisor.dlg.business.CustomerWrapper;
import ingen.oasis.supervisor.dlg.business.ManufacturerWrapper;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.supervisor.FreightAllowanceLogic;
import istad.sql.DBObject;

import java.sql.SQLException;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class GetGeneralData extends BaseAxiosApi
{
	/**
	 * Shared formatter, used only by getInvoiceMfg to render manufacturer percentages (PFormat)
	 * and currency amounts (CFormat).
	 */
	Styles styles = Styles.getInstance();

	public GetGeneralData()
	{
	}

	/**
	 * The URI lookup runs outside processGetGeneralData's try block, so an exception thrown by it
	 * reaches the caller and is not written to the Error fields.
	 */
	@Override
	public JObject process( APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage email ) throws Exception
	{
		// The invoice named by the uri query parameter, its transaction set and the set's customer
		// order. Anything that fails because they are absent is caught below and reported in the
		// Error fields.
		DBObject dbo = new URIToObject(getQueryParam(context, "uri")).getFirstTransactionDBO(context.getUserContext());
		// Any other kind of DBO, or none, leaves inv null, and the transaction set and customer
		// order below are then null too.
		CHSC_INVOICE inv = dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null;
		TransactionSet invTSet = inv == null ? null : TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context.getUserContext(), inv);
		return processGetGeneralData( context, jResponse, jRequest, inv, invTSet == null ? null : invTSet.getCustomerPO(), invTSet);
	}

	/**
	 * Writes into the jResponse it is given and returns that same object, whether it succeeds or
	 * fails. When inv, customerPo or invTSet is null, the first dereference throws inside the try
	 * and the response carries Error and ErrorMessage.
	 */
	public JObject processGetGeneralData( APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet ) throws Exception
	{
		try
		{
			// Create an empty type to add at the beginning of types.
			JObject jEmptyType = new JObject();
			// This single instance is added as the first entry of the Quoter, CSR, RMA user and
			// freight type lists, giving each list a blank choice. The PO status, order type and
			// allowance type lists get no blank entry.
			jEmptyType.set("value", "");
			jEmptyType.set("text", "");
			// Both color helpers return null for a null argument, but the transmission status
			// helper dereferences invTSet without a check, so a missing transaction set ends in
			// the catch block at this point.
			jResponse.set("OrderColor", getOrderColor(invTSet) );
			jResponse.set("InvoiceColor", getInvoiceColor(inv) );
			jResponse.set("InvoiceTransmissionStatus", getInvoiceTransmissionStatus(invTSet) ); // Transmitted vs Non-Transmitted

			// Invoice number
			jResponse.set("InvoiceNumber", inv.getInvoiceNumber());
			jResponse.set("OrderNumber", customerPo.getPONumber());
			jResponse.set("ProjectNumber", customerPo.getProject());

			// Territory
			jResponse.set("TerritoryID", inv.getCreateTerritoryID());
			
			// Quoters
			JArray jaQuoterOptions = new JArray();
			jaQuoterOptions.add( jEmptyType );
			// Each quoter becomes an option whose value is the user ID and whose text is the full
			// name, so the Quoter field below holds a value in the same form.
			for (CHSC_USERS user : CHSC_USERS.getQuoters(context.getUserContext()))
			{
				JObject jQuoter = new JObject();
				jQuoter.set("value", user.getUserID());
				jQuoter.set("text", user.getFullName());
				jaQuoterOptions.add(jQuoter);
			}
			jResponse.set("QuoterOptions", jaQuoterOptions);
			// The option values are user IDs, and the selected Quoter is sent as the user ID,
			// or "" when the ID is blank or unknown.
			jResponse.set("Quoter", getUserDisplayId( context, customerPo.getQuoterUserID() ));
			
			// CSR
			JArray jaCSROptions = new JArray();
			jaCSROptions.add( jEmptyType );
			for (CHSC_USERS user : CHSC_USERS.getCSRs(context.getUserContext()))
			{
				JObject jCSR = new JObject();
				jCSR.set("value", user.getUserID());
				jCSR.set("text", user.getFullName());
				jaCSROptions.add(jCSR);
			}
			jResponse.set("CSROptions", jaCSROptions);
			// Resolved the same way as Quoter: a blank ID, or one that getUserDisplayId cannot
			// find, gives "".
			jResponse.set("CSR", getUserDisplayId( context, customerPo.getCSRUserID() ));

			// Stamp
			jResponse.set("Stamp", customerPo.getStamp());

			// Invoice Status
			jResponse.set("InvoiceStatus", ""+CHSC_INVOICE_STATUS.getByCode( context.getConnection(), inv.getStatus() ).getName());
			
			// Lot Pricing Indicator
			jResponse.set("LotNetBilling", customerPo.isLotPricedOrder());
			jResponse.set("ShipTogether", customerPo.isShipTogether());
			
			// Purchase Order info
			jResponse.set("EndUserPONumber", customerPo.get("EndCustomerPONumber"));
			jResponse.set("MFGQuote", customerPo.get("MFGQuote"));
			jResponse.set("OurQuote", customerPo.get("AgentQuote"));
			jResponse.set("Account", customerPo.get("AccountNumber"));
			// Built with ""+, like each option value in POStatuses below, so the selected status
			// and the option values are both strings.
			jResponse.set("POStatus", ""+customerPo.getStatus());
			
			// Purchase Order Statuses
			JArray jaPOStatuses = new JArray();
			CHSC_PO_STATUS[] poStatuses = CHSC_PO_STATUS.getAll( context.getConnection() );
			// A null result from getAll leaves POStatuses as an empty array instead of failing.
			if( poStatuses != null )
			{
				for( CHSC_PO_STATUS status : poStatuses )
				{
					JObject jType = new JObject();
					jType.set( "value", "" + status.getStatusID() );
					jType.set( "text", status.toString() );
					jaPOStatuses.add( jType );
				}
			}
			jResponse.set("POStatuses", jaPOStatuses);

			// RMA Handler
			jResponse.set("RMAHandler", customerPo.getRMAUserID());
			JArray jaRMAUsers = new JArray();
			jaRMAUsers.add( jEmptyType );
			// The RMA user list comes from the same getCSRs query as the CSR options, but its
			// option text is user.toString() rather than the full name.
			CHSC_USERS[] rmaUsers = CHSC_USERS.getCSRs(context.getUserContext());
			if( rmaUsers != null )
			{
				for( CHSC_USERS user : rmaUsers )
				{
					JObject jType = new JObject();
					jType.set( "value", user.getUserID() );
					jType.set( "text", user.toString() );
					jaRMAUsers.add( jType );
				}
			}
			jResponse.set("RMAUsers", jaRMAUsers);

			// Customer (distributor) and manufacturer details
			getInvoiceDist( context, jResponse, invTSet );
			getInvoiceMfg(context, jResponse, invTSet);

			// Sales Order Types
			JArray jaOrderTypes = new JArray();
			CHSC_PO_TYPE[] poTypes = CHSC_PO_TYPE.getAll(context.getConnection());
			if( poTypes != null )
			{
				for( CHSC_PO_TYPE type : poTypes )
				{
					JObject jType = new JObject();
					jType.set( "value", ""+type.getOrderType() );
					jType.set( "text", type.toString() );
					jaOrderTypes.add( jType );
				}
			}
			jResponse.set("OrderTypes", jaOrderTypes );
			// OrderType and the customer and manufacturer blocks read invTSet.getReferencedPO(),
			// while most other order fields read customerPo.
			jResponse.set("OrderType", ""+invTSet.getReferencedPO().getOrderType());
			// Every date field uses the same pattern: formatted with DateUtil.getOasisDateStandard
			// when set, otherwise "".
			jResponse.set("OrderEntryDate", (customerPo.getEntryDate() != null) ? DateUtil.getOasisDateStandard( customerPo.getEntryDate() ) : "");
			jResponse.set("InvoiceDate", (inv.getInvoiceDate() != null) ? DateUtil.getOasisDateStandard(inv.getInvoiceDate()) : "");
			jResponse.set("DueDate", (inv.getDueDate() != null) ? DateUtil.getOasisDateStandard(inv.getDueDate()) : "");
			jResponse.set("CreateDate", (inv.getCreateDate() != null) ? DateUtil.getOasisDateStandard(inv.getCreateDate()) : "");
			jResponse.set("UpdateDate", (inv.getUpdateDate() != null) ? DateUtil.getOasisDateStandard(inv.getUpdateDate()) : "");
			
			// Freight type
			jResponse.set("FreightType", customerPo.getFreightType());
			JArray jaFreightTypes = new JArray();
			jaFreightTypes.add( jEmptyType );
			CHSC_FREIGHT_TYPE[] freightTypes = CHSC_FREIGHT_TYPE.getAll(context.getConnection());
			if( freightTypes != null )
			{
				for( CHSC_FREIGHT_TYPE type : freightTypes )
				{
					JObject jType = new JObject();
					jType.set( "value", type.getFreightType() );
					jType.set( "text", type.toString() );
					jaFreightTypes.add( jType );
				}
			}
			jResponse.set("FreightTypes", jaFreightTypes );
			// A null allowance is sent as "N", the value that the list below gives to "Auto
			// Calculate".
			jResponse.set("Allowance", (customerPo.getFreightAllowed() == null) ? "N" : customerPo.getFreightAllowed());
			jResponse.set("FreightAllowed", getFrieghtAllowanceObject( context.getUserContext(), customerPo ));
			
			// Allowance Types
			JArray jaAllowanceTypes = new JArray();
			// Maps each known allowance label to its one-letter code. A label not matched by the
			// switch gets a text key but no value key.
			for( String strAllowance : Allowance.astrAllowances )
			{
				JObject jType = new JObject();
				switch( strAllowance )
				{
				case "Auto Calculate": jType.set( "value", "N" ); break;
				case "Freight Allowed": jType.set( "value", "Y" );; break;
				case "Prepaid and Add": jType.set( "value", "P" ); break;
				case "COLLECT": jType.set( "value", "C" ); break;
				}
				jType.set( "text", strAllowance );
				jaAllowanceTypes.add( jType );
			}
			jResponse.set("AllowanceTypes", jaAllowanceTypes );

						
			jResponse.set("FreightAccount", customerPo.getFreightAccount());
			jResponse.set("DontShipBefore", (customerPo.getDoNotShipBefore() != null) ? DateUtil.getOasisDateStandard(customerPo.getDoNotShipBefore()) : "");
			jResponse.set("RequiredOnSite", (customerPo.getRequiredOnSite() != null) ? DateUtil.getOasisDateStandard(customerPo.getRequiredOnSite()) : "");
			jResponse.set("FileCode", customerPo.getFiledAt());
			
			// SO Numbers
			String strManufacturerID = invTSet.getCustomerPO().getManufacturerID();
			String[] astrSO = invTSet.getSONumbers( strManufacturerID );
			String strSO = null;
			// Joins the numbers with a prefix and separators: ["100","200"] gives "SO# 100, 200".
			// An empty array leaves strSO null, so SONumbers is sent as null. A null array makes
			// the for-each throw into the catch.
			for( String so : astrSO )
			{
				if( strSO == null)
					strSO = "SO# ";
				else
					strSO += ", ";
				strSO += so;
			}
			jResponse.set("SONumbers", strSO);
					
			// Both nested calls receive the same jResponse and jRequest, a null monitor and email,
			// and this order. Their results are stored under their own keys.
			GetSalesAccountData saData = new GetSalesAccountData(); 
			jResponse.set( "SalesAccountData", saData.getData( context, null, jResponse, jRequest, null, customerPo ) );
			
			GetSpecifiers getSpecs = new GetSpecifiers();
			jResponse.set("SpecifiersData", getSpecs.getData( context, null, jResponse, jRequest, null, customerPo ) );
			
			// Reached only when every step above completes, so hasData is missing whenever Error
			// is set.
			jResponse.set("hasData", true);
		}
		catch( Exception ex )
		{		
			// The failure is logged and then returned as data. Error holds the exception text and
			// ErrorMessage holds the stack trace, and the method still returns normally.
			Debug.getInstance().log("Error trying to get Invoice General Data.");
			Debug.getInstance().log(ex);
			jResponse.set("Error","Error trying to get Invoice General Data: " + ex.toString() );
			jResponse.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
		}
	    return jResponse;
	}

	/**
	 * A commissioned invoice gets the commissioned color even if it is also buy or sell. An
	 * invoice that is neither commissioned, buy nor sell gets null.
	 */
	public String getInvoiceColor( CHSC_INVOICE inv )
	{
		if( inv == null )
			return null;
		if( inv.isCommissioned() )
			return InvoiceColors.INVOICE_COMMISSIONED.getHexCode();
		else if( inv.isBuy() || inv.isSell() )
			return InvoiceColors.INVOICE_RESELL.getHexCode();
		
		return null;
	}
	
	/**
	 * Checks run in order: canceled, resell, commissioned, consolidation. A canceled buy order is
	 * shown canceled, and a PO matching none of these gives null. This order puts resell ahead of
	 * commissioned, the reverse of getInvoiceColor.
	 */
	public String getOrderColor( TransactionSet invTSet )
	{
		if( invTSet == null )
			return null;
		
		CHSC_PO po = invTSet.getReferencedPO();
		if( po != null )
		{
			if( po.isCanceledOrder() )
				return InvoiceColors.ORDER_CANCELED.getHexCode();
			else if( po.isBuy() || po.isSell() )
				return InvoiceColors.ORDER_RESELL.getHexCode();
			else if( po.isCommissioned() )
				return InvoiceColors.ORDER_COMMISSIONED.getHexCode();
			else if( po.isConsolidation() )
				return InvoiceColors.ORDER_CONSOLIDATION.getHexCode();
		}
		
		return null;
	}

	/**
	 * Looks up the distributor named by the referenced PO. If none is found, nothing is written
	 * and the caller continues.
	 */
	private void getInvoiceDist( APIContext context, JObject jResponse, TransactionSet invTSet ) throws SQLException 
	{
		// Customer
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(), invTSet.getReferencedPO().getDistributorID());
		if( dist != null )
		{
			CustomerWrapper customerWrap = new CustomerWrapper( context.getUserContext(), dist );
			JObject customer = new JObject();
			customer.set("CompanyName", customerWrap.getName());		
			customer.set("Email", dist.getEMail() );		
			customer.set("Type", "Customer");		
			customer.set("CustomerID", dist.getDistributorID());		
			// Holds the same ID as CustomerID under the key that the manufacturer block also uses
			// for its own ID.
			customer.set("CompanyID", dist.getDistributorID());	
			customer.set("Role", customerWrap.getRole());
			customer.set("City", customerWrap.getCity());
			customer.set("Country", customerWrap.getCountry());
			customer.set("Line1", customerWrap.getLine1());
			customer.set("Line2", customerWrap.getLine2());
			customer.set("State", customerWrap.getState());
			customer.set("Zip", customerWrap.getZip());
			customer.set("InternalNotes", dist.getInternalNotes());
			customer.set("OrderEntryNotes", dist.getOrderEntryNotes());		
			JObject jOrderTerms = new JObject();
			jOrderTerms.set("ResellOk", dist.getBuySellOk());
			jOrderTerms.set("CreditHold", dist.getCreditHold());
			String strTaxStatus = "";
			// A null tax status is turned into "" first, because switching on a null String throws
			// NullPointerException. "T" maps to Taxable, "E" to Exempt, and anything else to
			// Unknown.
			switch( dist.getTaxStatus() == null ? "" : dist.getTaxStatus() )
			{
				case "T": strTaxStatus = "Taxable"; break;
				case "E": strTaxStatus = "Exempt"; break;
				default: strTaxStatus = "Unknown"; break;
			}
			jOrderTerms.set("TaxStatus", strTaxStatus);

			jOrderTerms.set("Sales", dist.getSalesUserID());
			customer.set("OrderTerms", jOrderTerms);
			// True only when the order entry notes are not blank.
			customer.set("hasOrderEntryNotes", !NString.isBlank(dist.getOrderEntryNotes()) );
			
			JObject jContact = new JObject();
			// The contact is found by the DBID and contact ID stored on the referenced PO. If none
			// is found, CustomerContact is still set as an empty object.
			CHSC_CONTACTS contact = 
					CHSC_CONTACTS_Factory.getInstance().
					getContact(context.getUserContext(), 
							invTSet.getReferencedPO().getDSTContactDBID(), 
							invTSet.getReferencedPO().getDSTContactID());
			if( contact != null )
			{
				ContactWrapper contactWrap = new ContactWrapper( context.getUserContext(), contact, true );
				jContact.set("ContactID", contact.getContactID());
				jContact.set("ContactDBID", contact.getDBID());
				jContact.set("Type", "Contact");		
				jContact.set("ContactName", contactWrap.getName());		
				jContact.set("FullName", contact.getFullName());
				jContact.set("Notes", contactWrap.getNotes());
				jContact.set("Role", contactWrap.getRole());
				jContact.set("Email", contact.getEMail() );		
				jContact.set("CompanyName", contact.getCompanyName() );		
			}
			jResponse.set("CustomerContact", jContact);
			jResponse.set("Customer", customer);
		}
	}
	
	private void getInvoiceMfg( APIContext context, JObject jResponse, TransactionSet invTSet ) throws SQLException 
	{
		// Resell orders get no manufacturer block, so Manufacturer and ManufacturerContact are
		// missing from the response for them.
		if( !invTSet.getReferencedPO().isResell() )
		{
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context.getUserContext(), invTSet.getReferencedPO().getManufacturerID());
			if( mfg != null )
			{
				// The wrapper is built with the requesting user's assigned territory ID, so the
				// name, role and address it returns are for that territory.
				ManufacturerWrapper manufacturerWrap = new ManufacturerWrapper( context.getUserContext(), mfg, context.getUserContext().getAssignedTerritoryID() );
				JObject manufacturer = new JObject();
				manufacturer.set("CompanyName", manufacturerWrap.getName());		
				manufacturer.set("Email", mfg.getEMail() );		
				manufacturer.set("Type", "Manufacturer");		
				manufacturer.set("ManufacturerID", mfg.getManufacturerID());		
				manufacturer.set("CompanyID", mfg.getManufacturerID());		
				manufacturer.set("Role", manufacturerWrap.getRole());	
				manufacturer.set("City", manufacturerWrap.getCity());
				manufacturer.set("Country", manufacturerWrap.getCountry());
				manufacturer.set("Line1", manufacturerWrap.getLine1());
				manufacturer.set("Line2", manufacturerWrap.getLine2());
				manufacturer.set("State", manufacturerWrap.getState());
				manufacturer.set("Zip", manufacturerWrap.getZip());
				manufacturer.set("InternalNotes", mfg.getInternalNotes());
				manufacturer.set("OrderEntryNotes", mfg.getOrderEntryNotes());	
				JObject jOrderTerms = new JObject();
				// Commission and overage split are formatted as percentages, and fee and minimum
				// amounts as currency. OverageCap, Currency and LandingFactor are passed through
				// unformatted.
				jOrderTerms.set("StandardCommission", styles.PFormat( mfg.getStdCommission()));
				jOrderTerms.set("OverageSplit", styles.PFormat( mfg.getOverageSplit()) );
				jOrderTerms.set("OverageCap", mfg.getOverageCap());
				jOrderTerms.set("ResellOk", mfg.getBuySellOk()); 
				jOrderTerms.set("Currency", mfg.getCurrency()); 
				jOrderTerms.set("LandingFactor", mfg.getStdLanding());
				jOrderTerms.set("SmallOrderFee", styles.CFormat( mfg.getSmallOrderFee()));
				jOrderTerms.set("MinimumOrder", styles.CFormat( mfg.getMinAmount()));
				jOrderTerms.set("MinimumPartsOrder", styles.CFormat( mfg.getMinPartsAmount()));
				jOrderTerms.set("AllowanceType", mfg.getAllowanceType());
				jOrderTerms.set("AllowanceAmount", styles.CFormat(mfg.getAllowanceAmount()));				
				
				manufacturer.set("OrderTerms", jOrderTerms);
				manufacturer.set("hasOrderEntryNotes", !NString.isBlank(mfg.getOrderEntryNotes()) );
				
				JObject jContact = new JObject();
				CHSC_CONTACTS contact = 
						CHSC_CONTACTS_Factory.getInstance().
						getContact(context.getUserContext(), 
								invTSet.getReferencedPO().getMFGContactDBID(), 
								invTSet.getReferencedPO().getMFGContactID());
				// As in the customer block, a missing contact still yields an empty
				// ManufacturerContact object.
				if( contact != null )
				{
					ContactWrapper contactWrap = new ContactWrapper( context.getUserContext(), contact, true );
					jContact.set("ContactID", contact.getContactID());
					jContact.set("ContactDBID", contact.getDBID());
					jContact.set("Type", "Contact");		
					jContact.set("ContactName", contactWrap.getName());		
					jContact.set("FullName", contact.getFullName());
					jContact.set("Notes", contactWrap.getNotes());
					jContact.set("Role", contactWrap.getRole());
					jContact.set("Email", contact.getEMail() );		
					jContact.set("CompanyName", contact.getCompanyName() );		
				}
				jResponse.set("ManufacturerContact", jContact);		
				jResponse.set("Manufacturer", manufacturer);
			}
		}
	}
	
	private boolean isTransmitted( TransactionSet invTSet )
	{
		// Only the exact value "Y" on the referenced PO counts as transmitted.
		return NString.equals("Y", invTSet.getReferencedPO().getTransmitted() );
	}

	private String getInvoiceTransmissionStatus( TransactionSet invTSet )
	{
		String strTransmitted = "Non-Transmitted";
		if( isTransmitted( invTSet ) )
			strTransmitted = "Transmitted";
		
		return strTransmitted;
	}

	/**
	 * Returns the user ID only after the lookup finds a user record. A blank ID skips the lookup,
	 * and a blank ID or a failed lookup gives "".
	 */
	private String getUserDisplayId( APIContext context, String userID ) throws SQLException
	{
		String strDispId = "";
		if( !NString.isBlank( userID ) )
		{
			CHSC_USERS user = CHSC_USERS.getUser(context.getUserContext(), userID);
			if( user != null )
				strDispId = user.getUserID();
		}
		return strDispId;
	}
	
	/**
	 * Picks one badge by checking in order: forced collect, forced freight allowed, forced plus
	 * freight, below minimum, manufacturer never allows freight, and then the percentage code. The
	 * first match wins. Any exception is logged and swallowed, and whatever has been set so far is
	 * returned, an empty object if the constructor itself fails.
	 */
	private JObject getFrieghtAllowanceObject( UserContext context, CHSC_PO po )
	{
		// Freight allowance display
		JObject jFreight = new JObject();

		try
		{
			FreightAllowanceLogic freightLogic = new FreightAllowanceLogic( context, po );
			// Set first so that every branch carries a tooltip, and branches that need one
			// overwrite it.
			jFreight.set("tooltip", "");
			if( freightLogic.isForceCollect() )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label","COLLECT");
			}
			else if( freightLogic.isForceFreightAllowed() )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "lightgray");
				jFreight.set("foreground", "blue");
				jFreight.set("label","Manually Verified");
			}
			else if( freightLogic.isForcePPND() )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label","Plus Freight");
			}
			else if( freightLogic.isBelowMinimumOrder() )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "red");
				jFreight.set("foreground", "blue");
				jFreight.set("label","Below min");
				jFreight.set("tooltip", "Minimum Order: "+freightLogic.getManufacturer().getMinString() );
			}
			else if( freightLogic.isManufacturerNeverFreightAllowed() )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label","Plus Freight");
				jFreight.set("tooltip","Always Plus Freight");
			}
			else
			{
				// Percentage bands: 0 to 89 shows orange and 90 to 99 shows yellow, both labelled
				// with the code, so 95 gives yellow "95%". 100 or more shows green "Freight
				// allowed" with value 0. A negative code matches no band and leaves only the
				// tooltip.
				int nCode = freightLogic.getFreightAllowedCode();
				if( freightLogic.isManufacturerAlwaysFreightAllowed() )
					jFreight.set("tooltip", "Always Freight Allowed" );
				else
					jFreight.set("tooltip", "Allowance: "+freightLogic.getManufacturerAllowanceString(false) );
				if( nCode < 90 && nCode >= 0 )
				{
					jFreight.set("value", nCode);
					jFreight.set("background", "orange");
					jFreight.set("foreground", "blue");
					jFreight.set("label",nCode+"%");
				}
				else if( nCode < 100 && nCode >= 90 )
				{
					jFreight.set("value", nCode);
					jFreight.set("background", "yellow");
					jFreight.set("foreground", "blue");
					jFreight.set("label",nCode+"%");
				}
				else if( nCode >= 100 )
				{
					jFreight.set("value", 0);
					jFreight.set("background", "green");
					jFreight.set("foreground", "black");
					jFreight.set("label","Freight allowed");
				}
			}
		}
		catch( Exception ex )
		{
			Debug.getInstance().log(ex);
		}
		return jFreight;
	}	
}
