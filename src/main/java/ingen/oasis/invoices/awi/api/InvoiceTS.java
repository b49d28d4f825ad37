/*
 * Serves an API request that returns invoice transaction sets as JSON. process picks invoices in
 * one of three ways: one invoice by DBID and InvoiceID, all invoices under a parent record, or a
 * search driven by find values in the request. It loads a TransactionSet for each invoice and
 * passes it to getJSON. getJSON writes the requested invoice header fields, then one section for
 * each other non-empty selection list, built by getInvoiceLine, getReferencedPO, getCWR, getSAC or
 * getUserTag. The user context lives in a field that process sets and getReferencedPO reads, so
 * the helpers assume process has run first.
 */
package ingen.oasis.invoices.awi.api;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.InvoiceFind;
import ingen.oasis.invoices.awi.InvoiceFindPanel;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_INVOICE_STATUS;

import java.util.HashSet;
import java.util.List;

import norian.json.JArray;
import norian.json.JBigArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;
import norian.xml.doc.XMLNode;

public class InvoiceTS implements IProcessAPI {
	/**
	 * Set at the start of each process call. getReferencedPO reads this field rather than a
	 * parameter, so it holds whatever the most recent process call on this instance stored.
	 */
	UserContext context;

	/**
	 * Header names in the order they are written to each result. A name in the request's
	 * InvoiceHeader list selects one entry, and "*" selects all of them. ParentType and StatusName
	 * are computed in getJSON; the rest are read from the invoice by name.
	 */
	static final String[] HDR_LIST = { "DBID", "InvoiceID", "ManufacturerID", "DistributorID", "BSID", "Credit", "BuySell",
			"CreateTerritoryID", "CreateUserID",
			"InvoiceEntry", "UpdateUserID", "UpdateDate", "LotPriceOrder", "Project", "InvoiceNumber", "OrderSystem",
			"RelatedOrder", "MFGOrder", 
			"OrderDate", "DueDate", "InvoiceDate", "StatementDate", "Status", "StatusName", "PaidStatus", "Notes",
			"BillName", "BillLine1", "BillLine2", "BillCity", "BillState", "BillZip", "BillCounty", "BillCountry", 
			"ShipName", "ShipCO", "ShipLine1", "ShipLine2", "ShipCity", "ShipState", "ShipZip", "ShipCounty",
			"ShipCountry", 
			"TotalPrice", "TotalEarnings", 
			"ReviewUserID", "MonitorUserID", "Disputed", "DisputedAmount", "DisputedNotes", "AssignedOn", 
			"Resolved", "ResolutionDate", "Fault", "AmountPaid", "ResolutionNotes", "DisputeDate",
			"NextLineUID", "ParentType", "ParentDBID", "ParentID" };

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		context = ctx.getUserContext();
		
		// A request with a help key gets only the help object; no lookup is made and jResponse is
		// not returned.
		if (jRequest.hasKey("help"))
			return InvoiceTSHelp.getHelpObject();

		String strDBID = jRequest.getStringForKey("DBID");
		// InvoiceID, ParentID and ParentType are parsed from strings, and the branch tests below
		// treat 0 as not supplied.
		int nInvoiceID = norian.math.Integer.parse(jRequest.getStringForKey("InvoiceID"));
		String strParentDBID = jRequest.getStringForKey("ParentDBID");
		int nParentID = norian.math.Integer.parse(jRequest.getStringForKey("ParentID"));
		int nParentType = norian.math.Integer.parse(jRequest.getStringForKey("ParentType"));
		

		// Each selection list may be a JSON array or a comma-separated string. An absent key gives
		// an empty set, which turns that section off in getJSON.
		HashSet<String> hsInvoiceHeader = getHSFromList(jRequest, "InvoiceHeader");
		HashSet<String> hsInvoiceLine = getHSFromList(jRequest, "InvoiceLine");
		HashSet<String> hsReferencedPO = getHSFromList(jRequest, "ReferencedPO");
		HashSet<String> hsAccounts = getHSFromList(jRequest, "Accounts");
		HashSet<String> hsSpecifiers = getHSFromList(jRequest, "Specifiers");
		HashSet<String> hsUserTags = getHSFromList(jRequest, "UserTag");
		
		// InvoiceHeader is required; without it only an Error entry is set and no InvoiceTS array
		// is added. The branches below are tried in order, so a non-blank DBID with a non-zero
		// InvoiceID wins over the parent keys, and find values are used only when neither pair is
		// complete.
		if (hsInvoiceHeader.isEmpty()) {
			jResponse.set("Error", "Must specify InvoiceHeader=");
		} else if (!NString.isBlank(strDBID) && nInvoiceID != 0) {
			JBigArray aLR = new JBigArray();
			jResponse.set("InvoiceTS", aLR);
			
			// A null transaction set leaves the array empty rather than reporting an error.
			TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context,
					strDBID, nInvoiceID);
			
