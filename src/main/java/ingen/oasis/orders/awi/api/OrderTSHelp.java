/*
 * Builds a JSON help document that lists order fields and their value types for API callers.
 * getHelpObject calls each private section builder once and appends the results in a fixed order.
 * Each section is a one-key object: the section name maps to an array of {"name", "type"} entries,
 * where the type is "text", "number" or "date". The header section comes from OrderTS.HDR_LIST,
 * and every other section is a hand-written list. No state is kept between calls, so each call
 * builds new objects.
 */
package ingen.oasis.orders.awi.api;

import norian.json.JArray;
import norian.json.JObject;

public class OrderTSHelp
{
	/**
	 * Package-private entry point that returns a fresh object each call, shaped as {"help": [
	 * {"OrderHeader": [...]}, {"OrderLines": [...]}, ... ]}. The order of the calls below fixes
	 * the order of sections in the array, so consumers that index by position depend on it.
	 */
	static JObject getHelpObject()
	{
		JObject	joHelp = new JObject();
		JArray	jaHelpFields = new JArray();
		
		// Each builder returns a wrapper object keyed by its section name rather than a bare
		// array, so array elements are looked up by key, not by position alone.
		JObject joOrderHeader = OrderTSHelp.getOrderHeaderHelpFields();
		jaHelpFields.add(joOrderHeader);
		
		JObject joOrderLine = OrderTSHelp.getOrderLineHelpFields();
		jaHelpFields.add(joOrderLine);
		
		JObject joShipmentLine = OrderTSHelp.getShipmentLineHelpFields();
		jaHelpFields.add(joShipmentLine);
		
		JObject joInvoiceLine = OrderTSHelp.getInvoiceLineHelpFields();
		jaHelpFields.add(joInvoiceLine);
		
		JObject joSpecifiers = OrderTSHelp.getSpecifierHelpFields();
		jaHelpFields.add(joSpecifiers);
		
		JObject joReleaseSummary = OrderTSHelp.getReleaseSummaryHelpFields();
		jaHelpFields.add(joReleaseSummary);
		
		JObject joDeltas = OrderTSHelp.getDeltasHelpFields();
		jaHelpFields.add(joDeltas);
		
		JObject joUserTags = OrderTSHelp.getUserTagHelpFields();
		jaHelpFields.add(joUserTags);
		
		JObject joAccounts = OrderTSHelp.getAccountsHelpFields();
		jaHelpFields.add(joAccounts);
		
		// The whole result sits under the single key "help".
		joHelp.set("help", jaHelpFields);
		return joHelp;
	}//end getHelpObject method	

