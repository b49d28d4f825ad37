/*
 * Builds and saves the general tab of an order editor. get reads a purchase order and its
 * transaction set into one JSON response: current field values, option lists for the selects,
 * manufacturer and customer cards with their contacts, a freight allowance badge, an order icon
 * and a gauge chart. update sends the edited JSON through updateValues and then saves and commits
 * only if a field changed. updateValues compares each incoming value with the order and writes
 * only those that differ, and bVendorTab narrows which fields it touches. The keys that get
 * writes, such as "SalesAccountData", "SpecifiersData" and "searchTagsData", are the same keys
 * updateValues reads back, so renaming a key on one side breaks the round trip.
 */
package ingen.oasis.orders.awi.editor.vue.editor.general.api;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.contacts.json.ContactJson;
import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.table.TableDataJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.awi.sundial.Sundial;
import ingen.oasis.orders.dc.Allowance;
import ingen.oasis.salesaccounts.awi.nww.js.api.GetSalesAccountData;
import ingen.oasis.salesaccounts.json.SalesAccountJson;
import ingen.oasis.specifiers.api.GetSpecifiers;
import ingen.oasis.specifiers.json.SpecifierJson;
import ingen.oasis.supervisor.dlg.business.ContactWrapper;
import ingen.oasis.supervisor.dlg.business.CustomerWrapper;
import ingen.oasis.supervisor.dlg.business.ManufacturerWrapper;
import ingen.oasis.tags.awi.api.GetSearchTagsData;
import ingen.oasis.tags.awi.api.SaveSearchTagsData;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.supervisor.FreightAllowanceLogic;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;
import norian.web.widgets.graph2.chartjs.ChartJs;

/**
 * Overrides the base class's get and update hooks, and both receive the order and its transaction
 * set from the caller. updateValues is public, so other tabs can apply the same field logic with
 * bVendorTab set.
 */
public class GeneralData extends BaseOrderEditorAxiosApi {

	/**
	 * Holds the context of the latest get or update call on this instance. updateValues works from
	 * its own apiContext parameter, which shadows this field.
	 */
	private APIContext apiContext;

