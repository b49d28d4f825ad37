/*
 * Builds a static, read-only JSON description of the fields an invoice API exposes, grouped into
 * named sections, so a client can learn each field's name and value kind. The one entry point,
 * getHelpObject, calls one private builder per section in a fixed order and wraps each builder's
 * result in a single array. Each builder makes new JObject and JArray instances on every call, so
 * nothing is cached or shared between calls and callers may change the result freely. Header field
 * names come from InvoiceTS.HDR_LIST. The other sections list their names in this class, either as
 * inline entries or in a local array.
 */
package ingen.oasis.invoices.awi.api;

import norian.json.JArray;
import norian.json.JObject;

/**
 * InvoiceTS API help support.
 */
public class InvoiceTSHelp {

	
	/**
	 * Returns an object of the form {"help":[{"InvoiceHeader":[...]},{"InvoiceLine":[...]},...]}.
	 * Each array element is an object with a single key naming its section, and that key's value
	 * is an array of {"name":...,"type":...} entries. Clients read sections by position or by that
	 * key, so reordering the calls below changes the output.
	 */
	static JObject getHelpObject() {
		/*
		 * Build JSON object for help information.
		 * Sections: InvoiceHeader, InvoiceLine, ReferencedPO, Specifiers, UserTags, Accounts.
		 */
		JObject 	joHelp = new JObject();
		// The array is built in call order, and that order is the order sections appear in the
		// response.
		JArray      jaHelpFields = new JArray();
		
		JObject joInvoiceHeader = getInvoiceHeaderHelpFields();
		jaHelpFields.add(joInvoiceHeader);
		
		JObject joInvoiceLine = getInvoiceLineHelpFields();
		jaHelpFields.add(joInvoiceLine);
		
		JObject joReferencedPO = getReferencedPOHelpFields();
		jaHelpFields.add(joReferencedPO);
		
		JObject joSpecifiers = getSpecifierHelpFields();
		jaHelpFields.add(joSpecifiers);
		
		JObject joUserTags = getUserTagHelpFields();
		jaHelpFields.add(joUserTags);
		
		JObject joAccounts = getAccountsHelpFields();
		jaHelpFields.add(joAccounts);
		
		// Only the single "help" key is set, so the top-level object carries nothing but the
		// section list.
		joHelp.set("help", jaHelpFields);
		
		
		return joHelp;
	}
	
	/**
	 * Produces {"InvoiceHeader":[...]} with one entry per name in InvoiceTS.HDR_LIST, in that
	 * list's order, so the header help always tracks that list rather than a copy kept here. A
	 * type is given only where a case label below matches the name exactly.
	 */
	private static JObject getInvoiceHeaderHelpFields(){
		JObject 	joHelp = new JObject(); 
		JArray 		jaFields = new JArray();
		JObject 	jo;
		
		// Duplicate names in HDR_LIST would produce duplicate entries, because nothing here
		// filters them.
		for (String str : InvoiceTS.HDR_LIST) {
			jo = new JObject();
			jo.set("name",str);
			// A String switch compares with equals, so matching is exact and case-sensitive, and
			// leading or trailing spaces matter. This switch has no default branch. A name that no
			// case matches keeps only its "name" key and gets no "type" at all. For example, a
			// name newly added to HDR_LIST with no case here is emitted as {"name":"X"}. Cases
			// that share a type fall through to one set call. Tracing "Credit": it drops into the
			// "BuySell" case and yields {"name":"Credit","type":"Y/N"}.
			switch(str){
			case "DBID":
				jo.set("type","text");
				break;
			case "InvoiceID":
				jo.set("type","number");
				break;
			case "ManufacturerID":
			case "DistributorID":
			case "BSID":
				jo.set("type","text");
				break;
			case "Credit":
			case "BuySell":
				jo.set("type","Y/N");
				break;
			case "CreateTerritoryID":
			case "CreateUserID":
				jo.set("type","text");
				break;
			case "InvoiceEntry":
				jo.set("type","date");
				break;
			case "UpdateUserID":
				jo.set("type","text");
				break;
			case "UpdateDate":
				jo.set("type","date");
				break;
			case "LotPriceOrder":
				jo.set("type","Y/N");
				break;
			case "Project":
			case "InvoiceNumber":
			case "OrderSystem":
			case "RelatedOrder":
			case "MFGOrder":
				jo.set("type","text");
				break;
			case "OrderDate":
			case "DueDate":
			case "InvoiceDate":
			case "StatementDate":
				jo.set("type","date");
				break;
			case "Status":
			case "PaidStatus":
				jo.set("type","number");
				break;
			case "Notes":
			case "BillName":
			case "BillLine1":
			case "BillLine2":
			case "BillCity":
			case "BillState":
			case "BillZip":
			case "BillCounty":
			case "BillCountry":
			case "ShipName":
			case "ShipCO":
			case "ShipLine1 ":
			case "ShipLine2":
			case "ShipCity":
			case "ShipState":
			case "ShipZip":
			case "ShipCounty":
			case "ShipCountry":
				jo.set("type","text");
				break;
			case "TotalPrice":
			case "TotalEarnings":
				jo.set("type","number");
				break;
			case "ReviewUserID":
			case "MonitorUserID":
				jo.set("type","text");
				break;
			case "Disputed":
				jo.set("type","Y/N");
				break;
			case "DisputedAmount":
				jo.set("type","number");
				break;
			case "DisputedNotes":
				jo.set("type","text");
				break;
			case "AssignedOn":
				jo.set("type","date");
				break;
			case "Resolved":
				jo.set("type","Y/N");
				break;
			case "ResolutionDate":
				jo.set("type","date");
				break;
			case "Fault":
				jo.set("type","Y/N");
				break;
			case "AmountPaid":
				jo.set("type","number");
				break;
			case "ResolutionNotes":
				jo.set("type","text");
				break;
			case "DisputeDate":
				jo.set("type","date");
				break;
			case "NextLineUID":
			case "ParentType":
				jo.set("type","number");
				break;
			case "ParentDBID":
				jo.set("type","text");
				break;
			case "ParentID":
				jo.set("type","number");
				break;
			}
			
			// The entry is added after the switch whether or not a type was set, so no header name
			// is ever dropped from the output.
			jaFields.add(jo);
		}
		// The section key is what clients look up inside the help array.
		joHelp.set("InvoiceHeader", jaFields);
		
		return joHelp;
	}
	