			if (tset != null)
				aLR.add(getJSON(context, jRequest, tset, hsInvoiceHeader, hsInvoiceLine, hsReferencedPO, hsAccounts,
						hsSpecifiers, hsUserTags));
		} else if (!NString.isBlank(strParentDBID) && nParentID != 0) {
			JBigArray aLR = new JBigArray();
			jResponse.set("InvoiceTS", aLR);
			
			// Every invoice under the parent is expanded. Invoices whose transaction set fails to
			// load are skipped silently here, while the search branch logs them.
			CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context, nParentType, strParentDBID,
					nParentID);
			for (CHSC_INVOICE inv : invoices) {
				TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context,
						inv);
				
				if (tset != null)
					aLR.add(getJSON(context, jRequest, tset, hsInvoiceHeader, hsInvoiceLine, hsReferencedPO, hsAccounts,
						hsSpecifiers, hsUserTags));
			}
		} else {
			JBigArray aLR = new JBigArray();
			jResponse.set("InvoiceTS", aLR);
			
			// The search reuses the invoice find panel's control without showing it. The control
			// is initialised with a fresh registry carrying the user context, then its registry is
			// filled from the request, so InvoiceFind reads the values as if they had been entered
			// in the panel.
			InvoiceFindPanel					pnl = new InvoiceFindPanel();
			IControlNWW							ctrlFind = (IControlNWW) pnl.getNWWComponent();
			ContentFactory						cf = new ContentFactory(new ControlSuppression(context, null), 
																		new XMLNode());
			ControlRegistry						cr = new ControlRegistry();
				
			cr.setUserContext(context);
			ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
			setFromJSON(ctrlFind.getControlRegistry(), jRequest);
			
			InvoiceFind find = new InvoiceFind(ctx.getDBContext());
			// The count is taken before the search only to scale the progress percentage.
			int nCount = find.getCount(ctrlFind, context);
			int nRow = 0, nLastPercent = -1;
			
			mon.setStatus(0, "Loading " + nCount + " orders from server.");
			
			for (CHSC_INVOICE inv : find.doSearch(ctrlFind, context)) {
				// A stop request returns the response built so far, so the caller gets the
				// invoices processed before the stop.
				if (mon.isStopNowCalled())
					return jResponse;
				
				nRow++;
				// Integer division gives the whole percent done; with 200 invoices, row 3 gives 3
				// * 100 / 200 = 1. The status is updated only when this value changes, so it
				// changes about once per percent rather than once per row.
				int nThisPercent = nRow * 100 / nCount;
				if (nThisPercent != nLastPercent) {
					mon.setStatus(nThisPercent, "Processing Invoice# " + inv.getInvoiceNumber());
					nLastPercent = nThisPercent;
				}
				
				TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context,
						inv);
				
				if (tset != null)
					aLR.add(getJSON(context, jRequest, tset, hsInvoiceHeader, hsInvoiceLine, hsReferencedPO, hsAccounts,
							hsSpecifiers, hsUserTags));
				else Debug.getInstance().log("Failed to load transaction set for: " + inv.getInvoiceNumber());
			}
		}

		return jResponse;
	}

	protected void setFromJSON(IControlRegistry cr, JObject jRequest) {
		JObject jFind;
		// Find values come from a nested Find object when there is one. Otherwise the whole
		// request is used, so keys such as InvoiceHeader are written to the registry too.
		if (jRequest.getForKey("Find") instanceof JObject)
			jFind = (JObject) jRequest.getForKey("Find");
		else jFind = jRequest;
		
		for (String strKey : jFind.getKeys())
			cr.setControlValue(strKey, jFind.getStringForKey(strKey));
	}

	HashSet getHSFromList(JObject jRequest, String strKey) {
		HashSet<String>				hs = new HashSet<String>();

		// An array takes precedence over a string value for the same key. Array entries for which
		// getString returns null are dropped, and the rest are added without trimming.
		if (jRequest.getArrayForKey(strKey) != null) {
			JArray						arr = jRequest.getArrayForKey(strKey);
			
			for (int n = 0; n < arr.getSize(); n++)
				if (arr.getString(n) != null)
					hs.add(arr.getString(n));
		}
		else if (jRequest.getStringForKey(strKey) != null)
			for (String strItem : NString.splitBy(jRequest.getStringForKey(strKey), ','))
				hs.add(strItem.trim());
		
		return hs;
	}

	protected JObject getJSON(UserContext context, JObject jRequest, TransactionSet tset,
			HashSet<String> hsInvoiceHeader, HashSet<String> hsInvoiceLine, HashSet<String> hsReferencedPO,
			HashSet<String> hsAccounts, HashSet<String> hsSpecifiers, HashSet<String> hsUserTags) throws Exception {
		JObject				jResponse = new JObject();
		// All header fields come from the invoice that the transaction set refers to.
		CHSC_INVOICE		invoice = tset.getReferencedInvoice();
		
		for (String strField : HDR_LIST) {
			// Output order follows HDR_LIST, not the order of names in the request.
			if (hsInvoiceHeader.contains("*") || hsInvoiceHeader.contains(strField)) {
				String		strV;
				
				switch (strField) {
					// The numeric parent type becomes a name. Codes other than 1 to 5 give an
					// empty string, which the blank check below drops.
					case "ParentType":
						switch (invoice.getParentType()) {
							case 1:
								strV = "Quote";
								break;
							case 4:
								strV = "Invoice";
								break;
							case 2:
								strV = "PO";
								break;
							case 5:
								strV = "Payment";
								break;
							case 3:
								strV = "Submittal";
								break;
							default:
								strV = "";
								break;
						}
						break;
					case "StatusName":
						// The status code is looked up on any connection from the user context. A
						// code with no matching status shows as "-" instead of being omitted.
						CHSC_INVOICE_STATUS		status = CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(), invoice.getStatus());
						strV = status != null ? status.getName() : "-";
						break;
					default:
						strV = invoice.get(strField);
						break;
				}
				
				// Blank values are left out, so a client must read a missing key as empty rather
				// than as not requested.
				if (!NString.isBlank(strV))
					jResponse.set(strField, strV);
			}
		}

		// Any non-empty InvoiceLine list adds one object per transaction set row, in row order.
		if (!hsInvoiceLine.isEmpty()) {
			JArray				jaInvoiceLines = new JArray();

			for (ITransactionSetRow row : tset.getRows())
				jaInvoiceLines.add(getInvoiceLine(row, hsInvoiceLine));
			
			jResponse.set("InvoiceLines", jaInvoiceLines);
		}

		if (!hsReferencedPO.isEmpty()) {
			// The referenced PO is written with the same selection rules as the header: "*" or
			// matching names.
			JObject joReferencePO = getReferencedPO(tset.getReferencedPO(), hsReferencedPO);
			
			jResponse.set("ReferencedPO", joReferencePO);
		}

		if (!hsSpecifiers.isEmpty()) {
			JArray aSpecifiers = new JArray();
			jResponse.set("Specifiers", aSpecifiers);
			for (ICustomerWithRole cwr : tset.getSpecifiers())
				aSpecifiers.add(getCWR(context, cwr, hsSpecifiers));
		}

		if (!hsAccounts.isEmpty()) {
			JArray aAccounts = new JArray();
			jResponse.set("Accounts", aAccounts);
			// Sales-account credits are requested from the transaction set for its referenced PO.
			for (ISalesAccountCredit sac : tset.getSalesAccounts(tset.getReferencedPO()))
				aAccounts.add(getSAC(context, sac, hsAccounts));
		}
		
		if (!hsUserTags.isEmpty()) {
			JArray						aUserTags = new JArray();
			
			jResponse.set("UserTags", aUserTags);
			
			// Tags come from the attachments stored for this invoice's DBID and InvoiceID. A null
			// list leaves UserTags as an empty array.
			List<IAttachment>			alAttachments = 
							CHSC_INVOICE_ATTACHMENTS.getInvoiceAttachments(context, tset.getReferencedInvoice().getDBID(), 
									tset.getReferencedInvoice().getInvoiceID());
			
			if (alAttachments != null)
				for (IAttachment tag : alAttachments)
					aUserTags.add(getUserTag(tag, hsUserTags));
		}

		return jResponse;
	}

	JObject getInvoiceLine(ITransactionSetRow row, HashSet<String> hsInvoiceLine) {
		JObject					joInvoiceLine = new JObject();
		// The cast requires every row from getRows to be a TransactionSetRow; any other
		// ITransactionSetRow type throws ClassCastException.
		TransactionSetRow		tsetRow = (TransactionSetRow) row;
		// The line is found by trying the vendor line, then the customer line, then the referenced
		// invoice's line with the row's UID. The first non-null one is used.
		CHSC_INVOICELINE		line = tsetRow.getVendorInvoiceLine();
				
		if (line == null)
			line = tsetRow.getCustomerInvoiceLine();

		if (line == null) {
			CHSC_INVOICE	invoice = ((TransactionSet) tsetRow.getTransactionSet()).getReferencedInvoice();
			
			line = invoice.getLineByUID(tsetRow.getLineUID());
		}
		
		// When no line is found, the row becomes an empty object, which still fills its slot in
		// the InvoiceLines array.
		if (line != null) {
			// Invoice-level values come through the line's own invoice. InvoiceSell and Commission
			// come from the line, while pricing, percentages and quantities come from the
			// transaction set row.
			joInvoiceLine.set("InvoiceDate", Styles.getInstance().DFormat(line.getInvoice().getInvoiceDate()));
			joInvoiceLine.set("InvoiceNumber", line.getInvoice().getInvoiceNumber());
			joInvoiceLine.set("DBID", line.getInvoice().getDBID());
			joInvoiceLine.set("InvoiceID", line.getInvoiceID());
			joInvoiceLine.set("InvoiceKind", line.getInvoice().getBuySell());
			joInvoiceLine.set("InvoiceSell", line.getNetPrice());
			joInvoiceLine.set("Quantity", line.getQuantity());
			joInvoiceLine.set("QuantityCode", line.getQuantityCodeString());
			joInvoiceLine.set("Note", line.getLineNote());
			joInvoiceLine.set("INote", tsetRow.getINote());
			joInvoiceLine.set("Description", line.getDescription());
			joInvoiceLine.set("LineNumber", line.getLineNumber());
			joInvoiceLine.set("ManufacturerID", line.getManufacturerID());
			joInvoiceLine.set("Type", line.getType());
			joInvoiceLine.set("Cost", tsetRow.getBuyPrice());
			joInvoiceLine.set("CommissionPercent", tsetRow.getCommission());
			joInvoiceLine.set("CommissionPD",tsetRow.getCommissionPD());
			joInvoiceLine.set("Overage", tsetRow.getOverage());
			joInvoiceLine.set("OveragePercent", tsetRow.getOveragePercent());
			joInvoiceLine.set("NetPrice",tsetRow.getNetPrice());
			joInvoiceLine.set("SellPrice", tsetRow.getSellPrice());
			joInvoiceLine.set("UnitQuantity",tsetRow.getUnitQuantity());
			joInvoiceLine.set("PartQuantity",tsetRow.getPartQuantity());
			joInvoiceLine.set("Profit", tsetRow.getMargin());
			joInvoiceLine.set("Commission",line.getCommission());
			joInvoiceLine.set("Cost", tsetRow.getBuyPrice());
			joInvoiceLine.set("HasShipping",NString.convertBooleanToString(tsetRow.hasShipping()));
			joInvoiceLine.set("EstimatedDate", Styles.getInstance().DFormat(tsetRow.getEstimatedDate()));
		}
		
		return joInvoiceLine;
	}

	JObject getReferencedPO(CHSC_PO po, HashSet<String> hsReferencedPO) {
		JObject					joReferencePO = new JObject();
		// PO field names in output order. As with the header, "*" selects all of them, and a
		// requested name not in this list matches nothing.
		String					ORDER_FIELD_LIST[] = { "DBID", "POID", "DistributorID", "CustomerID", "PONumber",
				"EndCustomerPONumber", "ManufacturerID", "BSID", "BuySell", "BillNow", "ResellPONumber", "ASO",
				"AccountNumber", "AgentQuote", "MFGQuote", "Project", "BidName", "MFGContactDBID", "MFGContactID",
				"DSTContactDBID", "DSTContactID", "CustomerContactDBID", "CustomerContactID", "DSTSalesContactDBID",
				"DSTSalesContactID", "FreightType", "FreightAccount", "Stamp", "EntryDate", "TransmitDate",
				"ActionStartDate", "TransmitUserID", "EstimatedDate", "DoNotShipBefore", "RequiredOnSite", "SoldName",
				"SoldCO", "SoldLine1", "SoldLine2", "SoldCity", "SoldState", "SoldZip", "SoldCounty", "SoldCountry",
				"ShipName", "ShipCO", "ShipLine1", "ShipLine2", "ShipCity", "ShipState", "ShipZip", "ShipCounty",
				"ShipCountry", "ShipMark", "ShipCallAhead", "AltName", "AltCO", "AltLine1", "AltLine2", "AltCity",
				"AltState", "AltZip", "AltCounty", "AltCountry", "AltWhenToUse", "BillName", "BillLine1", "BillLine2",
				"BillCity", "BillState", "BillZip", "BillCounty", "BillCountry", "ReleaseStatus", "CloseInvoicing",
				"CloseCommissions", "Status", "StatusName", "OrderType", "LotPriceOrder", "ShipTogether",
				"PaymentTerms", "QuoterUserID", "CSRUserID", "RMAUserID", "CreateTerritoryID", "CreateUserID",
				"UpdateUserID", "UpdateDate", "InternalNotes", "Remarks", "PONotes", "POKind", "DeltaNotes",
				"ShippingInstructions", "FreightAllowed", "ParentType", "ParentDBID", "ParentID",
				"AgencySalesPercentage", "AgencyCommissionPercentage", "AgencyOveragePercentage", "AgencyTotalPrice",
				"AgencyTotalCommission", "AgencyTotalOverage", "AgencyTotalMarkup", "EstimatedRelease" };
		
		for (String strField : ORDER_FIELD_LIST) {
			if (hsReferencedPO.contains("*") || hsReferencedPO.contains(strField)) {
				String 			strV;
				
				switch (strField) {
					case "POKind":
						// POKind is derived from the BuySell code: Y, R and C each have their own
						// label, and any other code is reported as Commissioned.
						String		strKind = po.getBuySell();
				        //  todo - strings
				        if (strKind.equals("Y"))
				        	strV = "Customer - Sell";
				        else if (strKind.equals("R"))
				        	strV = "Vendor - Buy";
				        else if (strKind.equals("C"))
				        	strV = "Consolidation";
				        else strV = "Commissioned";
						break;
					// The Customer fields are aliases: CustomerID reads the distributor ID, and
					// the customer contact fields read the DST contact.
					case "CustomerID":
						strV = po.getDistributorID();
						break;
					case "CustomerContactDBID":
						strV = po.getDSTContactDBID();
						break;
					case "CustomerContactID":
						// A contact ID of zero or less counts as none and is omitted by the blank
						// check.
						strV = po.getDSTContactID() > 0 ? Integer.toString(po.getDSTContactID()) : null;
						break;
					case "StatusName":
						// Uses the context field set by process, not a parameter.
						CHSC_PO_STATUS		status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), po.getStatus());
						strV = status != null ? status.getName() : "-";
						break;
					default:
						strV = po.get(strField);
						break;
				}

				if (!NString.isBlank(strV))
					joReferencePO.set(strField, strV);
			}
		}

		return joReferencePO;
	}

	JObject getCWR(UserContext context, ICustomerWithRole cwr, HashSet<String> hsSpecifiers) throws Exception {
		JObject joCustomer = new JObject();

		// These customer fields are written whatever names the Specifiers list holds.
		joCustomer.set("CompanyName", cwr.getCustomerName());
		joCustomer.set("CustomerID", cwr.getDistributorID());
		joCustomer.set("FreeForm", cwr.getFreeFormDescription());
		joCustomer.set("Role", cwr.getRole());
		joCustomer.set("Influence", cwr.getSalesInfluence());
		joCustomer.set("SalesUserID", cwr.getSalesUserID());

		// A contact is looked up only when its DBID is non-blank and its ID is non-zero. If the
		// lookup returns null, the Contact key is left out.
		if (!NString.isBlank(cwr.getContactDBID()) && cwr.getContactID() != 0) {
			CHSC_CONTACTS			cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, cwr.getContactDBID(),
																			cwr.getContactID());

			if (cnt != null) {
				JObject joContact = new JObject();

				joCustomer.set("Contact", joContact);
				joContact.set("FirstName", cnt.getFirstName());
				joContact.set("MiddleName", cnt.getMiddleName());
				joContact.set("LastName", cnt.getLastName());
				joContact.set("EMail", cnt.getEMail());
			}
		}

		return joCustomer;
	}

	JObject getSAC(UserContext context, ISalesAccountCredit sac, HashSet<String> hsSpecifiers) throws Exception {
		JObject					joCustomer = new JObject();

		// Each credit becomes its account ID and sales percentage.
		joCustomer.set("AccountID", sac.getAccountID());
		joCustomer.set("SalesPercentage", sac.getSalesPercentage());

		return joCustomer;
	}
	
	JObject getUserTag(IAttachment tag, HashSet<String> hsCustomers) throws Exception {
		JObject					joUserTag = new JObject();
		
		// Each attachment contributes only its tag key and tag value.
		joUserTag.set("TagKey", tag.getTagKey());
		joUserTag.set("TagValue", tag.getTagValue());
		
		return joUserTag;
	}
}
