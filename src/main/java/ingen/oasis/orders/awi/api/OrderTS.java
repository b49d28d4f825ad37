/*
 * Answers an order-export API request with purchase orders as JSON, picked by one DBID and POID,
 * by a parent record, or by a search built from request fields. process reads the field-selection
 * lists from the request, chooses one of the three lookup paths, loads a transaction set for each
 * order and passes it to getJSON. getJSON writes the header fields named in HDR_LIST that were
 * asked for, then adds lines, specifiers, accounts, deltas, release summary and user tags only
 * when their selection sets are non-empty. The search path reports progress through the monitor
 * and returns early when asked to stop. The only shared state is the constant HDR_LIST; every
 * other value lives within a single call.
 */
package ingen.oasis.orders.awi.api;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.POFind;
import ingen.oasis.orders.awi.POFindPanel;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_POLINE_DELTA;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.print.Styles;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;

import norian.json.JArray;
import norian.json.JBigArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.XMLNode;

/**
 * The API entry point is process; the other methods are helpers that it calls, directly or through
 * getJSON, to turn one loaded order into JSON.
 */
public class OrderTS implements IProcessAPI {

	/**
	 * Fixes both which header keys can be returned and the order they are written in; a "*" in the
	 * OrderHeader set selects all of them. Most keys are read by name through po.get, and only the
	 * cases in getJSON's switch are computed instead.
	 */
	static final String[] HDR_LIST = {"DBID", "POID", "DistributorID", "CustomerID", "PONumber", "EndCustomerPONumber",
		"ManufacturerID", "BSID", "BuySell", "BillNow", "ResellPONumber", "ASO", "AccountNumber", "AgentQuote",
		"MFGQuote", "Project", "BidName", "MFGContactDBID", "MFGContactID", "DSTContactDBID", "DSTContactID",
		"CustomerContactDBID", "CustomerContactID", "DSTSalesContactDBID", "DSTSalesContactID", "FreightType",
		"FreightAccount", "Stamp", "EntryDate", "TransmitDate", "ActionStartDate", "TransmitUserID", "EstimatedDate",
		"DoNotShipBefore", "RequiredOnSite", "SoldName", "SoldCO", "SoldLine1", "SoldLine2", "SoldCity",
		"SoldState", "SoldZip", "SoldCounty", "SoldCountry", "ShipName", "ShipCO", "ShipLine1",
		"ShipLine2", "ShipCity", "ShipState", "ShipZip", "ShipCounty", "ShipCountry", "ShipMark",
		"ShipCallAhead", "AltName", "AltCO", "AltLine1", "AltLine2", "AltCity", "AltState", "AltZip",
		"AltCounty", "AltCountry", "AltWhenToUse", "BillName", "BillLine1", "BillLine2", "BillCity", "BillState",
		"BillZip", "BillCounty", "BillCountry", "ReleaseStatus", "CloseInvoicing", "CloseCommissions",
		"Status", "StatusName", "OrderType", "LotPriceOrder", "ShipTogether", "PaymentTerms",
		"QuoterUserID", "CSRUserID", "RMAUserID", "CreateTerritoryID", "CreateUserID", "CreateDate", "UpdateUserID",
		"UpdateDate", "InternalNotes", "Remarks", "PONotes", "POKind", "DeltaNotes",
		"ShippingInstructions", "FreightAllowed", "ParentType", "ParentDBID", "ParentID",
		"AgencySalesPercentage", "AgencyCommissionPercentage", "AgencyOveragePercentage", "AgencyTotalPrice", "AgencyTotalCommission",
		"AgencyTotalOverage", "AgencyTotalMarkup", "EstimatedRelease", "Cancelled",
	};

	/**
	 * Copies every key of the "Find" sub-object into the search controls as a string, or every key
	 * of the whole request when "Find" is absent or not an object. In that second case, selection
	 * keys such as OrderHeader are pushed into the registry as well.
	 */
	protected void setFromJSON (IControlRegistry cr, JObject jRequest) {
		JObject jFind;
		if (jRequest.getForKey("Find") instanceof JObject) {
			jFind = (JObject) jRequest.getForKey("Find");
		} else {
			jFind = jRequest;
		}

		for (String str : jFind.getKeys()) {
			cr.setControlValue(str, jFind.getStringForKey(str));
		}
	}