	@Override
	public JObject get(APIContext context
			, JObject jResponse
			, JObject jRequest
			, CHSC_PO po
			, TransactionSet poSet) throws Exception {
		this.apiContext = context;

		Styles styles = Styles.getInstance();

		// One blank option object, reused as the first entry of the quoter, CSR, RMA and freight
		// type lists, so the client can show an unselected state for each.
		JObject jEmptyType = new JObject();
		jEmptyType.set("value", "");
		jEmptyType.set("text", "");

		JArray jaQuoterOptions = new JArray();
		jaQuoterOptions.add(jEmptyType);
		// Each option pairs a user ID as the value with the full name as the text, and the order's
		// stored user ID is sent separately as the selected value.
		for(CHSC_USERS user : CHSC_USERS.getQuoters(context.getUserContext())) {
			JObject jQuoter = new JObject();
			jQuoter.set("value", user.getUserID());
			jQuoter.set("text", user.getFullName());
			jaQuoterOptions.add(jQuoter);
		}
		jResponse.set("QuoterOptions", jaQuoterOptions);
		jResponse.set("Quoter", po.getQuoterUserID());

		JArray jaCSROptions = new JArray();
		jaCSROptions.add(jEmptyType);
		for(CHSC_USERS user : CHSC_USERS.getCSRs(context.getUserContext())) {
			JObject jCSR = new JObject();
			jCSR.set("value", user.getUserID());
			jCSR.set("text", user.getFullName());
			jaCSROptions.add(jCSR);
		}
		jResponse.set("CSROptions", jaCSROptions);
		jResponse.set("CSR", po.getCSRUserID());

		// Manufacturer data is built only for non-resell orders. If the manufacturer lookup
		// returns null, neither "Manufacturer" nor "ManufacturerContact" is set, so the client
		// must handle both keys being absent.
		if(!po.isResell()) {
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context.getUserContext(), po.getManufacturerID());
			if(mfg != null) {
				ManufacturerWrapper manufacturerWrap = new ManufacturerWrapper(context.getUserContext(),
						mfg,
						context.getUserContext().getAssignedTerritoryID());

				JObject manufacturer = new JObject();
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

				JObject jOrderTerms = new JObject();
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

				// Sent as a separate flag so the client need not test the notes text itself.
				// NString.isBlank decides what counts as empty.
				manufacturer.set("hasOrderEntryNotes", !NString.isBlank(mfg.getOrderEntryNotes()));

				// An empty contact object is still sent when the contact lookup fails, so
				// "ManufacturerContact" is present whenever "Manufacturer" is.
				JObject jContact = new JObject();
				CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(context.getUserContext(), po.getMFGContactDBID(), po.getMFGContactID());
				if(contact != null) {
					ContactWrapper contactWrap = new ContactWrapper(context.getUserContext(), contact, true);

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

		// The customer card does not depend on the resell flag, unlike the manufacturer card. A
		// null distributor leaves out both "Customer" and "CustomerContact".
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(), po.getDistributorID());
		if(dist != null) {
			CustomerWrapper customerWrap = new CustomerWrapper(context.getUserContext(), dist);

			JObject customer = new JObject();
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

			JObject jOrderTerms = new JObject();
			jOrderTerms.set("ResellOk", dist.getBuySellOk());
			jOrderTerms.set("CreditHold", dist.getCreditHold());
			String strTaxStatus = "";
			// Maps the stored tax code to display text: "T" gives "Taxable", "E" gives "Exempt",
			// and any other code gives "Unknown".
			switch(dist.getTaxStatus()) {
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

			customer.set("hasOrderEntryNotes", !NString.isBlank(dist.getOrderEntryNotes()));

			// As with the manufacturer, an empty contact object stands in when the customer
			// contact lookup returns null.
			JObject jContact = new JObject();

			CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(context.getUserContext(), po.getDSTContactDBID(), po.getDSTContactID());
			if(contact != null) {
				ContactWrapper contactWrap = new ContactWrapper(context.getUserContext(), contact, true);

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

		jResponse.set("PONumber", po.getPONumber());
		jResponse.set("Project", po.getProject());

		JArray jaTypes = new JArray();
		CHSC_PO_TYPE [] types = CHSC_PO_TYPE.getAll(context.getConnection());
		if(types != null) {
			for(CHSC_PO_TYPE type : types) {
				JObject jType = new JObject();
				// The order type is turned into a string here and again for "OrderType" below, so
				// option values and the selected value have the same form for the client to match.
				jType.set("value", "" + type.getOrderType());
				jType.set("text", type.toString());
				jaTypes.add(jType);
			}
		}
		jResponse.set("OrderTypes", jaTypes);
		jResponse.set("OrderType", "" + po.getOrderType());

		jResponse.set("Stamp", po.getStamp());
		jResponse.set("LotNetBilling", NString.convertStringToBoolean(po.getLotPriceOrder()));
		jResponse.set("ShipTogether", NString.convertStringToBoolean(po.getShipTogether()));
		jResponse.set("EndUserPO", po.getEndCustomerPONumber());
		jResponse.set("OurQuote", po.getAgentQuote());
		jResponse.set("Account", po.getAccountNumber());
		jResponse.set("TerritoryID", po.getCreateTerritoryID());
		// Both counts must be zero or more to show a ratio: release 2 and change 1 give "2/1". If
		// either count is negative, the text is "New".
		if (po.getReleaseCount() >= 0 && po.getChangeCount() >= 0) {
			jResponse.set("ReleaseCount","" + po.getReleaseCount() + "/" + po.getChangeCount());
		} else {
			jResponse.set("ReleaseCount", "New");
		}
		// Both helpers read only the order's flags. The icon helper also reads the EDI order type
		// through the user context's connection.
		jResponse.set("OrderColor", getOrderColor(po));
		jResponse.set("OrderIcon", getOrderIcon(context.getUserContext(), po));

		// Always false on read. The client sets it to true to ask updateValues to replace the
		// status with the transaction set's suggested one.
		jResponse.set("UseSuggestedPOStatus", false);
		// Sent as a string to match the string values of the POStatuses options built just below.
		jResponse.set("POStatus", "" + po.getStatus());
		JArray jaPOStatuses = new JArray();
		CHSC_PO_STATUS [] poStatuses = CHSC_PO_STATUS.getAll(context.getConnection());
		if(poStatuses != null) {
			for(CHSC_PO_STATUS status : poStatuses) {
				JObject jType = new JObject();
				jType.set("value", "" + status.getStatusID());
				jType.set("text", status.toString());
				jaPOStatuses.add(jType);
			}
		}
		jResponse.set("POStatuses", jaPOStatuses);

		// Written with getOasisDateStandard, the format that updateValues reads back with
		// parseOasisDateStandard. A null date becomes an empty string.
		jResponse.set("EntryDate", po.getEntryDate() != null ? DateUtil.getOasisDateStandard(po.getEntryDate()): "");
		jResponse.set("RMAHandler", po.getRMAUserID());

		JArray jaRMAUsers = new JArray();
		jaRMAUsers.add(jEmptyType);
		// The RMA handler choices come from the same CSR query as the CSR list, but here the text
		// is the user's toString rather than the full name.
		CHSC_USERS [] rmaUsers = CHSC_USERS.getCSRs(context.getUserContext());
		if(rmaUsers != null) {
			for(CHSC_USERS user : rmaUsers) {
				JObject jType = new JObject();
				jType.set("value", user.getUserID());
				jType.set("text", user.toString());
				jaRMAUsers.add(jType);
			}
		}
		jResponse.set("RMAUsers", jaRMAUsers);

		// Resell orders get the resell company list and the BillNow flag. Other orders get only
		// the manufacturer quote, which mirrors the branches updateValues uses when writing.
		if(po.isResell()) {
			JArray jaResellCompanies = new JArray();
			CHSC_BUYSELL_COMPANY [] resellCompanies = CHSC_BUYSELL_COMPANY.getAllRows(context.getUserContext());
			if(resellCompanies != null) {
				for(CHSC_BUYSELL_COMPANY comp : resellCompanies) {
					JObject jType = new JObject();
					jType.set("value", comp.getBSID());
					jType.set("text", comp.toString());
					jaResellCompanies.add(jType);
				}
			}
			jResponse.set("ResellCompanies", jaResellCompanies);
			jResponse.set("ResellCompany", po.getBSID());
			jResponse.set("BillNow",  NString.convertStringToBoolean(po.getBillNow()));
		} else {
			jResponse.set("MFGQuote", po.getMFGQuote());
		}

		jResponse.set("FreightType", po.getFreightType());

		JArray jaFreightTypes = new JArray();
		jaFreightTypes.add(jEmptyType);
		CHSC_FREIGHT_TYPE [] freightTypes = CHSC_FREIGHT_TYPE.getAll(context.getConnection());
		if(freightTypes != null) {
			for(CHSC_FREIGHT_TYPE type : freightTypes) {
				JObject jType = new JObject();
				jType.set("value", type.getFreightType());
				jType.set("text", type.toString());
				jaFreightTypes.add(jType);
			}
		}
		jResponse.set("FreightTypes", jaFreightTypes);
		// A null stored allowance is reported as "N", the code that the option mapping below gives
		// to "Auto Calculate".
		jResponse.set("Allowance", po.getFreightAllowed() == null ? "N" : po.getFreightAllowed());
		// The badge object comes from a helper that catches its own exceptions, so this call does
		// not fail the whole response.
		jResponse.set("FreightAllowed", getFrieghtAllowanceObject(context.getUserContext(), po));

		JArray jaAllowanceTypes = new JArray();
		// Turns each allowance label into the single-letter code stored on the order. A label
		// outside the four cases gets an option with text but no value.
		for(String strAllowance : Allowance.astrAllowances) {
			JObject jType = new JObject();
			switch(strAllowance) {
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
				default:
					break;
			}
			jType.set("text", strAllowance);
			jaAllowanceTypes.add(jType);
		}
		jResponse.set("AllowanceTypes", jaAllowanceTypes);

		jResponse.set("FreightAccount", po.getFreightAccount());
		jResponse.set("DontShipBefore", po.getDoNotShipBefore() != null ? DateUtil.getOasisDateStandard(po.getDoNotShipBefore()) : "");
		jResponse.set("RequiredOnSite", po.getRequiredOnSite() != null ? DateUtil.getOasisDateStandard(po.getRequiredOnSite()) : "");
		jResponse.set("FileCode", po.getFiledAt());

		// Collects the sales order numbers for the customer PO's manufacturer into one string:
		// ["123","456"] gives "SO# 123, 456". An empty array leaves strSO null, so "SONumbers" is
		// set to null.
		String strManufacturerID = poSet.getCustomerPO().getManufacturerID();
		String[] astrSO = poSet.getSONumbers(strManufacturerID);
		String strSO = null;

		for (String str : astrSO) {
			if(strSO == null) {
				strSO = "SO# ";
			} else {
				strSO += ", ";
			}
			strSO += str;
		}
		jResponse.set("SONumbers", strSO);

		// The gauge helper returns chart data as a JSON string, which is parsed back into an
		// object here before being attached.
		JObject jOrderGauge = new JObject(getOrderGaugeJson(po, poSet));
		jResponse.set("OrderGaugeControls", jOrderGauge);

		// Each sub-provider receives the response built so far. Their results go under keys that
		// updateValues reads back when the client posts the tab.
		GetSalesAccountData saData = new GetSalesAccountData();
		jResponse.set("SalesAccountData", saData.getData(context, null, jResponse, jRequest, null, po));

		GetSpecifiers getSpecs = new GetSpecifiers();
		jResponse.set("SpecifiersData", getSpecs.getData(context, null, jResponse, jRequest, null, po));

		GetSearchTagsData jSearchTags = new GetSearchTagsData();
		jResponse.set("searchTagsData", jSearchTags.getData(context, null, jResponse, jRequest, null));

		jResponse.set("POType", getPOType(po));

		// Set last, so the flag is only present once every section above has been built without
		// throwing.
		jResponse.set("hasData", true);
		return jResponse;
	}

	@Override
	public JObject update(APIContext context
			, JObject jResponse
			, JObject jRequest
			, MimeMessage mm
			, CHSC_PO po
			, TransactionSet poSet) throws Exception {

		this.apiContext = context;

		// The editable fields come from the base class's getData, not directly from the request.
		JObject jData = getData(jRequest);

		boolean bUpdated = false;
		// The order matters: the transaction set is saved before the user context commits, and
		// neither happens when updateValues finds no difference. The client learns which case
		// applied from "Updated".
		if(updateValues(context, jData, po, poSet, false)) {
			poSet.save();
			context.getUserContext().commit();
			bUpdated = true;
		}

		jResponse.set("Updated", bUpdated);

		return jResponse;
	}

	/**
	 * Applies posted tab data to the order and reports whether anything changed. Each field is
	 * written only when po.isChange says the stored and incoming values differ. When bVendorTab is
	 * true, updateValues skips quoter, CSR, customer, end user PO, our quote, lot net billing, RMA
	 * handler, file code, the suggested status and specifiers. In that mode it writes the resell
	 * company and manufacturer quote whatever the resell flag is.
	 */
	public boolean updateValues(APIContext apiContext
			, JObject jData
			, CHSC_PO po
			, TransactionSet poSet
			, boolean bVendorTab) throws Exception {
		boolean bUpdated = false;

		// The sales account and specifier objects built below are created with this transaction's
		// context. It closes when the block ends, after every field has been applied.
		try (UserContext context = apiContext.getUserContext().startTransaction()) {
			if (!bVendorTab) {
				if (po.isChange(po.getQuoterUserID(), jData.getStringForKey("Quoter"))) {
					po.setQuoterUserID(jData.getStringForKey("Quoter"));
					bUpdated = true;
				}

				if (po.isChange(po.getCSRUserID(), jData.getStringForKey("CSR"))) {
					po.setCSRUserID(jData.getStringForKey("CSR"));
					bUpdated = true;
				}
			}

			// Manufacturer fields are only read for non-resell orders, matching get. The
			// manufacturer contact is read whenever a "Manufacturer" object is posted.
			if(!po.isResell()) {
				JObject jManufacturer = jData.getObjectForKey("Manufacturer");
				if (jManufacturer != null) {
					if (po.isChange(po.getManufacturerID(), jManufacturer.getStringForKey("ManufacturerID"))) {
						po.setManufacturerID(jManufacturer.getStringForKey("ManufacturerID"));
						bUpdated = true;
					}

					JObject jManufacturerContact = jData.getObjectForKey("ManufacturerContact");
					// The contact DBID is compared as a string and the contact ID as an integer,
					// the same types that get wrote for "ContactDBID" and "ContactID".
					if (po.isChange(po.getMFGContactDBID(), jManufacturerContact.getStringForKey("ContactDBID"))) {
						po.setMFGContactDBID(jManufacturerContact.getStringForKey("ContactDBID"));
						bUpdated = true;
					}
					if (po.isChange(po.getMFGContactID(), jManufacturerContact.getIntegerForKey("ContactID"))) {
						po.setMFGContactID(jManufacturerContact.getIntegerForKey("ContactID"));
						bUpdated = true;
					}
				}
			}

			if (!bVendorTab) {
				JObject jCustomer = jData.getObjectForKey("Customer");
				if (jCustomer != null) {
					if (po.isChange(po.getDistributorID(), jCustomer.getStringForKey("CustomerID"))) {
						po.setDistributorID(jCustomer.getStringForKey("CustomerID"));
						bUpdated = true;
					}

					JObject jCustomerContact = jData.getObjectForKey("CustomerContact");
					if (po.isChange(po.getDSTContactDBID(), jCustomerContact.getStringForKey("ContactDBID"))) {
						po.setDSTContactDBID(jCustomerContact.getStringForKey("ContactDBID"));
						bUpdated = true;
					}
					if (po.isChange(po.getDSTContactID(), jCustomerContact.getIntegerForKey("ContactID"))) {
						po.setDSTContactID(jCustomerContact.getIntegerForKey("ContactID"));
						bUpdated = true;
					}
				}
			}

			if(po.isChange(po.getPONumber(),jData.getStringForKey("PONumber"))) {
				po.setPONumber(jData.getStringForKey("PONumber"));
				bUpdated = true;
			}
			if(po.isChange(po.getProject(),jData.getStringForKey("Project"))) {
				po.setProject(jData.getStringForKey("Project"));
				bUpdated = true;
			}
			// poSet.updateEstimated runs after the new order type is set, so the recalculation
			// sees the new type.
			if(po.isChange(po.getOrderType(), jData.getIntegerForKey("OrderType"))) {
				po.setOrderType(jData.getIntegerForKey("OrderType"));
				poSet.updateEstimated();
				bUpdated = true;
			}
			if(po.isChange(po.getStamp(), jData.getStringForKey("Stamp"))) {
				po.setStamp(jData.getStringForKey("Stamp"));
				bUpdated = true;
			}
			// Booleans are stored on the order as strings, so the posted flag is converted with
			// NString.convertBooleanToString before it is compared and set.
			if(po.isChange(po.getShipTogether(), NString.convertBooleanToString(Boolean.valueOf(jData.getBooleanForKey("ShipTogether"))))) {
				po.setShipTogether(NString.convertBooleanToString(jData.getBooleanForKey("ShipTogether")));
				bUpdated = true;
			}
			if(po.isChange(po.getAccountNumber(),jData.getStringForKey("Account"))) {
				po.setAccountNumber(jData.getStringForKey("Account"));
				bUpdated = true;
			}
			// When the client asks for the suggested status, "POStatus" is ignored. The request
			// flag alone sets bUpdated, so a save follows even if no suggestion was applied.
			if(jData.getBooleanForKey("UseSuggestedPOStatus")) {
				if (!bVendorTab) {
					CHSC_PO_STATUS statusSuggested = poSet.getSuggestedStatus(po);
					if (statusSuggested != null) {
						po.setStatus(statusSuggested.getStatusID());
						// For a resell transaction set, each vendor PO also receives its own
						// suggested status, but only after the customer order had a suggestion.
						if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
							ingen.oasis.orders.resell.TransactionSet tsrs = (ingen.oasis.orders.resell.TransactionSet) poSet;
							for (CHSC_PO poV : tsrs.getVendorPOs()) {
								CHSC_PO_STATUS statusV = tsrs.getSuggestedStatus(poV);
								if (statusV != null) {
									poV.setStatus(statusV.getStatusID());
								}
							}
						}
					}
				}
				bUpdated = true;
			} else if(po.isChange(po.getStatus(),jData.getIntegerForKey("POStatus"))) {
				po.setStatus(jData.getIntegerForKey("POStatus"));
				bUpdated = true;
			}
			// Dates arrive in the text form that get produced. An empty or missing value is parsed
			// and compared like any other, so clearing the field only takes effect if the parse
			// yields a value that isChange sees as different.
			Date entryDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("EntryDate"));
			if(po.isChange(po.getEntryDate(), entryDate)) {
				po.setEntryDate(entryDate);
				bUpdated = true;
			}
			if (!bVendorTab) {
				if (po.isChange(po.getEndCustomerPONumber(), jData.getStringForKey("EndUserPO"))) {
					po.setEndCustomerPONumber(jData.getStringForKey("EndUserPO"));
					bUpdated = true;
				}
				if (po.isChange(po.getAgentQuote(), jData.getStringForKey("OurQuote"))) {
					po.setAgentQuote(jData.getStringForKey("OurQuote"));
					bUpdated = true;
				}
				if (po.isChange(po.getLotPriceOrder(), NString.convertBooleanToString(Boolean.valueOf(jData.getBooleanForKey("LotNetBilling"))))) {
					po.setLotPriceOrder(NString.convertBooleanToString(jData.getBooleanForKey("LotNetBilling")));
					bUpdated = true;
				}
				if (po.isChange(po.getRMAUserID(), jData.getStringForKey("RMAHandler"))) {
					po.setRMAUserID(jData.getStringForKey("RMAHandler"));
					bUpdated = true;
				}

				if (po.isResell()) {
					if (po.isChange(po.getBSID(), jData.getStringForKey("ResellCompany"))) {
						po.setBSID(jData.getStringForKey("ResellCompany"));
						bUpdated = true;
					}
					if (po.isChange(po.getBillNow(), NString.convertBooleanToString(Boolean.valueOf(jData.getBooleanForKey("BillNow"))))) {
						po.setBillNow(NString.convertBooleanToString(jData.getBooleanForKey("BillNow")));
						bUpdated = true;
					}
				} else {
					if (po.isChange(po.getMFGQuote(), jData.getStringForKey("MFGQuote"))) {
						po.setMFGQuote(jData.getStringForKey("MFGQuote"));
						bUpdated = true;
					}
				}
			} else {
				// On the vendor tab both the resell company and the manufacturer quote are
				// compared and written, with no check on po.isResell.
				if(po.isChange(po.getBSID(), jData.getStringForKey("ResellCompany"))) {
					po.setBSID(jData.getStringForKey("ResellCompany"));
					bUpdated = true;
				}
				if(po.isChange(po.getMFGQuote(), jData.getStringForKey("MFGQuote"))) {
					po.setMFGQuote(jData.getStringForKey("MFGQuote"));
					bUpdated = true;
				}
			}
			if(po.isChange(po.getFreightType(), jData.getStringForKey("FreightType"))) {
				po.setFreightType(jData.getStringForKey("FreightType"));
				bUpdated = true;
			}
			if(po.isChange(po.getFreightAllowed(), jData.getStringForKey("Allowance"))) {
				po.setFreightAllowed(jData.getStringForKey("Allowance"));
				bUpdated = true;
			}
			if(po.isChange(po.getFreightAccount(), jData.getStringForKey("FreightAccount"))) {
				po.setFreightAccount(jData.getStringForKey("FreightAccount"));
				bUpdated = true;
			}

			Date dontShipDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("DontShipBefore"));
			if(po.isChange(po.getDoNotShipBefore(), dontShipDate)) {
				po.setDoNotShipBefore(dontShipDate);
				bUpdated = true;
			}

			Date requiredOnDate = DateUtil.parseOasisDateStandard(jData.getStringForKey("RequiredOnSite"));
			if(po.isChange(po.getRequiredOnSite(), requiredOnDate)) {
				po.setRequiredOnSite(requiredOnDate);
				bUpdated = true;
			}
			if (!bVendorTab) {
				if(po.isChange(po.getFiledAt(), jData.getStringForKey("FileCode"))) {
					po.setFiledAt(jData.getStringForKey("FileCode"));
					bUpdated = true;
				}
			}

			// Tags are handed to SaveSearchTagsData only when the posted rows are present and
			// non-empty. This step does not set bUpdated.
			JObject searchTagsData = jData.getObjectAtPath("searchTagsData");
			if(searchTagsData != null) {
				JArray jSearchTagsDataRows = searchTagsData.getArrayAtPath("searchTagsDataRows");
				if (jSearchTagsDataRows != null && !jSearchTagsDataRows.isEmpty()) {
					SaveSearchTagsData saveSearchTagData = new SaveSearchTagsData();
					saveSearchTagData.setApiContext(apiContext);
					saveSearchTagData.savePOTags(po, poSet, jSearchTagsDataRows);
				}
			}

			// "SalesAccountData" is read without a null check, so the posted tab data is expected
			// to always include it.
			JObject salesAccountData = jData.getObjectAtPath("SalesAccountData");

			JArray jSalesAccounts = salesAccountData.getArrayAtPath("salesAccountDataRows");
			GetSalesAccountData getSalesAccounts = new GetSalesAccountData();
			getSalesAccounts.setApiContext(apiContext);
			HashMap<String,String> hmCurrentSalesAccounts = new HashMap<>();
			HashMap<String,String> hmSalesAccounts = new HashMap<>();
			// Fills hmCurrentSalesAccounts with the order's current account-to-percent split. The
			// auto split flag stored on the order is passed in.
			getSalesAccounts.getOrderSalesAccounts(po, NString.convertStringToBoolean(po.getAutoSplitCalc()), hmCurrentSalesAccounts);
			if(jSalesAccounts != null) {

				// Rows with a blank account or blank percent are dropped. A repeated account ID
				// keeps only its last row, since the map is keyed by account. Percents are stored
				// with toPlainString, for example "50".
				for (int i = 0; i <= jSalesAccounts.getSize() - 1; i++) {
					SalesAccountCredit sac = new SalesAccountCredit(context);
					JObject jObj = jSalesAccounts.getObject(i);
					if (jObj != null) {
						TableDataJson tdjAccount = new TableDataJson(jObj.getObjectAtPath("Account"));
						TableDataJson tdjPercent = new TableDataJson(jObj.getObjectAtPath("Percent"));
						String strAccountID = tdjAccount.getDataValue();
						String strPercent = tdjPercent.getDataValue();
						if (!NString.isBlank(strAccountID) && !NString.isBlank(strPercent)) {
							hmSalesAccounts.put(strAccountID, BDMath.convert(strPercent).toPlainString());
						}
					}
				}
			}
			// When the split differs, the whole list is rebuilt from the posted map and handed to
			// poSet.setSalesAccounts, rather than patching single accounts.
			if(isChange(hmCurrentSalesAccounts, hmSalesAccounts)) {
				ArrayList<ISalesAccountCredit> al = new ArrayList<>();

				for(String strID : hmSalesAccounts.keySet()) {
					SalesAccountCredit sac = new SalesAccountCredit(context);
					sac.setAccountID(strID);
					sac.setSalesPercentage(BDMath.convert(hmSalesAccounts.get(strID)));
					al.add(sac);
				}
				poSet.setSalesAccounts(po, al);
				bUpdated = true;
			}

			// The close flags are compared as strings against the order. The change itself goes
			// through the transaction set's setters, not through direct setters on the order.
			if(!NString.equals(po.getCloseCommissions(), NString.convertBooleanToString(Boolean.valueOf(salesAccountData.getBooleanForKey("bCloseReceivable"))))) {
				poSet.setReceiveableClosed(po, salesAccountData.getBooleanForKey("bCloseReceivable"));
				bUpdated = true;
			}
			if(!NString.equals(po.getCloseInvoicing(), NString.convertBooleanToString(Boolean.valueOf(salesAccountData.getBooleanForKey("bCloseSales"))))) {
				poSet.setSalesClosed(po, salesAccountData.getBooleanForKey("bCloseSales"));
				bUpdated = true;
			}

			// Specifiers are only edited from the general tab. Both "SpecifiersData" and its
			// "specifiers" array must be present here.
			if (!bVendorTab) {
				JObject jSpecifiers = jData.getObjectForKey("SpecifiersData");
				JArray jaSpecifiers = jSpecifiers.getArrayForKey("specifiers");
				GetSpecifiers getSpecs = new GetSpecifiers();
				getSpecs.setApiContext(apiContext);
				List<ICustomerWithRole> currentSpecifiers = getSpecs.getOrderSpecifiers(po);
				List<ICustomerWithRole> specifiers = getSpecifiers(context, jaSpecifiers);
				if(isChange(currentSpecifiers, specifiers)) {
					// The cast holds because getSpecifiers always builds an ArrayList.
					poSet.setSpecifiers((ArrayList<ICustomerWithRole>) specifiers);
					bUpdated = true;
				}

				// The auto split flag sits inside the specifiers block, but it is stored on the
				// order as a boolean string.
				String strSplit = NString.convertBooleanToString(jSpecifiers.getBooleanForKey("bAutoSplitCalc"));
				if (!NString.equals(po.getAutoSplitCalc(), strSplit)) {
					po.setAutoSplitCalc(strSplit);
					bUpdated = true;
				}
			}
		}

		return bUpdated;
	}

	/**
	 * The checks run in a fixed order, so an order flagged both commissioned and sell reports
	 * "Commissioned". If no flag is set, the result is "Unknown".
	 */
	private String getPOType(CHSC_PO po) {
		if (po.isCommissioned() ) {
			return "Commissioned";
		} else if(po.isConsolidation()) {
			return "Consolidation";
		} else if(po.isSell()) {
			return "Sell";
		} else if(po.isBuy()) {
			return "Buy";
		} else {
			return "Unknown";
		}
	}

	/**
	 * Builds one CustomerWithRole from each posted specifier. The distributor, contact and sales
	 * user are set only when their lookups succeed, so an unknown ID leaves that part unset
	 * instead of failing. The posted name fills both the customer name and the free-form
	 * description.
	 */
	private List<ICustomerWithRole> getSpecifiers(UserContext context, JArray specifiersArr) throws SQLException {
		List<ICustomerWithRole> specifiers = new ArrayList<>();

		for(int idx = 0; idx<specifiersArr.getSize();idx++) {
			SpecifierJson json = new SpecifierJson(specifiersArr.getObject(idx));
			CustomerWithRole specifier = new CustomerWithRole(context);
			specifier.setRole(json.getRole());
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, json.getID());
			if(dist != null) {
				specifier.setDistributorID(dist.getDistributorID());
			}
			specifier.setCustomerName(json.getName());
			specifier.setFreeFormDescription(json.getName());
			ContactJson contact = json.getContact();
			CHSC_CONTACTS cont = CHSC_CONTACTS_Factory.getInstance().getContact(context, contact.getDBID(), contact.getID());
			if(cont != null) {
				specifier.setContact(contact.getDBID(), contact.getID());
			}
			SalesAccountJson sales = json.getSalesUser();
			CHSC_USERS user = CHSC_USERS.getUser(context, sales.getID());
			if(user != null) {
				specifier.setSalesUserID(user.getUserID());
			}

			// Integer.parseInt throws NumberFormatException if the influence text is blank or not
			// a whole number, and that aborts the whole update.
			specifier.setSalesInfluence(Integer.parseInt(json.getInfluence()));

			specifiers.add(specifier);
		}
		return specifiers;
	}

