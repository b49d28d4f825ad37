/*
 * Serves the General tab of the invoice editor: get reads an invoice, its customer PO and its
 * transaction set and writes their fields, dropdown option lists and related company records into
 * one JSON response, and update writes edited values back and saves them. In get, small private
 * helpers work out colours, invoice type, transmission status, user ids, the freight allowance
 * badge and the customer and manufacturer blocks. In update, the request data goes through
 * updateValues, which copies fields onto the invoice and PO. Then the invoice, the transaction set
 * and the PO are saved in that order, with a commit after each. Both entry points catch every
 * exception and report it in the response instead of throwing it. getCanEditInvoiceNumber decides
 * the same rule for showing and for saving the invoice number.
 */
package ingen.oasis.invoices.awi.vue.editor.general.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.vue.editor.InvoiceColors;
import ingen.oasis.invoices.awi.vue.editor.api.BaseInvoiceEditorAxiosApi;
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

import java.sql.SQLException;
import java.util.Date;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

/**
 * Overrides get and update from the base invoice editor API; all state other than the formatter
 * and label fields comes in through method arguments, so nothing is kept between calls.
 */
public class GeneralData extends BaseInvoiceEditorAxiosApi
{
	/**
	 * Used only by getInvoiceMfg, where PFormat formats the commission and overage percentages and
	 * CFormat formats the currency amounts.
	 */
	Styles					styles	= Styles.getInstance();
	
	/**
	 * INVOICE_RESELL and INVOICE_COMMISSIONED are the labels getInvoiceType returns for the
	 * "InvoiceType" response key.
	 */
	private String INVOICE_RESELL			= "Resell";
	private String INVOICE_CUSTOMER_RESELL	= "Customer";
	private String INVOICE_VENDOR_RESELL	= "Vendor";
	private String INVOICE_COMMISSIONED		= "Commissioned";