	/**
	 * Builds one order's JSON from a loaded transaction set; each selection set decides whether
	 * its section appears. For the header a field is written only if it is named or "*" is
	 * present, and only if its value is not blank, so a missing key may mean either not requested
	 * or blank.
	 */
	protected JObject getJSON (UserContext context, JObject jRequest, ITransactionSet tset, HashSet<String> hsOrderHeader, HashSet<String> hsOrderLine, HashSet<String> hsShipmentLine, HashSet<String> hsInvoiceLine, 
	HashSet<String> hsSpecifiers, HashSet<String> hsAccounts, HashSet<String> hsDeltas, HashSet<String> hsReleaseSummary, HashSet<String> hsUserTags) throws Exception {
		JObject jResponse = new JObject();
		CHSC_PO po = tset.getReferencedPO();

		for (String str : HDR_LIST) {
			if ((hsOrderHeader.contains("*") == true) || (hsOrderHeader.contains(str))) {
				String strV;
				switch (str) {
					// POKind is not a stored column; it is derived from the BuySell code by
					// getKind.
					case "POKind" :
						strV = getKind(po);
						break;
					// The public names CustomerID and CustomerContact* are served from the
					// distributor and DST contact columns of the order.
					case "CustomerID" :
						strV = po.getDistributorID();
						break;
					case "CustomerContactDBID" :
						strV = po.getDSTContactDBID();
						break;
					case "CustomerContactID" :
						// A contact ID of zero or less becomes null, and the blank check below
						// then drops the key.
						strV = po.getDSTContactID() > 0 ? "" + po.getDSTContactID() : null;
						break;
					case "Cancelled" :
						strV = NString.convertBooleanToString(po.isCanceledOrder());
						break;
					case "StatusName" :
						// The status code is resolved to its display name; when no status row
						// exists for the code, "-" is written so the key is still present.
						CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), po.getStatus());
						strV = status != null ? status.getName() : "-";
						break;
					default :
						strV = po.get(str);
						break;
				}

				if (NString.isBlank(strV) == false) {
					jResponse.set(str, strV);
				}

			}
		}

		// Now add line items.
		if (hsOrderLine.isEmpty() == false) {
			// The array is attached first and then filled in row order. Only whether the OrderLine
			// set is empty matters; every line carries the same fixed fields from getPOLine.
			JArray aPOLines = new JArray();
			jResponse.set("OrderLines", aPOLines);

			for (ITransactionSetRow porow : tset.getRows()) {
				aPOLines.add(getPOLine(porow, hsShipmentLine, hsInvoiceLine));
			}
		}

		// Now add specifiers. 
		if (hsSpecifiers.isEmpty() == false) {
			JArray aSpecifiers = new JArray();
			jResponse.set("Specifiers", aSpecifiers);
			// Each specifier is written whole; the names inside hsSpecifiers do not narrow its
			// fields.
			for (ICustomerWithRole cwr : tset.getSpecifiers()) {
				aSpecifiers.add(getCWR(context, cwr, hsSpecifiers));
			}
		}

		// Now add sales accounts
		if (hsAccounts.isEmpty() == false) {
			JArray aAccounts = new JArray();
			jResponse.set("Accounts", aAccounts);
			// Accounts are read for the set's referenced order, the same po used for the header.
			for (ISalesAccountCredit sac : tset.getSalesAccounts(tset.getReferencedPO())) {
				aAccounts.add(getSAC(context, sac, hsAccounts));
			}
		}

		// Now Deltas
		if (hsDeltas.isEmpty() == false) {
			// Deltas come from the database by the order's DBID and POID, not from the loaded
			// transaction set rows.
			jResponse.set("Deltas", getDeltas(context, po, hsDeltas));
		}

		// Now ReleaseSummary
		if (hsReleaseSummary.isEmpty() == false) {
			jResponse.set("ReleaseSummary", getReleaseSummary(context, tset, hsDeltas));
		}

		// Now User Tags
		if (hsUserTags.isEmpty() == false) {
			JArray aUserTags = new JArray();
			jResponse.set("UserTags", aUserTags);
			// Tags are fetched by DBID and POID; a null result leaves an empty UserTags array in
			// the response.
			CHSC_PO_ATTACHMENTS[] atts = CHSC_PO_ATTACHMENTS.getKeys(context, po.getDBID(), po.getPOID());
			if (atts != null) {
				for (CHSC_PO_ATTACHMENTS tag : atts) {
					aUserTags.add(getUserTag(tag, hsUserTags));
				}
			}
		}


		return jResponse;
	}

	/**
	 * Each tag becomes a two-field object holding only its key and value.
	 */
	JObject getUserTag (CHSC_PO_ATTACHMENTS tag, HashSet<String> hsCustomers) throws Exception {
		JObject joUserTag = new JObject();
		joUserTag.set("TagKey", tag.getTagKey());
		joUserTag.set("TagValue", tag.getTagValue());
		return joUserTag;
	}

	/**
	 * Groups part and lot rows that have a released quantity and are not cancelled by release date
	 * and manufacturer, keeping groups in the order first seen. Money fields are summed after each
	 * line is rounded to two places: lines of 10.004 and 5.005 for one date and manufacturer
	 * become 10.00 and 5.01, giving NetPrice 15.01. The quantities are overwritten instead, so a
	 * group holds those of its last matching line.
	 */
	JArray getReleaseSummary (UserContext context, ITransactionSet tset, HashSet<String> hsDeltas) throws Exception {
		JArray aReleaseSummary = new JArray();

		HashMap<String, JObject> hmReleaseSummary = new HashMap<>();

		for (ITransactionSetRow row : tset.getRows()) {
			if (((row.isPart() == true) || (row.isLot() == true)) && (row.getReleased() > 0) && (row.isCancelled() == false)) {
				CHSC_POLINE line = row.getCustomerPOLine();

				String strDate = DateUtil.getDatabaseStandard(line.getReleasedDate(), false);
				// Date and manufacturer are joined with ':' so the same date under two
				// manufacturers forms two entries.
				String strKey = strDate + ":" + row.getManufacturerID();
				JObject jo = hmReleaseSummary.get(strKey);

				if (jo == null) {
					jo = new JObject();
					jo.set("Date", strDate);
					jo.set("ManufacturerID", row.getManufacturerID());
					aReleaseSummary.add(jo);
					hmReleaseSummary.put(strKey, jo);
				}

				jo.set("NetPrice", BDMath.add(jo.getBigDecimalForKey("NetPrice"), setScale(line.getTotalNetPrice())));
				jo.set("Commission", BDMath.add(jo.getBigDecimalForKey("Commission"), setScale(line.getTotalCommission())));
				jo.set("Overage", BDMath.add(jo.getBigDecimalForKey("Overage"), setScale(line.getTotalOverage())));
				jo.set("OverageSplit", BDMath.add(jo.getBigDecimalForKey("OverageSplit"), setScale(line.getTotalOverageSplit())));
				jo.set("Markup", BDMath.add(jo.getBigDecimalForKey("Markup"), setScale(line.getTotalMarkup())));
				jo.set("SellPrice", BDMath.add(jo.getBigDecimalForKey("SellPrice"), setScale(line.getTotalSellPrice())));
				jo.set("UnitQuantity", line.getUnitQuantity());
				jo.set("PartQuantity", line.getPartQuantity());
			}
		}


		return aReleaseSummary;
	}

	/**
	 * Rounds to two decimal places with half-up rounding, so 2.345 becomes 2.35 and 2.344 becomes
	 * 2.34; null is returned unchanged.
	 */
	BigDecimal setScale (BigDecimal bd) {
		if (bd != null) {
			bd = bd.setScale(2, RoundingMode.HALF_UP);
		}

		return bd;
	}

	/**
	 * Collects every line delta of the order and groups them by change date, keeping groups in
	 * first-seen order. Each hold and release figure, overall and per territory, is summed per
	 * date without rounding. Only the emptiness of hsDeltas was checked by the caller; its names
	 * do not filter the fields.
	 */
	JArray getDeltas (UserContext context, CHSC_PO po, HashSet<String> hsDeltas) throws Exception {
		JArray aDeltas = new JArray();

		HashMap<String, JObject> hmDeltas = new HashMap<>();

		for (CHSC_POLINE_DELTA ld : CHSC_POLINE_DELTA.getForPO(context.getAnyConnection(), po.getDBID(), po.getPOID())) {
			String strDate = DateUtil.getDatabaseStandard(ld.getChangeDate(), false);
			// Grouping is by the formatted date string, so deltas that format to the same date
			// merge into one entry.
			JObject jo = hmDeltas.get(strDate);

			if (jo == null) {
				jo = new JObject();
				jo.set("Date", strDate);
				aDeltas.add(jo);
				hmDeltas.put(strDate, jo);
			}

			jo.set("DeltaHoldBuyPrice", BDMath.add(jo.getBigDecimalForKey("DeltaHoldBuyPrice"), ld.getDeltaHoldBuyPrice()));
			jo.set("DeltaHoldCommission", BDMath.add(jo.getBigDecimalForKey("DeltaHoldCommission"), ld.getDeltaHoldCommission()));
			jo.set("DeltaHoldMarkup", BDMath.add(jo.getBigDecimalForKey("DeltaHoldMarkup"), ld.getDeltaHoldMarkup()));
			jo.set("DeltaHoldNetPrice", BDMath.add(jo.getBigDecimalForKey("DeltaHoldNetPrice"), ld.getDeltaHoldNetPrice()));
			jo.set("DeltaHoldOverage", BDMath.add(jo.getBigDecimalForKey("DeltaHoldOverage"), ld.getDeltaHoldOverage()));
			jo.set("DeltaHoldOverageSplit", BDMath.add(jo.getBigDecimalForKey("DeltaHoldOverageSplit"), ld.getDeltaHoldOverageSplit()));
			jo.set("DeltaHoldSellPrice", BDMath.add(jo.getBigDecimalForKey("DeltaHoldSellPrice"), ld.getDeltaHoldSellPrice()));
			jo.set("DeltaHoldTerritoryCommission", BDMath.add(jo.getBigDecimalForKey("DeltaHoldTerritoryCommission"), ld.getDeltaHoldTerritoryCommission()));
			jo.set("DeltaHoldTerritoryNetPrice", BDMath.add(jo.getBigDecimalForKey("DeltaHoldTerritoryNetPrice"), ld.getDeltaHoldTerritoryNetPrice()));
			jo.set("DeltaHoldTerritoryOverage", BDMath.add(jo.getBigDecimalForKey("DeltaHoldTerritoryOverage"), ld.getDeltaHoldTerritoryOverage()));
			jo.set("DeltaHoldTerritoryOverageSplit", BDMath.add(jo.getBigDecimalForKey("DeltaHoldTerritoryOverageSplit"), ld.getDeltaHoldTerritoryOverageSplit()));
			jo.set("DeltaHoldTerritorySellPrice", BDMath.add(jo.getBigDecimalForKey("DeltaHoldTerritorySellPrice"), ld.getDeltaHoldTerritorySellPrice()));
			jo.set("DeltaReleaseBuyPrice", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseBuyPrice"), ld.getDeltaReleaseBuyPrice()));
			jo.set("DeltaReleaseCommission", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseCommission"), ld.getDeltaReleaseCommission()));
			jo.set("DeltaReleaseMarkup", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseMarkup"), ld.getDeltaReleaseMarkup()));
			jo.set("DeltaReleaseNetPrice", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseNetPrice"), ld.getDeltaReleaseNetPrice()));
			jo.set("DeltaReleaseOverage", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseOverage"), ld.getDeltaReleaseOverage()));
			jo.set("DeltaReleaseOverageSplit", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseOverageSplit"), ld.getDeltaReleaseOverageSplit()));
			jo.set("DeltaReleaseSellPrice", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseSellPrice"), ld.getDeltaReleaseSellPrice()));
			jo.set("DeltaReleaseTerritoryCommission", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseTerritoryCommission"), ld.getDeltaReleaseTerritoryCommission()));
			jo.set("DeltaReleaseTerritoryNetPrice", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseTerritoryNetPrice"), ld.getDeltaReleaseTerritoryNetPrice()));
			jo.set("DeltaReleaseTerritoryOverage", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseTerritoryOverage"), ld.getDeltaReleaseTerritoryOverage()));
			jo.set("DeltaReleaseTerritoryOverageSplit", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseTerritoryOverageSplit"), ld.getDeltaReleaseTerritoryOverageSplit()));
			jo.set("DeltaReleaseTerritorySellPrice", BDMath.add(jo.getBigDecimalForKey("DeltaReleaseTerritorySellPrice"), ld.getDeltaReleaseTerritorySellPrice()));
		}

		return aDeltas;
	}


	/**
	 * Writes the company, role and sales fields of one specifier. A contact is looked up only when
	 * both its DBID is non-blank and its ID is non-zero, and the "Contact" key is left out when
	 * the lookup finds nothing.
	 */
	JObject getCWR (UserContext context, ICustomerWithRole cwr, HashSet<String> hsSpecifiers) throws Exception {
		JObject joCustomer = new JObject();
		joCustomer.set("CompanyName", cwr.getCustomerName());
		joCustomer.set("CustomerID", cwr.getDistributorID());
		joCustomer.set("FreeForm", cwr.getFreeFormDescription());
		joCustomer.set("Role", cwr.getRole());
		joCustomer.set("Influence", cwr.getSalesInfluence());
		joCustomer.set("SalesUserID", cwr.getSalesUserID());

		if ((NString.isBlank(cwr.getContactDBID()) == false) && (cwr.getContactID() != 0)) {
			CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, cwr.getContactDBID(), cwr.getContactID());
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

	/**
	 * Each account credit reduces to its account ID and sales percentage.
	 */
	JObject getSAC (UserContext context, ISalesAccountCredit sac, HashSet<String> hsSpecifiers) throws Exception {
		JObject joCustomer = new JObject();
		joCustomer.set("AccountID", sac.getAccountID());
		joCustomer.set("SalesPercentage", sac.getSalesPercentage());

		return joCustomer;
	}


	/**
	 * Turns one transaction row into JSON, recursing for split rows. A row with splits lists them
	 * under SplitLines and writes no shipments or invoices of its own; those appear only on the
	 * leaf rows. Shipment and invoice lists are added only when the row has them and the request
	 * asked for that section.
	 */
	JObject getPOLine (ITransactionSetRow porow, HashSet<String> hsShipmentLine, HashSet<String> hsInvoiceLine) {
		JObject joPOLine = new JObject();

		joPOLine.set("Code", porow.getCustomerPOLine().getQuantityCode());
		joPOLine.set("Quantity", porow.getQuantity());
		joPOLine.set("Type", porow.getType());
		joPOLine.set("ManufacturerID", porow.getManufacturerID());
		joPOLine.set("Catalog", porow.getPartNumber());
		joPOLine.set("Description", porow.getDescription());
		joPOLine.set("Note", porow.getNote());
		joPOLine.set("INote", porow.getINote());
		joPOLine.set("LineUID", porow.getLineUID());

		// Costs, prices, etc. 
		joPOLine.set("Cost", porow.getBuyPrice());
		joPOLine.set("CommissionPercent", porow.getCommission());
		joPOLine.set("CommissionPD", porow.getCommissionPD());

		joPOLine.set("Overage", porow.getOverage());
		joPOLine.set("OveragePercent", porow.getOveragePercent());

		joPOLine.set("NetPrice", porow.getNetPrice());
		joPOLine.set("SellPrice", porow.getSellPrice());
		joPOLine.set("Profit", porow.getMargin());

		// The null check comes first so getSplits is never asked for isEmpty on a missing list.
		if ((porow.getSplits() != null) && (porow.getSplits().isEmpty() == false)) {
			JArray aSplitLines = new JArray();
			joPOLine.set("SplitLines", aSplitLines);

			for (ITransactionSetRow splitrow : porow.getSplits()) {
				aSplitLines.add(getPOLine(splitrow, hsShipmentLine, hsInvoiceLine));
			}
		} else {

			if ((porow.getShipments() != null) && (hsShipmentLine.isEmpty() == false)) {
				JArray aShipLines = new JArray();
				joPOLine.set("ShipmentLines", aShipLines);

				for (CHSC_SHIPMENTLINE sl : porow.getShipments()) {
					JObject joShipLine = new JObject();
					aShipLines.add(joShipLine);

					joShipLine.set("DateType", sl.getDateTypeS());
					joShipLine.set("SO", sl.getMFGOrder());
					joShipLine.set("Catalog", sl.getPartNumber());
					joShipLine.set("Quantity", sl.getQuantityShipped());
					joShipLine.set("LineUID", sl.getLineUID());

					// The date type chooses the data: 1 writes the schedule date and warehouse, 2
					// writes the ship date, warehouse, carrier code and tracking number, and any
					// other value writes neither a date nor a warehouse.
					switch (sl.getDateType()) {
						case 1 :
							joShipLine.set("Date", Styles.getInstance().DFormat(sl.getScheduleDate()));
							joShipLine.set("Warehouse", sl.getMFGWHSEID());
							break;

						case 2 :
							joShipLine.set("Date", Styles.getInstance().DFormat(sl.getDateShipped()));
							joShipLine.set("Warehouse", sl.getMFGWHSEID());
							joShipLine.set("SCAC", sl.getSCAC());
							joShipLine.set("Tracking", sl.getProNumber());
							break;

						default :
							break;
					}
				}
			}

			if ((porow.getInvoices() != null) && (hsInvoiceLine.isEmpty() == false)) {
				JArray aInvoiceLines = new JArray();
				joPOLine.set("InvoiceLines", aInvoiceLines);

				for (CHSC_INVOICELINE sl : porow.getInvoices()) {
					JObject joInvoiceLine = new JObject();
					aInvoiceLines.add(joInvoiceLine);

					// Invoice header data is read through the line's parent invoice, with dates
					// formatted by the shared Styles instance.
					joInvoiceLine.set("InvoiceDate", Styles.getInstance().DFormat(sl.getInvoice().getInvoiceDate()));
					joInvoiceLine.set("InvoiceNumber", sl.getInvoice().getInvoiceNumber());
					joInvoiceLine.set("DBID", sl.getInvoice().getDBID());
					joInvoiceLine.set("InvoiceID", sl.getInvoice().getInvoiceID());
					joInvoiceLine.set("InvoiceKind", sl.getInvoice().getBuySell());
					joInvoiceLine.set("InvoiceSell", sl.getNetPrice());
					joInvoiceLine.set("Quantity", sl.getQuantity());
					joInvoiceLine.set("LineUID", sl.getLineUID());
				}
			}
		}

		return joPOLine;
	}

	/**
	 * jRequest has parameters for either the search, or a POID + DBID. 
	 * 
	 * "POID" - Integer
	 * "DBID" - String
	 */
	@Override
	public JObject process (APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		UserContext context = ctx.getUserContext();

		// A help request returns the help object in place of jResponse and ignores every other
		// key.
		if (jRequest.hasKey("help") == true) {
			return OrderTSHelp.getHelpObject();
		}

		// These selectors choose the lookup path below; the parent fields are used only when DBID
		// and POID do not both select an order.
		String strDBID = jRequest.getStringForKey("DBID");
		int nPOID = (int) norian.math.Integer.parse(jRequest.getStringForKey("POID")); 
		String strParentDBID = jRequest.getStringForKey("ParentDBID");
		int nParentID = (int) norian.math.Integer.parse(jRequest.getStringForKey("ParentID")); 
		int nParentType = (int) norian.math.Integer.parse(jRequest.getStringForKey("ParentType"));
		// Each selection may be a JSON array or a comma-separated string. The request key
		// "UserTag" is singular, while the output section is "UserTags".
		HashSet<String> hsOrderHeader = getHSFromList(jRequest, "OrderHeader");
		HashSet<String> hsOrderLine = getHSFromList(jRequest, "OrderLine");
		HashSet<String> hsShipmentLine = getHSFromList(jRequest, "ShipmentLine");
		HashSet<String> hsInvoiceLine = getHSFromList(jRequest, "InvoiceLine");
		HashSet<String> hsSpecifiers = getHSFromList(jRequest, "Specifiers");
		HashSet<String> hsAccounts = getHSFromList(jRequest, "Accounts");
		HashSet<String> hsDeltas = getHSFromList(jRequest, "Deltas");
		HashSet<String> hsReleaseSummary = getHSFromList(jRequest, "ReleaseSummary");
		HashSet<String> hsUserTags = getHSFromList(jRequest, "UserTag");

		// OrderHeader is required; without it the response carries only Error and no OrderTS
		// array.
		if (hsOrderHeader.isEmpty() == true) {
			jResponse.set("Error", "Must specify OrderHeader=");
		} else {
			// Precedence is DBID with POID, then ParentDBID with ParentID, then a search. For
			// example, DBID set but POID 0 plus ParentDBID set and ParentID 5 takes the parent
			// path.
			if ((NString.isBlank(strDBID) == false) && (nPOID != 0)) {
				JBigArray aLR = new JBigArray();
				jResponse.set("OrderTS", aLR);

				// When the set cannot be loaded, the single-order path returns an empty OrderTS
				// array and no error.
				ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, strDBID, nPOID);
				if (tset != null) {
					aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, 
					hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
				}

			} else if ((NString.isBlank(strParentDBID) == false) && (nParentID != 0)) {
				JBigArray aLR = new JBigArray();
				jResponse.set("OrderTS", aLR);

				// Every order matching the parent type, DBID and ID is loaded in turn, and orders
				// whose set fails to load are skipped silently.
				CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(context, nParentType, strParentDBID, nParentID);
				for (CHSC_PO po : pos) {
					ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
					if (tset != null) {
						aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, 
						hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
					}
				}

			} else {
				// Time to find some POs, yay. 

				JBigArray aLR = new JBigArray();
				jResponse.set("OrderTS", aLR);

				// The search reuses the order find panel's controls, so request fields are matched
				// by their control names. initControl is called before the request values are
				// written through ctrlFind.getControlRegistry().
				POFindPanel pnl = new POFindPanel();
				IControlNWW ctrlFind = (IControlNWW) pnl.getNWWComponent();
				ContentFactory cf = new ContentFactory(new ControlSuppression(ctx.getUserContext(), null), new XMLNode());
				ControlRegistry cr = new ControlRegistry();
				cr.setUserContext(context);
				ctrlFind.initControl(cf, cr, new OCSS_StyleSet());

				// Parse the packet. 
				setFromJSON(ctrlFind.getControlRegistry(), jRequest);

				// Perform search.
				POFind find = new POFind(context.getDBContext());

				// The count is used only for progress. The percentage is nRow * 100 / nCount in
				// integer math, so row 3 of 8 reports 37. Status is sent only when that value
				// changes, which caps updates at 101 however many orders there are.
				int nCount = find.getCount(ctrlFind, context);
				int nRow = 0;
				int nLastPercent = -1;
				mon.setStatus(0, "Loading " + nCount + " orders from server.");

				// Long operation running. 
				for (CHSC_PO po : find.doSearch(ctrlFind, context)) {
					// Stopping returns the orders gathered so far, since aLR is already attached
					// to the response.
					if (mon.isStopNowCalled() == true) {
						return jResponse;
					}

					nRow ++;
					int nThisPercent = nRow * 100 / nCount;
					if (nThisPercent != nLastPercent) {
						mon.setStatus(nThisPercent, "Processing PO# " + po.getPONumber());
						nLastPercent = nThisPercent;
					}

					ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
					if (tset != null) {
						aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, 
						hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
					} else {
						// A failed load is logged and the search moves on to the next order.
						Debug.getInstance().log("Failed to load transaction set for: " + po.getPONumber());
					}
				}
			}
		}

		return jResponse;
	}

	/**
	 * Returns the selection names under a key. An array contributes its non-null strings as they
	 * are, while a string is split on commas and each piece trimmed, so "POID, PONumber" yields
	 * POID and PONumber. Duplicates collapse, and an absent key gives an empty set, which turns
	 * its section off.
	 */
	HashSet getHSFromList (JObject jRequest, String strKey) {
		HashSet<String> hs = new HashSet<>();

		if (jRequest.getArrayForKey(strKey) != null) {
			JArray a = jRequest.getArrayForKey(strKey);
			for (int n = 0; n < a.getSize(); n++) {
				if (a.getString(n) != null) {
					hs.add(a.getString(n));
				}
			}
		} else if (jRequest.getStringForKey(strKey) != null) {
			for (String strI : NString.splitBy(jRequest.getStringForKey(strKey), ',')) {
				hs.add(strI.trim());
			}
		}

		return hs;
	}

	/**
	 * Maps the BuySell code to a readable kind: Y is customer sell, R is vendor buy and C is
	 * consolidation. Any other code reads as commissioned.
	 */
	String getKind(CHSC_PO po) {
		String str;
		String strKind = po.getBuySell();

		if (strKind.equals("Y")) {
			str = "Customer - Sell";
		} else if (strKind.equals("R")) {
			str = "Vendor - Buy";
		} else if (strKind.equals("C")) {
			str = "Consolidation";
		} else {
			str = "Commissioned";
		}

		return str;
	}
}