	/**
	 * Reports a change when the lists differ in size, when a current entry has no posted entry
	 * with the same role, or when a role match differs in distributor, contact, sales user or
	 * influence. Entries are paired by role, not by position, so a reordered list with the same
	 * data is not a change.
	 */
	private boolean isChange(List<ICustomerWithRole> currentSpecifiers, List<ICustomerWithRole> specifiers) {
		if(currentSpecifiers.size()!= specifiers.size()) {
			return true;
		}
		for(ICustomerWithRole current : currentSpecifiers) {
			boolean bFound = false;

			for(ICustomerWithRole newCust: specifiers) {
				// Each current entry is checked against every posted entry with the same role. If
				// two posted entries share a role but hold different data, at least one of them
				// will mismatch and the method returns true.
				if(NString.equals(current.getRole(),newCust.getRole())) {
					bFound = true;

					if(!NString.equals(current.getDistributorID(), newCust.getDistributorID())) {
						return true;
					}
					if(!NString.equals(current.getContactDBID(), newCust.getContactDBID())) {
						return true;
					}
					if(current.getContactID() != newCust.getContactID()) {
						return true;
					}
					if(!NString.equals(current.getSalesUserID(),newCust.getSalesUserID())) {
						return true;
					}
					if(current.getSalesInfluence()!=newCust.getSalesInfluence()) {
						return true;
					}

				}
			}
			if(!bFound) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares two account-to-percent maps. A size difference, a missing account or a differing
	 * percent counts as a change.
	 */
	private boolean isChange(HashMap<String, String> hmCurrentSalesAccounts, HashMap<String, String> hmSalesAccounts) {
		if(hmCurrentSalesAccounts.size()!= hmSalesAccounts.size()) {
			return true;
		}
		for(String currentID : hmCurrentSalesAccounts.keySet()) {
			boolean bFound = false;

			for(String newSalesID : hmSalesAccounts.keySet()) {
				if(NString.equals(currentID,newSalesID)) {
					bFound = true;
					// The stored percent strings are turned back into BigDecimal and compared with
					// BDMath.equal rather than as text.
					BigDecimal bdCurrentPecent = BDMath.convert(hmCurrentSalesAccounts.get(currentID));
					BigDecimal bdNewPercent = BDMath.convert(hmSalesAccounts.get(newSalesID));

					if(!BDMath.equal(bdCurrentPecent,bdNewPercent)) {
						return true;
					}
				}
			}
			if(!bFound) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Canceled is checked first, so a canceled buy or sell order gets the canceled color. A null
	 * order, or one matching none of the flags, gives null.
	 */
	private String getOrderColor(CHSC_PO po) {
		if(po != null) {
			if (po.isCanceledOrder()) {
				return "#ED2124";
			} else if(po.isBuy() || po.isSell()) {
				return "#F6CB19";
			} else if(po.isCommissioned()) {
				return "#FF8929";
			} else if(po.isConsolidation()) {
				return "#87BC81";
			} else if(po.isCanceledOrder()) {
				return "#ED2124";
			}
		}

		return null;
	}

	/**
	 * Builds the freight badge from FreightAllowanceLogic. Any exception is logged and the object
	 * is returned with whatever keys were already set, which can be none.
	 */
	private JObject getFrieghtAllowanceObject(UserContext context, CHSC_PO po) {
		JObject jFreight = new JObject();
		try {
			FreightAllowanceLogic fal = new FreightAllowanceLogic(context, po);

			jFreight.set("tooltip", "");
			// The forced states win in this order: collect, manually verified, plus freight, below
			// minimum, then manufacturer never freight allowed. Only when none applies does the
			// numeric code decide the badge.
			if (fal.isForceCollect()) {
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label", "COLLECT");
			} else if (fal.isForceFreightAllowed()) {
				jFreight.set("value", 0);
				jFreight.set("background", "lightgray");
				jFreight.set("foreground", "blue");
				jFreight.set("label", "Manually Verified");
			} else if (fal.isForcePPND()) {
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label", "Plus Freight");
			} else if (fal.isBelowMinimumOrder()) {
				jFreight.set("value", 0);
				jFreight.set("background", "red");
				jFreight.set("foreground", "blue");
				jFreight.set("label", "Below min");
				jFreight.set("tooltip", "Minimum Order: " + fal.getManufacturer().getMinString());
			} else if (fal.isManufacturerNeverFreightAllowed()) {
				jFreight.set("value", 0);
				jFreight.set("background", "orange");
				jFreight.set("foreground", "blue");
				jFreight.set("label", "Plus Freight");
				jFreight.set("tooltip", "Always Plus Freight");
			} else {
				// The tooltip depends on whether the manufacturer always allows freight, and is
				// set whatever the code turns out to be.
				int nCode = fal.getFreightAllowedCode();

				if (fal.isManufacturerAlwaysFreightAllowed()) {
					jFreight.set("tooltip", "Always Freight Allowed");
				} else {
					jFreight.set("tooltip", "Allowance: " + fal.getManufacturerAllowanceString(false));
				}

				// The code is shown as a percentage in two bands. 85 gives value 85 and label
				// "85%", 95 falls in the upper band, and 120 gives value 0 with "Freight allowed".
				// A negative code sets no value, colors or label.
				if (nCode < 90 && nCode >= 0) {
					jFreight.set("value", nCode);
					jFreight.set("background", "orange");
					jFreight.set("foreground", "blue");
					jFreight.set("label", nCode + "%");
				} else if (nCode < 100 && nCode >= 90) {
					jFreight.set("value", nCode);
					jFreight.set("background", "yellow");
					jFreight.set("foreground", "blue");
					jFreight.set("label", nCode + "%");
				} else if (nCode >= 100) {
					jFreight.set("value", 0);
					jFreight.set("background", "green");
					jFreight.set("foreground", "black");
					jFreight.set("label", "Freight allowed");
				}
			}
		}catch(Exception ex){
			Debug.getInstance().log(ex);
		}

		return jFreight;
	}

	/**
	 * Builds the path "?GetFile=" followed by an icon file name, plus a tooltip. If the EDI lookup
	 * or an order call throws, the error is logged and the bare prefix with an empty tooltip is
	 * returned.
	 */
	public JObject getOrderIcon(UserContext context, CHSC_PO po) {
		JObject jOrderIcon = new JObject();
		String strOrderIcon = "?GetFile=";
		String strOrderIconTooltip = "";
		try {
			CHSC_PO_TYPE ediType =  CHSC_PO_TYPE.getEDI(context.getAnyConnection());

			int nAction = po.getAction();

			// Precedence runs from admin mode, to a transmitted order whose type equals the EDI
			// type, to action 4, to any other transmitted order, and finally to the action switch
			// for orders not yet transmitted.
			if (po.isAdminMode()) {
				strOrderIcon += "ORDERS_ADMIN_ICON.svg";
				strOrderIconTooltip = "Admin Mode";
			} else if (ediType != null && ediType.getOrderType() == po.getOrderType() && po.isTransmitted()) {
				strOrderIcon += "ORDERS_EDI_ICON.svg";
				strOrderIconTooltip = "EDI Order";
			} else if (nAction == 4) {
				if (po.isTransmitted()) {
					strOrderIcon += "ORDERS_CANCELED_ICON.svg";
					strOrderIconTooltip = "Canceled Order";
				} else {
					strOrderIcon += "ORDERS_CANCELED_ICON.svg";
					strOrderIconTooltip = "Canceled Order";
				}
			} else if (po.isTransmitted()) {

				if (po.isCanceledOrder()) {
					strOrderIcon += "ORDERS_CANCELED_ICON.svg";
					strOrderIconTooltip = "Canceled Order";
				} else if (po.isHoldOrder()) {
					strOrderIcon += "ORDERS_HOLD_T_ICON.svg";
					strOrderIconTooltip = "Hold Order";
				} else if (po.isPartialRelease()) {
					strOrderIcon += "ORDERS_PARTIAL_T_ICON.svg";
					strOrderIconTooltip = "Partial Release Order";
				} else if (po.isReleasedOrder()) {
					strOrderIcon += "ORDERS_RELEASE_T_ICON.svg";
					strOrderIconTooltip = "Release Order";
				} else {
					strOrderIcon += "ORDERS_RELEASE_T_ICON.svg";
					strOrderIconTooltip = "Release Order";
				}
			} else {
				// For untransmitted orders, actions 1 and 2 look at release state, action 3 checks
				// for cancellation, action 5 always gets the RMA icon, and any other action gets
				// the new order icon.
				switch (nAction) {
					case 1:
					case 2:
						if (po.isPartialRelease()) {
							strOrderIcon += "ORDERS_PARTIAL_NT_ICON.svg";
							strOrderIconTooltip = "Partial Release Order";
						} else if (po.isHoldOrder()) {
							strOrderIcon += "ORDERS_HOLD_NT_ICON.svg";
							strOrderIconTooltip = "Hold Order";
						} else if (po.isReleasedOrder()) {
							strOrderIcon += "ORDERS_RELEASE_NT_ICON.svg";
							strOrderIconTooltip = "Release Order";
						} else {
							strOrderIcon += "ORDERS_NEW_ICON.svg";
							strOrderIconTooltip = "New Order";
						}
						break;
					case 3:
						if (po.isCanceledOrder()) {
							strOrderIcon += "ORDERS_CANCELED_ICON.svg";
							strOrderIconTooltip = "Canceled Order";
						} else {
							strOrderIcon += "ORDERS_CHANGE_ICON.svg";
							strOrderIconTooltip = "Change Order";
						}
						break;
					case 5:
						strOrderIcon += "ORDERS_RMA_ICON.svg";
						strOrderIconTooltip = "RMA Order";
						break;
					default:
						strOrderIcon += "ORDERS_NEW_ICON.svg";
						strOrderIconTooltip = "New Order";
				}
			}
		}catch(Exception ex){
			Debug.getInstance().log(ex);
		}
		jOrderIcon.set("icon", strOrderIcon);
		jOrderIcon.set("tooltip", strOrderIconTooltip);

		return jOrderIcon;
	}

	/**
	 * Feeds the sundial model to ChartJs and returns its chart data string, which get parses into
	 * a JObject.
	 */
	private String getOrderGaugeJson(CHSC_PO po, TransactionSet poSet) {
		IGraphModel orderGaugeModel = getSundial(po, poSet);
		ChartJs orderGaugeChartJs = new ChartJs();
		orderGaugeChartJs.setGraphModel(orderGaugeModel);

		return orderGaugeChartJs.getChartData();
	}

	/**
	 * Builds four rings. The order ring shows released, hold and canceled shares of total sell
	 * plus canceled sell, the shipping ring shows shipped against not shipped, the invoice ring
	 * shows invoiced against not invoiced, and the paid ring shows received against receivable.
	 * Null amounts from the transaction set are treated as zero, and a zero slice is left out so
	 * no empty label appears.
	 */
	private IGraphModel getSundial(CHSC_PO po, TransactionSet poSet) {
		Sundial sundial = new Sundial();

		BigDecimal bdHundred = new BigDecimal(100);
		BigDecimal bdTotalSell = poSet.getTotalSellPrice(true);
		BigDecimal bdReleaseSell = poSet.getReleasedSellPrice();
		if(bdReleaseSell == null) {
			bdReleaseSell = BigDecimal.ZERO;
		}
		BigDecimal bdHoldSell = poSet.getHoldSellPrice();
		if(bdHoldSell == null) {
			bdHoldSell = BigDecimal.ZERO;
		}
		BigDecimal bdCancelSell = poSet.getTotalCanceledSellPrice(po,true);
		if(bdCancelSell == null) {
			bdCancelSell = BigDecimal.ZERO;
		}
		// Canceled value is added back so the three order slices are shares of everything ever
		// ordered. For example, 800 open sell plus 200 canceled gives a base of 1000.
		BigDecimal bdTotal = bdTotalSell.add(bdCancelSell);

		if(bdReleaseSell.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addOrderData(BDMath.divide(bdReleaseSell, bdTotal, 2), Color.decode("#69B4EB"));
			sundial.addOrderLabel("Released");
		}
		if(bdHoldSell.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addOrderData(BDMath.divide(bdHoldSell, bdTotal, 2), Color.decode("#DEE3F5"));
			sundial.addOrderLabel("Hold");
		}
		if(bdCancelSell.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addOrderData(BDMath.divide(bdCancelSell, bdTotal, 2), Color.decode("#FF8D8D"));
			sundial.addOrderLabel("Canceled");
		}

		BigDecimal bdShipped = poSet.getPercentShipped();
		if(bdShipped != null && bdShipped.compareTo(BigDecimal.ZERO) != 0) {
			// ROUND_HALF_UP is a rounding mode, not a scale, so the quotient keeps the scale of
			// bdShipped: 37.50 gives 0.38 and 37.5 gives 0.4.
			sundial.addShippingData(bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#BDA178"));
			sundial.addShippingLabel("Shipped");
		} else {
			bdShipped = BigDecimal.ZERO;
		}
		// bdShipped is a percentage out of 100, so 37.50 shipped leaves 62.50 not shipped. With
		// nothing shipped, the whole ring is "Not Shipped".
		BigDecimal bdNotShip = bdHundred.subtract(bdShipped);
		if(bdNotShip.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addShippingData(bdNotShip.divide(bdHundred,BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
			sundial.addShippingLabel("Not Shipped");
		}

		BigDecimal bdInvoiced = poSet.getTotalCustomerInvoiced(poSet.getCustomerPO());
		// The invoice ratio is only computed when the order base is non-zero, which avoids
		// dividing by zero. Otherwise it counts as zero, and the ring is all "Not Invoiced".
		if(bdInvoiced != null && bdTotal.doubleValue()!=0) {
			bdInvoiced =  BDMath.divide(bdInvoiced,bdTotal,2);
			sundial.addInvoiceData(bdInvoiced, Color.decode("#FFEC99"));
			sundial.addInvoiceLabel("Invoiced");
		} else {
			bdInvoiced = BigDecimal.ZERO;
		}
		// The invoice ring works in fractions of one, not percentages, so an invoiced share of
		// 0.25 leaves 0.75 not invoiced.
		BigDecimal bdNotInvoice = BigDecimal.ONE.subtract(bdInvoiced);
		if(bdNotInvoice.compareTo(BigDecimal.ZERO)!=0) {
			sundial.addInvoiceData(bdNotInvoice, Color.decode("#F4F4F4"));
			sundial.addInvoiceLabel("Not Invoiced");
		}

		BigDecimal bdReceived = poSet.getTotalReceived(poSet.getCustomerPO(), true);
		if(bdReceived == null) {
			bdReceived = BigDecimal.ZERO;
		}

		BigDecimal bdTotalReceivable;
		// Sell orders measure receivables against sell price plus canceled sell. Other orders use
		// total earnings plus canceled earnings.
		if(poSet.getCustomerPO().isSell()) {
			bdTotalReceivable = BDMath.add(poSet.getTotalSellPrice(true), poSet.getTotalCanceledSellPrice(po,true));
		} else {
			bdTotalReceivable = BDMath.add(poSet.getTotalEarnings(true), poSet.getTotalCanceledEarnings());
		}
		if(bdTotalReceivable == null) {
			bdTotalReceivable = BigDecimal.ZERO;
		}
		// The paid ring is left out entirely when nothing is receivable, so no division by zero
		// occurs. For example, 300 received of 1000 gives a "Received" slice and a 700
		// "Receivable" slice.
		if(bdTotalReceivable.compareTo(BigDecimal.ZERO)!=0) {
			BigDecimal bdReceivable = BDMath.subtract(bdTotalReceivable, bdReceived);

			if(bdReceived.compareTo(BigDecimal.ZERO) != 0) {
				sundial.addPaidData(BDMath.divide(bdReceived, bdTotalReceivable, 4), Color.decode("#5EBF93"));
				sundial.addPaidLabel("Received");
			}
			if(bdReceivable.compareTo(BigDecimal.ZERO) != 0) {
				sundial.addPaidData(BDMath.divide(bdReceivable, bdTotalReceivable, 4), Color.decode("#F4F4F4"));
				sundial.addPaidLabel("Receivable");
			}
		}

		return sundial;
	}
}