	/**
	 * Fills jResponse in place and returns that same object. If any step throws, the keys set so
	 * far stay in the response, a message header and body are added, and "hasData" is never set.
	 */
	@Override
	public JObject get(	APIContext apiContext, JObject jResponse, JObject jRequest, 
						final CHSC_INVOICE inv, final CHSC_PO customerPo, 
						final TransactionSet invTSet) throws Exception
	{
		try
		{
			// This single object is added as the first, blank choice of the quoter, CSR, RMA and
			// freight type lists. The invoice status, PO status, order type and allowance lists
			// get no blank entry.
			JObject jEmptyType = new JObject();
			jEmptyType.set("value", "");
			jEmptyType.set("text", "");
			
			jResponse.set("OrderColor", getOrderColor(invTSet));
			jResponse.set("InvoiceColor", getInvoiceColor(inv));
			
			jResponse.set("InvoiceTransmissionStatus", getInvoiceTransmissionStatus(invTSet));
			
			jResponse.set("ProjectNumber", customerPo.getProject());
			jResponse.set("TerritoryID", inv.getCreateTerritoryID());
			
			JObject jOrder = new JObject();
			jOrder.set("Number", customerPo.getPONumber());
			jOrder.set("ID", customerPo.getPOID());
			jOrder.set("DBID", customerPo.getDBID());
			jResponse.set("Order", jOrder);
			
			jResponse.set("InvoiceNumber", inv.getInvoiceNumber());
			// An invoice that is neither buy nor sell can always have its number edited;
			// updateValues uses the same check, so a number the client may not edit is also never
			// saved.
			jResponse.set("bCanEditInvoiceNumber", getCanEditInvoiceNumber(apiContext, (inv.isBuy() || inv.isSell())));
			jResponse.set("InvoiceId", inv.getInvoiceID());
			jResponse.set("InvoiceDBID", inv.getDBID());
			
			JArray jaQuoterOptions = new JArray();
			jaQuoterOptions.add(jEmptyType);
			for( CHSC_USERS user : CHSC_USERS.getQuoters(apiContext.getUserContext()))
			{
				JObject jQuoter = new JObject();
				jQuoter.set("value", user.getUserID());
				jQuoter.set("text", user.getFullName());
				jaQuoterOptions.add(jQuoter);
			}
			jResponse.set("QuoterOptions", jaQuoterOptions);
			// Sends the user ID only when that user still exists; a blank or unknown ID becomes
			// "", which matches the blank first option.
			jResponse.set("Quoter", getUserDisplayId(apiContext, customerPo.getQuoterUserID()));
			
			JArray jaCSROptions = new JArray();
			jaCSROptions.add(jEmptyType);
			for( CHSC_USERS user : CHSC_USERS.getCSRs(apiContext.getUserContext()))
			{
				JObject jCSR = new JObject();
				jCSR.set("value", user.getUserID());
				jCSR.set("text", user.getFullName());
				jaCSROptions.add(jCSR);
			}
			jResponse.set("CSROptions", jaCSROptions);
			jResponse.set("CSR", getUserDisplayId(apiContext, customerPo.getCSRUserID()));
			
			jResponse.set("Stamp", customerPo.getStamp());
			
			// An invoice status code with no matching status row is reported as "0". The id is
			// sent as a string so it can be compared with the string "value" of each option below.
			CHSC_INVOICE_STATUS invStatus = CHSC_INVOICE_STATUS.getByCode(apiContext.getConnection(), inv.getStatus());
			jResponse.set("InvoiceStatus", ((invStatus != null) ? (invStatus.getStatusID()+"") : "0"));
			JArray jaInvStatuses = new JArray();  
			CHSC_INVOICE_STATUS[] invStatuses = CHSC_INVOICE_STATUS.getAll(apiContext.getConnection());
			if( invStatuses != null )
				for (CHSC_INVOICE_STATUS status : invStatuses)
				{
					JObject jType = new JObject();
					jType.set("value", "" + status.getStatusID());
					jType.set("text", status.toString());		 	
					jaInvStatuses.add(jType);
				}
			jResponse.set("InvoiceStatuses", jaInvStatuses);
			jResponse.set("LotNetBilling", customerPo.isLotPricedOrder());
			jResponse.set("bCloseSales", NString.convertStringToBoolean(customerPo.getCloseInvoicing()));
			jResponse.set("ShipTogether", customerPo.isShipTogether());
			jResponse.set("EndUserPONumber", customerPo.get("EndCustomerPONumber"));
			jResponse.set("MFGQuote", customerPo.get("MFGQuote"));
			jResponse.set("OurQuote", customerPo.get("AgentQuote"));
			jResponse.set("Account", customerPo.get("AccountNumber"));
			jResponse.set("POStatus", ""+customerPo.getStatus());

			JArray jaPOStatuses = new JArray();  
			CHSC_PO_STATUS[] poStatuses = CHSC_PO_STATUS.getAll(apiContext.getConnection());
			if( poStatuses != null )
				for (CHSC_PO_STATUS status : poStatuses)
				{
					JObject jType = new JObject();
					jType.set("value", "" + status.getStatusID());
					jType.set("text", status.toString());
					
					jaPOStatuses.add(jType);
				}
			jResponse.set("POStatuses", jaPOStatuses);
			
			jResponse.set("RMAHandler", customerPo.getRMAUserID());
			JArray jaRMAUsers = new JArray();  
			jaRMAUsers.add(jEmptyType);
			// The RMA handler choices come from the same CSR user list as the CSR dropdown, but
			// their text is the user's toString rather than getFullName.
			CHSC_USERS[] rmaUsers = CHSC_USERS.getCSRs(apiContext.getUserContext());
			if( rmaUsers != null )
				for (CHSC_USERS user : rmaUsers)
				{
					JObject jType = new JObject();
					jType.set("value", user.getUserID());
					jType.set("text", user.toString());		 	
					jaRMAUsers.add(jType);
				}
			jResponse.set("RMAUsers", jaRMAUsers);
				
			// Each helper adds its company and contact keys only when the record is found; when it
			// is missing, the response has no "Customer" or "Manufacturer" key at all.
			getInvoiceDist(apiContext, jResponse, invTSet);
			getInvoiceMfg(apiContext, jResponse, invTSet);
			
			JArray jaOrderTypes = new JArray();  
			CHSC_PO_TYPE[] poTypes = CHSC_PO_TYPE.getAll(apiContext.getConnection());
			if( poTypes != null )
				for (CHSC_PO_TYPE type : poTypes)
				{
					JObject jType = new JObject();
					jType.set("value", "" + type.getOrderType());
					jType.set("text", type.toString());		 	
					jaOrderTypes.add(jType);
				}
			jResponse.set("OrderTypes", jaOrderTypes);

			// The order type is read from the transaction set's referenced PO, while most other
			// order fields above come from customerPo.
			jResponse.set("OrderType", ""+invTSet.getReferencedPO().getOrderType());
			jResponse.set("InvoiceType", ""+getInvoiceType(inv));
			

			// A null date is sent as "" and any other date in the Oasis standard format;
			// updateValues parses the incoming strings with the matching parser.
			jResponse.set("OrderEntryDate", (customerPo.getEntryDate() != null) ? DateUtil.getOasisDateStandard(customerPo.getEntryDate()) : "");
			jResponse.set("InvoiceDate", (inv.getInvoiceDate() != null) ? DateUtil.getOasisDateStandard(inv.getInvoiceDate()) : "");
			jResponse.set("DueDate", (inv.getDueDate() != null) ? DateUtil.getOasisDateStandard(inv.getDueDate()) : "");
			jResponse.set("CreateDate", (inv.getCreateDate() != null) ? DateUtil.getOasisDateStandard(inv.getCreateDate()) : "");
			jResponse.set("UpdateDate", (inv.getUpdateDate() != null) ? DateUtil.getOasisDateStandard(inv.getUpdateDate()) : "");

			jResponse.set("FreightType", customerPo.getFreightType());
			JArray jaFreightTypes = new JArray();
			jaFreightTypes.add(jEmptyType);
			CHSC_FREIGHT_TYPE[] freightTypes = CHSC_FREIGHT_TYPE.getAll(apiContext.getConnection());
			if( freightTypes != null )
				for (CHSC_FREIGHT_TYPE type : freightTypes)
				{
					JObject jType = new JObject();
					jType.set("value", type.getFreightType());
					jType.set("text", type.toString());
					jaFreightTypes.add(jType);
				}
			jResponse.set("FreightTypes", jaFreightTypes);
			
			// A null freight allowed flag is shown as "N", the code that the allowance list below
			// gives to "Auto Calculate".
			jResponse.set("Allowance", (customerPo.getFreightAllowed() == null) ? "N" : customerPo.getFreightAllowed());
			jResponse.set("FreightAllowed", getFrieghtAllowanceObject(apiContext.getUserContext(), customerPo));
			
			JArray jaAllowanceTypes = new JArray();
			// Turns each allowance label into its one-letter code, for example "Prepaid and Add"
			// becomes "P". A label that matches no case gets an option with text but no "value".
			for (String strAllowance : Allowance.astrAllowances)
			{
			    JObject jType = new JObject();
			    switch (strAllowance)
                {
                case "Auto Calculate":
                    jType.set("value", "N");
                    break;
                case "Freight Allowed":
                    jType.set("value", "Y");
                    break;
                case "Prepaid and Add":
                    jType.set("value", "P");
                    break;
                case "COLLECT":
                    jType.set("value", "C");
                    break;
                }
			    jType.set("text", strAllowance);
                jaAllowanceTypes.add(jType);
			}
			jResponse.set("AllowanceTypes", jaAllowanceTypes);
			
			jResponse.set("FreightAccount", customerPo.getFreightAccount());
			jResponse.set("DontShipBefore", (customerPo.getDoNotShipBefore() != null) ? DateUtil.getOasisDateStandard(customerPo.getDoNotShipBefore()) : "");
			jResponse.set("RequiredOnSite", (customerPo.getRequiredOnSite() != null) ? DateUtil.getOasisDateStandard(customerPo.getRequiredOnSite()) : "");
			jResponse.set("FileCode", customerPo.getFiledAt());
			String strManufacturerID = invTSet.getCustomerPO().getManufacturerID();
			String[] astrSO = invTSet.getSONumbers(strManufacturerID);
			// Joins the sales order numbers for the PO's manufacturer: ["1001","1002"] becomes
			// "SO# 1001, 1002". An empty array leaves strSO null, so "SONumbers" is sent as null.
			String strSO = null;
			for( String str : astrSO )
			{
				if( strSO == null )
					strSO = "SO# ";
				else
					strSO += ", ";
				strSO += str;
			}
			jResponse.set("SONumbers", strSO);
			jResponse.set("notes", inv.getNotes());
			jResponse.set("internalNotes", customerPo.getInternalNotes());
			// Sales Account
			GetSalesAccountData saData = new GetSalesAccountData();
			// The sales account and specifier payloads are built by their own API classes from the
			// same context, request and customer PO, and are nested under one key each.
			jResponse.set("SalesAccountData", saData.getData(apiContext, null, jResponse, jRequest, null, customerPo));

			// Specifiers
			GetSpecifiers getSpecs = new GetSpecifiers();
			jResponse.set("SpecifiersData", getSpecs.getData(apiContext, null, jResponse, jRequest, null, customerPo));
			
    		// Set last, so a client can tell a complete response from one that stopped partway.
    		jResponse.set ("hasData", true);
		}
		catch( Exception ex )
		{
			// The exception is logged and swallowed; the caller still gets the partly filled
			// response, now with a user-facing message.
			Debug.getInstance().log("Error trying to get Invoice General Data.");
			Debug.getInstance().log(ex);
			jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice General Data.");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get the Invoice General Tab. If this continues to happen, please contact OASIS Support.");
		}
    	return jResponse;
	}

	/**
	 * Commissioned is checked before buy/sell, so an invoice that reports both gets the
	 * commissioned colour. An invoice that is neither gets null.
	 */
	public String getInvoiceColor (CHSC_INVOICE inv)
	{
		String strColor = null;
		if( inv == null )
			return strColor;
		
		if( inv.isCommissioned() )
			strColor = InvoiceColors.INVOICE_COMMISSIONED.getHexCode();
		else if(inv.isBuy() || inv.isSell() ) 
			strColor = InvoiceColors.INVOICE_RESELL.getHexCode();
		return strColor;
	}
	
	/**
	 * Uses the same order of checks as getInvoiceColor, so the type label and the colour always
	 * agree; for a null invoice, or one that is neither, it returns null.
	 */
	public String getInvoiceType (CHSC_INVOICE inv)
	{
		String strInvoiceType = null;
		if( inv == null )
			return strInvoiceType;
		
		if( inv.isCommissioned() )
			strInvoiceType = INVOICE_COMMISSIONED;
		else if(inv.isBuy() || inv.isSell() ) 
			strInvoiceType = INVOICE_RESELL;
		return strInvoiceType;
	}
	
	/**
	 * The checks run in order canceled, resell, commissioned, consolidation, and the first match
	 * wins, so a canceled resell order is shown as canceled. A null set, a null PO or no match
	 * gives null.
	 */
	public String getOrderColor (TransactionSet invTSet)
	{
		String strColor = null;
		if( invTSet == null )
			return strColor;
		
		CHSC_PO po = invTSet.getReferencedPO();
		if( po != null )
		{	
	        if(po.isCanceledOrder())
	        	strColor = InvoiceColors.ORDER_CANCELED.getHexCode();
	        else if(po.isBuy() || po.isSell()) 
	        	strColor = InvoiceColors.ORDER_RESELL.getHexCode();
	        else if(po.isCommissioned())
	        	strColor = InvoiceColors.ORDER_COMMISSIONED.getHexCode();
	        else if(po.isConsolidation())
	        	strColor = InvoiceColors.ORDER_CONSOLIDATION.getHexCode();
		}
		return strColor;
	}

	/**
	 * Looks up the distributor named on the referenced PO and writes it as "Customer", with
	 * address and role from CustomerWrapper, order terms, and the PO's distributor contact as
	 * "CustomerContact".
	 */
	private void getInvoiceDist(	APIContext apicontext, JObject jResponse, 
									TransactionSet invTSet)
			throws SQLException
	{
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(apicontext.getUserContext(), 
																invTSet.getReferencedPO().getDistributorID());
		if( dist != null )
		{
			CustomerWrapper customerWrap = new CustomerWrapper(apicontext.getUserContext(), dist);
			JObject customer = new JObject ();
			customer.set("CompanyName", customerWrap.getName());
			customer.set("Email", dist.getEMail());
			customer.set("Type", "Customer");
			customer.set("CustomerID", dist.getDistributorID());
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
			JObject jOrderTerms = new JObject ();
			jOrderTerms.set("ResellOk", dist.getBuySellOk());
			jOrderTerms.set("CreditHold", dist.getCreditHold());

			String strTaxStatus = "";
			// The one-letter tax status is spelled out: "T" becomes Taxable, "E" becomes Exempt,
			// and any other code becomes Unknown.
			switch (dist.getTaxStatus())
			{
			case "T":
				strTaxStatus = "Taxable";
				break;
			case "E":
				strTaxStatus = "Exempt";
				break;
			default:
				strTaxStatus = "Unknown";
				break;
			}
			jOrderTerms.set("TaxStatus", strTaxStatus);

			jOrderTerms.set("Sales", dist.getSalesUserID());
			customer.set("OrderTerms", jOrderTerms);
			customer.set("hasOrderEntryNotes", (!NString.isBlank(dist.getOrderEntryNotes())));

			JObject jContact = new JObject ();
			// The contact is found by the DBID and ID pair stored on the referenced PO. When it is
			// not found, "CustomerContact" is still set, as an empty object.
			CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(apicontext.getUserContext(), invTSet.getReferencedPO().getDSTContactDBID(),invTSet.getReferencedPO().getDSTContactID());
			if( contact != null )
			{
				ContactWrapper contactWrap = new ContactWrapper(apicontext.getUserContext(), contact, true);
    			jContact.set("ContactID", contact.getContactID());
    			jContact.set("ContactDBID", contact.getDBID());
    			jContact.set("Type", "Contact");
    			jContact.set("ContactName", contactWrap.getName());
    			jContact.set("FullName", contact.getFullName());
    			jContact.set("Notes", contactWrap.getNotes());
    			jContact.set("Role", contactWrap.getRole());
    			jContact.set("Email", contact.getEMail());
    			jContact.set("CompanyName", contact.getCompanyName());
			}
			jResponse.set("CustomerContact", jContact);			
			jResponse.set("Customer", customer);
		}
	}
	
	private void getInvoiceMfg(	APIContext apicontext, JObject jResponse,
								TransactionSet invTSet)
			throws SQLException
	{
		// Manufacturer details are added only for orders that are not resell; for resell orders
		// the "Manufacturer" and "ManufacturerContact" keys are left out.
		if( !invTSet.getReferencedPO().isResell())
		{
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(apicontext.getUserContext(), invTSet.getReferencedPO().getManufacturerID());
			if( mfg != null )
			{
				// Builds the wrapper with the user's assigned territory, so the name, role and
				// address shown can depend on the territory of the person viewing.
				ManufacturerWrapper manufacturerWrap = new ManufacturerWrapper(apicontext.getUserContext(), mfg, apicontext.getUserContext().getAssignedTerritoryID());
				JObject manufacturer = new JObject ();
				manufacturer.set("CompanyName", manufacturerWrap.getName());
				manufacturer.set("Email", mfg.getEMail());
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
				JObject jOrderTerms = new JObject ();
				// Percentages and money amounts are sent as formatted strings, while the overage
				// cap, currency and landing factor are sent raw.
				jOrderTerms.set("StandardCommission", styles.PFormat(mfg.getStdCommission()));
				jOrderTerms.set("OverageSplit", styles.PFormat(mfg.getOverageSplit()));
				jOrderTerms.set("OverageCap", mfg.getOverageCap());
				jOrderTerms.set("ResellOk", mfg.getBuySellOk());
				jOrderTerms.set("Currency", mfg.getCurrency());
				jOrderTerms.set("LandingFactor", mfg.getStdLanding());
				jOrderTerms.set("SmallOrderFee", styles.CFormat(mfg.getSmallOrderFee()));
				jOrderTerms.set("MinimumOrder", styles.CFormat(mfg.getMinAmount()));
				jOrderTerms.set("MinimumPartsOrder", styles.CFormat(mfg.getMinPartsAmount()));
				jOrderTerms.set("AllowanceType", mfg.getAllowanceType()); 
				jOrderTerms.set("AllowanceAmount", styles.CFormat(mfg.getAllowanceAmount()));
				
				manufacturer.set("OrderTerms", jOrderTerms);
				manufacturer.set("hasOrderEntryNotes", (!NString.isBlank(mfg.getOrderEntryNotes())));
	
				JObject jContact = new JObject ();
				// Uses the PO's manufacturer contact pair in the same way the customer block uses
				// the distributor contact pair; an empty object is set when no contact matches.
				CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(apicontext.getUserContext(), invTSet.getReferencedPO().getMFGContactDBID(),invTSet.getReferencedPO().getMFGContactID());
				if( contact != null )
				{
					ContactWrapper contactWrap = new ContactWrapper(apicontext.getUserContext(), contact, true);
	    			jContact.set("ContactID", contact.getContactID());
	    			jContact.set("ContactDBID", contact.getDBID());
	    			jContact.set("Type", "Contact");
	    			jContact.set("ContactName", contactWrap.getName());
	    			jContact.set("FullName", contact.getFullName());
	    			jContact.set("Notes", contactWrap.getNotes());
	    			jContact.set("Role", contactWrap.getRole());
	    			jContact.set("Email", contact.getEMail());
	    			jContact.set("CompanyName", contact.getCompanyName());
				}
				jResponse.set("ManufacturerContact", jContact);			
				jResponse.set("Manufacturer", manufacturer);
			}
		}
	}
	
	private boolean isTransmitted(TransactionSet invTSet)
	{
		// Only a transmitted flag equal to "Y" counts as transmitted; any other value is reported
		// as "Non-Transmitted".
		return( NString.equals("Y", invTSet.getReferencedPO().getTransmitted()) );
	}
	
	private String getInvoiceTransmissionStatus(TransactionSet invTSet)
	{
		String strTransmitted = "Non-Transmitted";
		if( isTransmitted(invTSet) )
			strTransmitted = "Transmitted";
		return strTransmitted;
	}

	private String getUserDisplayId(APIContext apiContext, String userID) throws SQLException
	{
		String strDispId = "";
		
		if( !NString.isBlank(userID) )
		{
			CHSC_USERS user = CHSC_USERS.getUser(apiContext.getUserContext(), userID);
			if( user != null )
				strDispId = user.getUserID();
		}
		return strDispId;
	}
	
	/**
	 * Builds the freight badge as value, label, colours and tooltip. The forced and blocking
	 * conditions are checked in priority order and the first match wins: force collect, manual
	 * approval, force plus freight, below minimum, manufacturer never freight allowed. Only when
	 * none of them applies is the percentage code used.
	 */
	private JObject getFrieghtAllowanceObject (	UserContext context, CHSC_PO po ) throws SQLException
	{
		JObject jFreight = new JObject();
		FreightAllowanceLogic fal = new FreightAllowanceLogic(context, po);
		// Set to "" first so that every result has a tooltip key, even in branches that do not set
		// one.
		jFreight.set("tooltip", "");
		if( fal.isForceCollect() )
		{
			// Force COLLECT
			jFreight.set("value", 0);
			jFreight.set("background", "orange");
			jFreight.set("foreground", "blue");
			jFreight.set("label", "COLLECT");
		}
		else if( fal.isForceFreightAllowed() )
		{
			// Manually Approved Freight
			jFreight.set("value", 0);
			jFreight.set("background", "lightgray");
			jFreight.set("foreground", "blue");
			jFreight.set("label", "Manually Verified");
		}
		else if( fal.isForcePPND() )
		{
			// Force Plus Freight
			jFreight.set("value", 0);
			jFreight.set("background", "orange");
			jFreight.set("foreground", "blue");
			jFreight.set("label", "Plus Freight");
		}
		else if( fal.isBelowMinimumOrder() )
		{
			// Below Minimum Order Amount
			jFreight.set("value", 0);
			jFreight.set("background", "red");
			jFreight.set("foreground", "blue");
			jFreight.set("label", "Below min");
			jFreight.set("tooltip", "Minimum Order: " + fal.getManufacturer().getMinString());
		}
		else if( fal.isManufacturerNeverFreightAllowed() )
		{
			// Manufacturer never freight allowed
			jFreight.set("value", 0);
			jFreight.set("background", "orange");
			jFreight.set("foreground", "blue");
			jFreight.set("label", "Plus Freight");
			jFreight.set("tooltip", "Always Plus Freight");
		}
		else
		{
			// The percentage bands are: 0 to 89 shows orange, 90 to 99 shows yellow, and 100 or
			// more shows green "Freight allowed" with value 0. For example, 45 gives orange "45%"
			// and 120 gives green. A negative code matches no band and gets only the tooltip.
			int nCode = fal.getFreightAllowedCode();
			
			// The tooltip shows the manufacturer's rule: either "Always Freight Allowed" or its
			// allowance text.
			if( fal.isManufacturerAlwaysFreightAllowed() )
				jFreight.set("tooltip", "Always Freight Allowed");
			else
				jFreight.set("tooltip", "Allowance: " + fal.getManufacturerAllowanceString(false));
			
			if( nCode < 90 && nCode >= 0 )
			{
				jFreight.set("value", nCode);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label", nCode + "%");
			}
			else if( nCode < 100 && nCode >= 90 )
			{
				jFreight.set("value", nCode);
				jFreight.set("background", "yellow");
				jFreight.set("foreground", "blue");
				jFreight.set("label", nCode + "%");
			}
			else if( nCode >= 100 )
			{
				jFreight.set("value", 0);
				jFreight.set("background", "green");
				jFreight.set("foreground", "black");
				jFreight.set("label", "Freight allowed");
			}
		}
		
		return jFreight;
	}
	
	/**
	 * "Updated" is true only when every save and commit succeeded. Each save is committed on its
	 * own, so if a later save fails, the earlier saves stay committed and "Updated" is false.
	 */
	@Override
	public JObject update(	APIContext apiContext, JObject jResponse, JObject jRequest, MimeMessage mm, 
							final CHSC_INVOICE inv, final CHSC_PO customerPo, 
							TransactionSet invTSet) throws Exception
	{
		boolean bUpdated = false;
		try
    	{
			// The editable fields are read from the request, using the same key names that get
			// writes.
			JObject jData = getData(jRequest);
			if( updateValues(apiContext, jData, inv, customerPo, invTSet) )
			{
				inv.save(apiContext.getConnection());
				apiContext.getUserContext().commit();
				
				// When the edited invoice is the transaction set's own customer invoice (same DBID
				// and invoice ID), the set is reloaded for that invoice before it is saved, so it
				// holds the values just saved. Otherwise the set passed in is saved as it is.
				if( NString.equals(inv.getDBID(), invTSet.getCustomerInvoice().getDBID())
						&& (inv.getInvoiceID() == invTSet.getCustomerInvoice().getInvoiceID()))
					invTSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, apiContext.getUserContext(), inv);
				invTSet.save();
				apiContext.getUserContext().commit();

				// The PO is saved last, after the invoice and the transaction set, with its own
				// commit.
				customerPo.save(apiContext.getConnection());
				apiContext.getUserContext().commit();

				bUpdated = true;
			}
    	}
		catch(Exception ex)
		{
			Debug.getInstance().log("Error trying to save Invoice General Data.");
			Debug.getInstance().log(ex);
			jResponse.set(KEY_MESSAGE_HEADER, "Error trying to save Invoice General Data.");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to save the Invoice General Tab. If this continues to happen, please contact OASIS Support.");
		}
		jResponse.set("Updated", bUpdated);
		return jResponse;
	}
	
	/**
	 * Copies the editable General tab fields from jData onto the invoice and the customer PO and
	 * returns true. Each field is overwritten from the request rather than only when it changed,
	 * so the client must send every key. Keys such as FreightType and Allowance, which get sends,
	 * are not written back here.
	 */
	public boolean updateValues(	APIContext apiContext, JObject jData, 
									CHSC_INVOICE inv, CHSC_PO customerPo, 
									TransactionSet invTSet)throws Exception
	{
		boolean bUpdated = false;
		// Applies the same resell rule as get, so a resell invoice number sent by the client is
		// ignored unless the global preference allows editing.
		if( getCanEditInvoiceNumber(apiContext, (inv.isBuy() || inv.isSell())) )
			inv.setInvoiceNumber(jData.getStringForKey("InvoiceNumber"));
		inv.setCreateTerritoryID(jData.getStringForKey("TerritoryID"));
		
		// The PO number is read from the nested "Order" object, matching the shape that get sends.
		customerPo.setPONumber(jData.getObjectForKey("Order").getStringForKey("Number"));
		customerPo.setProject(jData.getStringForKey("ProjectNumber"));
		customerPo.setQuoterUserID(jData.getStringForKey("Quoter"));
		customerPo.setCSRUserID(jData.getStringForKey("CSR"));
		inv.setStatus(jData.getIntegerForKey("InvoiceStatus"));
		customerPo.setStamp(jData.getStringForKey("Stamp"));
		// Booleans from the client are converted to the stored string flags with NString; get
		// turns them back into booleans with convertStringToBoolean.
		customerPo.setLotPriceOrder(NString.convertBooleanToString(jData.getBooleanForKey("LotNetBilling")));				
		customerPo.setCloseInvoicing(NString.convertBooleanToString(jData.getBooleanForKey("bCloseSales")));
		customerPo.setShipTogether(NString.convertBooleanToString(jData.getBooleanForKey("ShipTogether")));
		customerPo.setEndCustomerPONumber(jData.getStringForKey("EndUserPONumber"));
		customerPo.setMFGQuote(jData.getStringForKey("MFGQuote"));
		customerPo.setAgentQuote(jData.getStringForKey("OurQuote"));
		customerPo.setAccountNumber(jData.getStringForKey("Account"));
		customerPo.setStatus(jData.getIntegerForKey("POStatus"));
		customerPo.setRMAUserID(jData.getStringForKey("RMAHandler"));
		customerPo.setOrderType(jData.getIntegerForKey("OrderType"));
		// Dates arrive in the Oasis standard format that get produces; the parsed values replace
		// the stored dates directly.
		Date orderEntryDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("OrderEntryDate"));
		customerPo.setEntryDate(orderEntryDate);
		Date invoiceDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("InvoiceDate"));
		inv.setInvoiceDate(invoiceDate);
		Date dueDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("DueDate"));
		inv.setDueDate(dueDate);
		Date createDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("CreateDate"));
		inv.setCreateDate(createDate);
		inv.setNotes(jData.getStringForKey("notes"));
		customerPo.setInternalNotes(jData.getStringForKey("internalNotes"));
		bUpdated = true;
		return bUpdated;
	}
	
	public boolean updateValues(	APIContext apiContext, JObject jData, 
	        						CHSC_PO po, TransactionSet poSet, boolean bVendorTab) throws Exception
    {
		boolean bUpdated = false;
		
		return bUpdated;
    }	
	
	/**
	 * An invoice that is not resell can always have its number edited. For a resell invoice,
	 * editing is allowed only when the global preference RESELL_INVOICE_NUMBER_EDITABLE is exactly
	 * "Y"; it is taken as "N" when unset.
	 */
	private boolean getCanEditInvoiceNumber(APIContext apicontext, boolean isResell) throws Exception
	{
		if (!isResell)
		{
			// Not a resell? ok to edit
			return true;
		}
		return (apicontext.getUserContext().getGlobalPreferences(null).get("RESELL_INVOICE_NUMBER_EDITABLE", "N").equals("Y"));
	}

}