	/**
	 * Emits one entry per element of OrderTS.HDR_LIST, in list order, and duplicates in the list
	 * are repeated. A name that matches no case below gets only a "name" key and no "type" key.
	 * For example, "POID" gives {"name":"POID","type":"number"}, and a name that is not handled
	 * here gives {"name":...} alone. A null element throws NullPointerException at the switch, as
	 * Java string switches do.
	 */
	private static JObject getOrderHeaderHelpFields()
	{
		JObject joHelp = new JObject();
		JArray	jaFields = new JArray();
		
		for(String str: OrderTS.HDR_LIST)
		{
			JObject jo = new JObject();
			jo.set("name", str);
			// Matching is exact and case-sensitive, so "poid" falls through to default and gets no
			// type.
			switch (str)
			{
			// POID is the only numeric identifier here; DBID and the other ID fields below are
			// reported as text.
			case "POID":
				jo.set("type", "number");
				break;
			case "DBID":
			case "DistributorID":
			case "CustomerID":
			case "PONumber":
			case "EndCustomerPONumber":
			case "ManufacturerID":
			case "BSID":
			case "BuySell":
			case "BillNow":
			case "ResellPONumber":
			case "ASO":
			case "AccountNumber":
			case "AgentQuote":
			case "MFGQuote":
			case "Project":
			case "BidName":
			case "MFGContactDBID":
			case "MFGContactID":
			case "DSTContactDBID":
			case "DSTContactID":
			case "CustomerContactDBID":
			case "CustomerContactID":
			case "DSTSalesContactDBID":
			case "DSTSalesContactID":
			case "FreightType":
			case "FreightAccount":
			case "Stamp":
				jo.set("type", "text");
				break;
			// The date cases are split over several groups, but every group gives the same "date"
			// type, so the grouping has no effect on output.
			case "EntryDate":
				jo.set("type", "date");
				break;
			case "TransmitDate":
			case "ActionStartDate":
				jo.set("type", "date");
				break;
			case "TransmitUserID":
				jo.set("type", "text");
				break;
			case "EstimatedDate":
			case "DoNotShipBefore":
				jo.set("type", "date");
				break;
			// RequiredOnSite is grouped with the address fields and is reported as text, not as a
			// date.
			case "RequiredOnSite":
			case "SoldName":
			case "SoldCO":
			case "SoldLine1":
			case "SoldLine2":
			case "SoldCity":
			case "SoldState":
			case "SoldZip":
			case "SoldCounty":
			case "SoldCountry":
			case "ShipName":
			case "ShipCO":
			case "ShipLine1":
			case "ShipLine2":
			case "ShipCity":
			case "ShipState":
			case "ShipZip":
			case "ShipCounty":
			case "ShipCountry":
			case "ShipMark":
			case "ShipCallAhead":
			case "AltName":
			case "AltCO":
			case "AltLine1":
			case "AltLine2":
			case "AltCity":
			case "AltState":
			case "AltZip":
			case "AltCounty":
			case "AltCountry":
			case "AltWhenToUse":
			case "BillName":
			case "BillLine1":
			case "BillLine2":
			case "BillCity":
			case "BillState":
			case "BillZip":
			case "BillCounty":
			case "BillCountry":
			case "ReleaseStatus":
			case "CloseInvoicing":
			case "CloseCommissions":
			case "Cancelled":
				jo.set("type", "text");
				break;
			// Status and OrderType are numeric, while ReleaseStatus, Cancelled and the Close*
			// flags above are text.
			case "Status":
			case "OrderType":
				jo.set("type", "number");
				break;
			case "LotPriceOrder":
			case "ShipTogether":
			case "PaymentTerms":
			case "QuoterUserID":
			case "CSRUserID":
			case "RMAUserID":
			case "CreateTerritoryID":
			case "CreateUserID":
			case "UpdateUserID":
				jo.set("type", "text");
				break;
			case "CreateDate":
			case "UpdateDate":
				jo.set("type", "date");
				break;
			case "InternalNotes":
			case "Remarks":
			case "PONotes":
			case "POKind":
			case "DeltaNotes":
			case "ShippingInstructions":
			case "FreightAllowed":
			case "ParentType":
			case "ParentDBID":
			case "ParentID":
				jo.set("type", "text");
				break;
			// Percentages and totals, plus EstimatedRelease, are the remaining numeric header
			// fields.
			case "AgencySalesPercentage":
			case "AgencyCommissionPercentage":
			case "AgencyOveragePercentage":
			case "EstimatedRelease":
			case "AgencyTotalPrice":
			case "AgencyTotalCommission":
			case "AgencyTotalOverage":
			case "AgencyTotalMarkup":
				jo.set("type", "number");
				break;
			// No type is set here, so consumers of the help must handle entries that have no
			// "type" key.
			default:
				break;
			}
			// Added whether or not a case matched, so the output always has as many entries as
			// HDR_LIST.
			jaFields.add(jo);
		}
		
		joHelp.set("OrderHeader", jaFields);
		return joHelp;
	}//end getOrderHeaderHelpFields method
	