	/**
	 * Produces {"InvoiceLine":[...]} from a fixed, hand-written sequence of entries rather than
	 * from a shared list. Adding a line field therefore means adding another create, set and add
	 * block here, in the position where it should appear. Each block reassigns jo to a new object
	 * before setting it, because reusing one JObject would make every array slot point at the same
	 * entry.
	 */
	private static JObject getInvoiceLineHelpFields(){
		JObject 	joHelp = new JObject(); 
		JArray 		jaFields = new JArray();
		JObject jo;
		
		// Order here is the output order. It starts with the invoice-level identifiers before the
		// per-line values.
		jo = new JObject();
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
		
		jo = new JObject();
		jo.set("name", "QuantityCode");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Note");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "INote");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Description");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "LineNumber");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "ManufacturerID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Type");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Cost");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "CommissionPercent");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "CommissionPD");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Overage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "OveragePercent");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "NetPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SellPrice");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Profit");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "Commission");
		jo.set("type", "number");
		jaFields.add(jo);
		jo = new JObject();
		jo.set("name", "Cost");
		jo.set("type", "number");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "HasShipping");
		jo.set("type", "Y/N");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "EstimatedDate");
		jo.set("type", "date");
		jaFields.add(jo);
		
		// Wrapping the array under its section name matches the shape the other builders return,
		// so getHelpObject can treat all sections the same way.
		joHelp.set("InvoiceLine", jaFields);
		
		return joHelp;
	}
	
	/**
	 * Produces {"ReferencedPO":[...]}. It keeps its own field names instead of reading them from
	 * another class. Types are decided per section, so a name that also appears in another section
	 * is not guaranteed the same type here. ParentType, for example, is "number" in the header
	 * section but "text" in this one.
	 */
	private static JObject getReferencedPOHelpFields(){
		JObject 	joHelp = new JObject(); 
		JArray 		jaFields = new JArray();
		JObject 	jo;
		
		// These locals are final and set from string literals, which makes them compile-time
		// constants. That is what allows them to serve as case labels below. Dropping final, or
		// computing a value instead of writing a literal, would stop the switch from compiling.
		// Two locals holding the same text would also fail, with a duplicate case label error.
		final String DBID = "DBID";
		final String POID = "POID";
		final String DistributorID = "DistributorID";
		final String CustomerID = "CustomerID";
		final String PONumber = "PONumber";
		final String EndCustomerPONumber = "EndCustomerPONumber";
		final String ManufacturerID = "ManufacturerID";
		final String BSID = "BSID";
		final String BuySell = "BuySell";
		final String BillNow = "BillNow";
		final String ResellPONumber = "ResellPONumber";
		final String ASO = "ASO";
		final String AccountNumber  = "AccountNumber";
		final String AgentQuote = "AgentQuote";
		final String MFGQuote = "MFGQuote";
		final String Project = "Project";
		final String BidName = "BidName";
		final String MFGContactDBID = "MFGContactDBID";
		final String MFGContactID = "MFGContactID";
		final String DSTContactDBID = "DSTContactDBID";
		final String DSTContactID = "DSTContactID";
		final String CustomerContactDBID = "CustomerContactDBID";
		final String CustomerContactID = "CustomerContactID";
		final String DSTSalesContactDBID = "DSTSalesContactDBID";
		final String DSTSalesContactID = "DSTSalesContactID";
		final String FreightType = "FreightType";
		final String FreightAccount = "FreightAccount";
		final String Stamp = "Stamp";
		final String EntryDate = "EntryDate";
		final String TransmitDate = "TransmitDate";
		final String ActionStartDate = "ActionStartDate";
		final String TransmitUserID = "TransmitUserID";
		final String EstimatedDate = "EstimatedDate";
		final String DoNotShipBefore = "DoNotShipBefore";
		final String RequiredOnSite = "RequiredOnSite";
		final String SoldName = "SoldName";
		final String SoldCO = "SoldCO";
		final String SoldLine1 = "SoldLine1";
		final String SoldLine2 = "SoldLine2";
		final String SoldCity = "SoldCity";
		final String SoldState = "SoldState";
		final String SoldZip = "SoldZip";
		final String SoldCounty = "SoldCounty";
		final String SoldCountry = "SoldCountry";
		final String ShipName = "ShipName";
		final String ShipCO = "ShipCO";
		final String ShipLine1 = "ShipLine1";
		final String ShipLine2 = "ShipLine2";
		final String ShipCity = "ShipCity";
		final String ShipState = "ShipState";
		final String ShipZip = "ShipZip";
		final String ShipCounty = "ShipCounty";
		final String ShipCountry = "ShipCountry";
		final String ShipMark = "ShipMark";
		final String ShipCallAhead = "ShipCallAhead";
		final String AltName = "AltName";
		final String AltCO = "AltCO";
		final String AltLine1 = "AltLine1";
		final String AltLine2 = "AltLine2";
		final String AltCity = "AltCity";
		final String AltState = "AltState";
		final String AltZip = "AltZip";
		final String AltCounty = "AltCounty";
		final String AltCountry = "AltCountry";
		final String AltWhenToUse = "AltWhenToUse";
		final String BillName = "BillName";
		final String BillLine1 = "BillLine1";
		final String BillLine2 = "BillLine2";
		final String BillCity = "BillCity";
		final String BillState = "BillState";
		final String BillZip = "BillZip";
		final String BillCounty = "BillCounty";
		final String BillCountry = "BillCountry";
		final String ReleaseStatus = "ReleaseStatus";
		final String CloseInvoicing = "CloseInvoicing";
		final String CloseCommissions = "CloseCommissions";
		final String Status = "Status";
		final String OrderType = "OrderType";
		final String LotPriceOrder = "LotPriceOrder";
		final String ShipTogether = "ShipTogether";
		final String PaymentTerms = "PaymentTerms";
		final String QuoterUserID = "QuoterUserID";
		final String CSRUserID = "CSRUserID";
		final String RMAUserID = "RMAUserID";
		final String CreateTerritoryID = "CreateTerritoryID";
		final String CreateUserID = "CreateUserID";
		final String CreateDate = "CreateDate";
		final String UpdateUserID = "UpdateUserID";
		final String UpdateDate = "UpdateDate";
		final String InternalNotes = "InternalNotes";
		final String Remarks = "Remarks";
		final String PONotes = "PONotes";
		final String POKind = "POKind";
		final String DeltaNotes = "DeltaNotes";
		final String ShippingInstructions = "ShippingInstructions";
		final String FreightAllowed = "FreightAllowed";
		final String ParentType = "ParentType";
		final String ParentDBID = "ParentDBID";
		final String ParentID = "ParentID";
		final String AgencySalesPercentage = "AgencySalesPercentage";
		final String AgencyCommissionPercentage = "AgencyCommissionPercentage";
		final String AgencyOveragePercentage = "AgencyOveragePercentage";
		final String AgencyTotalPrice = "AgencyTotalPrice";
		final String AgencyTotalCommission = "AgencyTotalCommission";
		final String AgencyTotalOverage = "AgencyTotalOverage";
		final String AgencyTotalMarkup = "AgencyTotalMarkup";
		final String EstimatedRelease = "EstimatedRelease";
		
		// This array alone sets which fields appear and in what order. A constant declared above
		// but left out of the array never reaches the output, even if the switch has a case for
		// it.
		final String [] ORDER_FIELD_LIST = {
				DBID,
				POID,
				DistributorID,
				CustomerID,
				PONumber,
				EndCustomerPONumber,
				ManufacturerID,
				BSID,
				BuySell,
				BillNow,
				ResellPONumber,
				ASO,
				AccountNumber,
				AgentQuote,
				MFGQuote,
				Project,
				BidName,
				MFGContactDBID,
				MFGContactID,
				DSTContactDBID,
				DSTContactID,
				CustomerContactDBID,
				CustomerContactID,
				DSTSalesContactDBID,
				DSTSalesContactID,
				FreightType,
				FreightAccount,
				Stamp,
				EntryDate,
				TransmitDate,
				ActionStartDate,
				TransmitUserID,
				EstimatedDate,
				DoNotShipBefore,
				RequiredOnSite,
				SoldName,
				SoldCO,
				SoldLine1,
				SoldLine2,
				SoldCity,
				SoldState,
				SoldZip,
				SoldCounty,
				SoldCountry,
				ShipName,
				ShipCO,
				ShipLine1,
				ShipLine2,
				ShipCity,
				ShipState,
				ShipZip,
				ShipCounty,
				ShipCountry,
				ShipMark,
				ShipCallAhead,
				AltName,
				AltCO,
				AltLine1,
				AltLine2,
				AltCity,
				AltState,
				AltZip,
				AltCounty,
				AltCountry,
				AltWhenToUse,
				BillName,
				BillLine1,
				BillLine2,
				BillCity,
				BillState,
				BillZip,
				BillCounty,
				BillCountry,
				ReleaseStatus,
				CloseInvoicing,
				CloseCommissions,
				Status,
				OrderType,
				LotPriceOrder,
				ShipTogether,
				PaymentTerms,
				QuoterUserID,
				CSRUserID,
				RMAUserID,
				CreateTerritoryID,
				CreateUserID,
				CreateDate,
				UpdateUserID,
				UpdateDate,
				InternalNotes,
				Remarks,
				PONotes,
				POKind,
				DeltaNotes,
				ShippingInstructions,
				FreightAllowed,
				ParentType,
				ParentDBID,
				ParentID,
				AgencySalesPercentage,
				AgencyCommissionPercentage,
				AgencyOveragePercentage,
				AgencyTotalPrice,
				AgencyTotalCommission,
				AgencyTotalOverage,
				AgencyTotalMarkup,
				EstimatedRelease
		
		};
		
		// Each name gets a new JObject, so entries never share state. The array is rebuilt on
		// every call because it is a local.
		for (String str : ORDER_FIELD_LIST) {
			jo = new JObject();
			jo.set("name",str);
			// Types come in five kinds: "text", "number", "date", "datetime" and "Y/N". Of these,
			// "datetime" is used only in this section. Cases are grouped by type, and grouping
			// does not follow the array's order. EstimatedRelease, for instance, sits last in the
			// array but shares the "number" group with the agency percentages.
			switch(str){
			case POID:
				jo.set("type","number");
				break;
			case DBID:
			case DistributorID:
			case CustomerID:
			case PONumber:
			case EndCustomerPONumber:
			case ManufacturerID:
			case BSID:
			case BuySell:
			case BillNow:
			case ResellPONumber:
			case ASO:
			case AccountNumber:
			case AgentQuote:
			case MFGQuote:
			case Project:
			case BidName:
			case MFGContactDBID:
			case MFGContactID:
			case DSTContactDBID:
			case DSTContactID:
			case CustomerContactDBID:
			case CustomerContactID:
			case DSTSalesContactDBID:
			case DSTSalesContactID:
			case FreightType:
			case FreightAccount:
			case Stamp:
				jo.set("type","text");
				break;
			// Here EntryDate is a plain "date" while the transmit and action-start fields are
			// "datetime". Keep this split in mind when changing a field, because clients may parse
			// the two formats differently.
			case EntryDate:
				jo.set("type","date");
				break;
			case TransmitDate:
			case ActionStartDate:
				jo.set("type","datetime");
				break;
			case TransmitUserID:
				jo.set("type","text");
				break;
			case EstimatedDate:
			case DoNotShipBefore:
				jo.set("type","date");
				break;
			case RequiredOnSite:
			case SoldName:
			case SoldCO:
			case SoldLine1:
			case SoldLine2:
			case SoldCity:
			case SoldState:
			case SoldZip:
			case SoldCounty:
			case SoldCountry:
			case ShipName:
			case ShipCO:
			case ShipLine1:
			case ShipLine2:
			case ShipCity:
			case ShipState:
			case ShipZip:
			case ShipCounty:
			case ShipCountry:
			case ShipMark:
			case ShipCallAhead:
			case AltName:
			case AltCO:
			case AltLine1:
			case AltLine2:
			case AltCity:
			case AltState:
			case AltZip:
			case AltCounty:
			case AltCountry:
			case AltWhenToUse:
			case BillName:
			case BillLine1:
			case BillLine2:
			case BillCity:
			case BillState:
			case BillZip:
			case BillCounty:
			case BillCountry:
			case ReleaseStatus:
			case CloseInvoicing:
			case CloseCommissions:
				jo.set("type","text");
				break;
			case Status:
			case OrderType:
				jo.set("type","number");
				break;
			case LotPriceOrder:
			case ShipTogether:
			case PaymentTerms:
			case QuoterUserID:
			case CSRUserID:
			case RMAUserID:
			case CreateTerritoryID:
			case CreateUserID:
				jo.set("type","text");
				break;
			// Every label in this group, including UpdateUserID, yields "datetime". Moving a label
			// between groups changes only that field's reported type.
			case UpdateUserID:
			case CreateDate:
			case UpdateDate:
				jo.set("type","datetime");
				break;
			case InternalNotes:
			case Remarks:
			case PONotes:
			case POKind:
			case DeltaNotes:
			case ShippingInstructions:
			case FreightAllowed:
			case ParentType:
			case ParentDBID:
			case ParentID:
				jo.set("type","text");
				break;
			case AgencySalesPercentage:
			case AgencyCommissionPercentage:
			case AgencyOveragePercentage:
			case EstimatedRelease:
			case AgencyTotalPrice:
			case AgencyTotalCommission:
			case AgencyTotalOverage:
			case AgencyTotalMarkup:
				jo.set("type","number");
				break;
			// Any array entry without a matching case reaches this branch and is still added
			// below, with only its "name" key.
			default:
				break;						
			}
			
			jaFields.add(jo);
		} 
		
		// The array is added under "ReferencedPO" after the loop, so the section holds every name
		// in ORDER_FIELD_LIST in array order.
		joHelp.set("ReferencedPO", jaFields);
		
		return joHelp;
	}

	/**
	 * Produces {"Specifiers":[...]} with six hand-written entries in fixed order. Influence is the
	 * only field in this section marked "number"; the rest are "text".
	 */
	private static JObject getSpecifierHelpFields(){
		JObject 	joHelp = new JObject(); 
		JArray 		jaFields = new JArray();
		JObject 	jo;
		
		jo = new JObject();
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
	}

	/**
	 * Produces {"UserTags":[...]}, which describes a key/value pair. Both TagKey and TagValue are
	 * reported as "text", so clients get no type hint for the tag's value.
	 */
	private static JObject getUserTagHelpFields(){
		JObject 	joHelp 		= new JObject(); 
		JArray 		jaFields 	= new JArray();
		JObject 	jo;
		
		jo = new JObject();
		jo.set("name", "TagKey");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "TagValue");
		jo.set("type", "text");
		jaFields.add(jo);
		
		joHelp.set("UserTags", jaFields);
		return joHelp;
	}

	/**
	 * Produces {"Accounts":[...]} with AccountID as "text" and SalesPercentage as "number". Like
	 * the other hand-written sections, its entry order is the order written here.
	 */
	private static JObject getAccountsHelpFields(){
		JObject 	joHelp = new JObject(); 
		JArray 		jaFields = new JArray();
		JObject 	jo;
		
		jo = new JObject();
		jo.set("name", "AccountID");
		jo.set("type", "text");
		jaFields.add(jo);
		
		jo = new JObject();
		jo.set("name", "SalesPercentage");
		jo.set("type", "number");
		jaFields.add(jo);
		
		joHelp.set("Accounts", jaFields);
		return joHelp;
	}

	
}