	/**
	 * Fixed list of 14 order-line fields under the key "OrderLines". That key is plural, unlike
	 * "ShipmentLine" and "InvoiceLine", so lookups must use the exact spelling.
	 */
	private static JObject getOrderLineHelpFields()
	{
		JObject	joHelp = new JObject();
		JArray	jaFields = new JArray();
		JObject joOrderLineField = new JObject();
		
		joOrderLineField.set("name", "Code");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Quantity");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "ManufacturerID");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Catalog");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Note");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "INote");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Cost");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "CommissionPercent");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		// CommissionPD is the only commission field reported as text; CommissionPercent above is
		// numeric.
		joOrderLineField.set("name", "CommissionPD");
		joOrderLineField.set("type", "text");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Overage");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "OveragePercent");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "NetPrice");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "SellPrice");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joOrderLineField = new JObject();
		joOrderLineField.set("name", "Profit");
		joOrderLineField.set("type", "number");
		jaFields.add(joOrderLineField);
		
		joHelp.set("OrderLines", jaFields);
		return joHelp;
	}//end getOrderLineHelpFields method
	
	/**
	 * Fixed list of 8 shipment fields under "ShipmentLine", with Date as the only date-typed
	 * entry.
	 */
	private static JObject getShipmentLineHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "DateType");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SO");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Catalog");
		jo.set("type", "text");
		jaFields.add(jo);
		
		// Quantity is text in this section but numeric in OrderLines and InvoiceLine, so a field's
		// type depends on its section, not on its name.
		jo = new JObject();
		jo.set("name", "Quantity");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Date");
		jo.set("type", "date");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Warehouse");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SCAC");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Tracking");
		jo.set("type", "text");
		jaFields.add(jo);
		
		joHelp.set("ShipmentLine", jaFields);
		
		return joHelp;
	}//end getShipmentLineHelpFields method
	
	/**
	 * Fixed list of 7 invoice fields under "InvoiceLine"; InvoiceID is numeric while DBID is text.
	 */
	private static JObject getInvoiceLineHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "InvoiceDate");
		jo.set("type", "date");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "InvoiceNumber");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DBID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "InvoiceID");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "InvoiceKind");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "InvoiceSell");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Quantity");
		jo.set("type", "number");
		jaFields.add(jo);
		
		joHelp.set("InvoiceLine", jaFields);
		return joHelp;
	}//end getInvoiceLineHelpFields method
	
	/**
	 * Fixed list of 6 specifier fields under "Specifiers"; only Influence is numeric.
	 */
	private static JObject getSpecifierHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "CompanyName");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "CustomerID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "FreeForm");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Role");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Influence");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SalesUserID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		joHelp.set("Specifiers", jaFields);
		return joHelp;		
	}//end getSpecifierHelpFields method
	
	/**
	 * Fixed list of 8 release-summary fields under "ReleaseSummary": monetary amounts are numeric
	 * and Date is the one date.
	 */
	private static JObject getReleaseSummaryHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "NetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "ManufacturerID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Overage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Commission");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Markup");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "OverageSplit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Date");
		jo.set("type", "date");
		jaFields.add(jo);
		
		joHelp.set("ReleaseSummary", jaFields);
		
		return joHelp;
	}//end getReleaseSummaryHelpFields method
	
	/**
	 * Fixed list of 25 entries under "Deltas": 24 numeric Hold/Release amounts plus one Date. The
	 * entries are not sorted, and output follows the order written here.
	 */
	private static JObject getDeltasHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "DeltaHoldTerritoryCommission");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseTerritoryOverageSplit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldTerritorySellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseOverageSplit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseTerritoryNetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseCommission");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldOverage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseNetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldMarkup");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseTerritorySellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseTerritoryCommission");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseTerritoryOverage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldTerritoryOverage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldBuyPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		// The date entry sits in the middle of the numeric deltas, so consumers cannot assume it
		// comes first or last.
		jo = new JObject();
		jo.set("name", "Date");
		jo.set("type", "date");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseOverage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldCommission");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseMarkup");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseBuyPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldTerritoryNetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldOverageSplit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldNetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldTerritoryOverageSplit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaReleaseSellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "DeltaHoldSellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		joHelp.set("Deltas", jaFields);
		
		return joHelp;
	}//end getDeltasHelpFields method
	
	/**
	 * Two text fields under "UserTags" describe a key/value pair.
	 */
	private static JObject getUserTagHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "TagKey");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "TagValue");
		jo.set("type", "text");
		jaFields.add(jo);
		
		joHelp.set("UserTags", jaFields);
		return joHelp;
	}//end getUserTagHelpFields method
	
	/**
	 * Two fields under "Accounts": AccountID as text and SalesPercentage as a number.
	 */
	private static JObject getAccountsHelpFields()
	{
		JObject joHelp = new JObject();
		JArray jaFields = new JArray();
		JObject jo = new JObject();
		
		jo.set("name", "AccountID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SalesPercentage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		joHelp.set("Accounts", jaFields);
		return joHelp;
	}//end getAccountsHelpFields method
}//end OrderTSHelp class
