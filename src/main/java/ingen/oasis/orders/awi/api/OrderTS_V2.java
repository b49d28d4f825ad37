/*
 * Answers an order API request with JSON for purchase orders picked one of three ways: directly by
 * DBID and POID, by a find panel filled from the request's Find object, or by parent type, DBID
 * and ID. process turns each section list in the request into a set through getHSFromList, picks
 * one path, and for every transaction set found calls getJSON. getJSON emits header fields and
 * adds each other section only when its set is non-empty. On the find path, setFromJSON copies the
 * request keys into the panel's control registry and sets the three boolean fields that process
 * checks before searching. Those fields are only ever set to true, so they start false only on a
 * new instance.
 */
package ingen.oasis.orders.awi.api;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.controls.LabeledTimeframe;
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
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.print.Styles;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import norian.json.JArray;
import norian.json.JBigArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;
import norian.xml.doc.XMLNode;

public class OrderTS_V2 implements IProcessAPI
{
    /**
     * Set by setFromJSON when any Find key names one of aDateOptions, whether or not its range
     * later proves valid.
     */
    boolean bHasTimeframe = false;
    /**
     * Set once the first timeframe parsed by setFromJSON passes the two-year check; only tested
     * when there is no key search.
     */
    boolean bHasValidDate = false;
    /**
     * True when hasKeyOptionSearch found a key-search field whose value is not blank after its
     * asterisks are removed.
     */
    boolean bHasKeySearch = false;
    /**
     * Only returned to the caller as ValidDateFormats in an error response; no parsing in this
     * class reads it.
     */
    String[] aDateFormats = new String[] { "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "MM-dd-yyyy", "MM-dd-yy", "MMddyyyy", "MMddyy",
            "MMM dd, yyyy" };
    /**
     * Keys that isValidDate treats as timeframe controls, each holding a "Start:End" string.
     */
    String[] aDateOptions = new String[] { "EntryDate", "CreateDate", "UpdateDate", "ReleasedDate", "ScheduleDate", "ShipDate", "ShipmentUpdated", "InvoiceDate", "PaymentReceived" };
    /**
     * Keys that hasKeyOptionSearch treats as key searches; one non-blank value lets the find run
     * with no date range.
     */
    String[] aKeySearchOptions = new String[] {  "PONumber_fnd",
        "PONumber_exact",  "Project",  "ASO",  "MFG SO#", "RMA#",  "EndUserPO#"};

    /**
     * Every key, whether a date or not, is written into the registry as a control value; date keys
     * also drive the timeframe flags.
     */
    protected void setFromJSON(IControlRegistry cr, JObject jRequest)
    {
    	JObject jFind;
    	// When Find is absent or not an object, the top-level request keys are used, so DBID,
    	// OrderHeader and the rest are also pushed to the registry.
    	if (jRequest.getForKey("Find") instanceof JObject)
    		jFind = (JObject) jRequest.getForKey("Find");
    	else 
    		jFind = jRequest; 
    	// Worked out before the loop so the date-range check can be skipped entirely when a key
    	// search is present.
    	bHasKeySearch = hasKeyOptionSearch(jFind);

        for (String str : jFind.getKeys())
        {
        	if (isValidDate(str))
            {
            	bHasTimeframe = true;
                cr.setControlValue(str, jFind.getStringForKey(str));
                // The range check runs only until one date key passes, and never when a key search
                // exists.
                if (!bHasKeySearch && !bHasValidDate) {
                	// check to see if dates are valid within 2 years
                	LabeledTimeframe tf = (LabeledTimeframe) cr.getControl(str);
                	if (tf != null) {
                    	String strDates =tf.getStringValue();
                    	if (!NString.blank(strDates)) {
                            // The value must split on ':' into exactly two parts:
                            // "01/01/2023:06/30/2023" gives two, while a value with times such as
                            // "01/01/2023 10:00:..." gives more and leaves bHasValidDate false.
                            String[] dates = NString.splitBy(strDates, ':');
                            if (dates != null && dates.length == 2) {
                            	Date startDate = DateUtil.parseDate(dates[0]);
                            	Date endDate = DateUtil.parseDate(dates[1]);
                            	// DateUtil.withinYears makes the call on whether the parsed start
                            	// and end lie within two years.
                            	if (DateUtil.withinYears(2, startDate, endDate))
                        			bHasValidDate = true;
                            }
                    	}
                	}
                }
            }
            else
                cr.setControlValue(str, jFind.getStringForKey(str));
        }
    }

    /**
     * Header columns read from the PO by name; a "*" in the OrderHeader set selects all of them,
     * otherwise only the names listed.
     */
    static final String[] HDR_LIST =
        {
            "DBID", 					"POID", "DistributorID", "PONumber", "EndCustomerPONumber", "ManufacturerID", "BSID", "BuySell", "BillNow", "ResellPONumber", "ASO", "AccountNumber", "AgentQuote", "MFGQuote", 
            "Project", "BidName", 		"MFGContactDBID", "MFGContactID", "DSTContactDBID", "DSTContactID", "DSTSalesContactDBID", "DSTSalesContactID", "FreightType", 
            "FreightAccount", "Stamp", "EntryDate", "TransmitDate", "ActionStartDate", "TransmitUserID", "EstimatedDate", "DoNotShipBefore", "RequiredOnSite", 
            "SoldName", "SoldCO", "SoldLine1", "SoldLine2", "SoldCity", "SoldState", "SoldZip", "SoldCounty", "SoldCountry", "ShipName", "ShipCO", "ShipLine1", "ShipLine2", 
            "ShipCity", "ShipState", "ShipZip", "ShipCounty", "ShipCountry", "ShipMark", "ShipCallAhead", "AltName", "AltCO", "AltLine1", "AltLine2", "AltCity", "AltState", 
            "AltZip", "AltCounty", "AltCountry", "AltWhenToUse", "BillName", "BillLine1", "BillLine2", "BillCity", "BillState", "BillZip", "BillCounty", "BillCountry", 
            "ReleaseStatus", "CloseInvoicing", "CloseCommissions", "Status", "OrderType", "LotPriceOrder", "ShipTogether", "PaymentTerms", "QuoterUserID", 
            "CSRUserID", "RMAUserID", "CreateTerritoryID", "CreateUserID", "CreateDate", "UpdateUserID", "UpdateDate", "InternalNotes", "Remarks", "PONotes", 
            "DeltaNotes", "ShippingInstructions", "FreightAllowed", "ParentType", "ParentDBID", "ParentID", "AgencySalesPercentage", "AgencyCommissionPercentage", 
            "AgencyOveragePercentage", "AgencyTotalPrice", "AgencyTotalCommission", "AgencyTotalOverage", "AgencyTotalMarkup", "EstimatedRelease"
        };
    
    /**
     * Builds one order object from a transaction set; blank header values are left out and each
     * section is added only when its field set is non-empty.
     */
    protected JObject getJSON(UserContext context, JObject jRequest, ITransactionSet tset, 
    		HashSet<String> hsOrderHeader, HashSet<String> hsOrderLine, HashSet<String> hsShipmentLine, HashSet<String> hsInvoiceLine, 
    		HashSet<String> hsSpecifiers, HashSet<String> hsAccounts, HashSet<String> hsDeltas, HashSet<String> hsReleaseSummary,
    		HashSet<String> hsUserTags) throws Exception 
    {
        JObject jResponse = new JObject();
        CHSC_PO po = tset.getReferencedPO();
        // Values that NString.blank reports as blank are skipped, so a requested field can be
        // absent from the output.
        for (String str : HDR_LIST)
            if (hsOrderHeader.contains("*") || hsOrderHeader.contains(str))
            {
                String strV = po.get(str);
                if (!NString.blank(strV))
                    jResponse.set(str, strV);
            }
        // Only the emptiness of hsOrderLine matters; getPOLine always writes the same fixed set of
        // line fields.
        if (!hsOrderLine.isEmpty())
        {
            JArray aPOLines = new JArray();
            jResponse.set("OrderLines", aPOLines);
            for (ITransactionSetRow porow : tset.getRows())
                aPOLines.add(getPOLine(porow, hsShipmentLine, hsInvoiceLine));
        }
        // getCWR is passed the specifier set but writes the same fields whatever it holds.
        if (!hsSpecifiers.isEmpty())
        {
        	JArray aSpecifiers = new JArray();
        	jResponse.set("Specifiers", aSpecifiers);
        	for (ICustomerWithRole cwr : tset.getSpecifiers())
        		aSpecifiers.add(getCWR(context, cwr, hsSpecifiers));
        }
        
        if (!hsAccounts.isEmpty())
        {
        	JArray aAccounts = new JArray();
        	jResponse.set("Accounts", aAccounts);
        	// Accounts come from the transaction set for its referenced PO, the same PO used for
        	// the header.
        	for (ISalesAccountCredit sac : tset.getSalesAccounts(tset.getReferencedPO()))
        		aAccounts.add(getSAC(context, sac, hsAccounts));
        }

        if (!hsDeltas.isEmpty())
            jResponse.set("Deltas", getDeltas(context, po, hsDeltas));
        

        // Added whenever the ReleaseSummary list in the request is non-empty.
        if (!hsReleaseSummary.isEmpty())
            jResponse.set("ReleaseSummary", getReleaseSummary(context, tset, hsDeltas));

        if (!hsUserTags.isEmpty())
        {
        	JArray aUserTags = new JArray();
        	jResponse.set("UserTags", aUserTags);
        	// Tags are looked up by the PO's DBID and POID; a null result leaves an empty UserTags
        	// array in the response.
        	CHSC_PO_ATTACHMENTS[] atts = CHSC_PO_ATTACHMENTS.getKeys(context, po.getDBID(), po.getPOID());
        	if (atts != null) {
	        	for (CHSC_PO_ATTACHMENTS tag : atts)
	        		aUserTags.add(getUserTag(tag, hsUserTags));
        	}
        }
        
        return jResponse;
    }
    
    /**
     * Writes only the tag's key and value; the set passed in is not read.
     */
    JObject getUserTag(CHSC_PO_ATTACHMENTS tag, HashSet<String> hsCustomers) throws Exception {
    	JObject joUserTag = new JObject();
    	joUserTag.set("TagKey", tag.getTagKey());
    	joUserTag.set("TagValue", tag.getTagValue());
        return joUserTag;
    }
    
    /**
     * Groups released, non-cancelled part or lot rows by release date plus manufacturer and sums
     * six rounded totals per group. Two rows released the same day for manufacturer M1 with net
     * prices 10.005 and 5.10 share one entry, NetPrice 10.01 + 5.10 = 15.11.
     */
    JArray getReleaseSummary(UserContext context, ITransactionSet tset, HashSet<String> hsDeltas) throws Exception
    {
    	JArray aReleaseSummary = new JArray();
    	HashMap<String, JObject> hmReleaseSummary = new HashMap<>();
    	for (ITransactionSetRow row : tset.getRows()) 
    	{
    		if (row.isPart() || row.isLot())
    		{
    	    	// Rows with a released quantity of zero or less, or cancelled rows, add nothing to
    	    	// any group.
    	    	if ((row.getReleased() > 0) && !row.isCancelled()) {
    	    		CHSC_POLINE line = row.getCustomerPOLine();
    	    		String strDate = DateUtil.getDatabaseStandard(line.getReleasedDate(), false);
    	    		// The key joins the formatted date and manufacturer with ':', so rows merge
    	    		// only when both match exactly as strings.
    	    		String strKey = strDate + ":" + row.getManufacturerID();
    	    		JObject jo = hmReleaseSummary.get(strKey);
    	    		if (jo == null) {
    	    			jo = new JObject();
    	    			jo.set("Date", strDate);
    	    			jo.set("ManufacturerID", row.getManufacturerID());
    	    			// The same JObject goes into both the array and the map, so later sums
    	    			// update the array entry; the array keeps first-seen order.
    	    			aReleaseSummary.add(jo);
    	    			hmReleaseSummary.put(strKey, jo);
    	    		}
    	    		
    	    		// The first add for a new group starts from getBigDecimalForKey on a key not
    	    		// yet set; each line total is rounded before it is added.
    	    		jo.set("NetPrice", BDMath.add(jo.getBigDecimalForKey("NetPrice"), setScale(line.getTotalNetPrice())));
    	    		jo.set("Commission", BDMath.add(jo.getBigDecimalForKey("Commission"), setScale(line.getTotalCommission())));
    	    		jo.set("Overage", BDMath.add(jo.getBigDecimalForKey("Overage"), setScale(line.getTotalOverage())));
    	    		jo.set("OverageSplit", BDMath.add(jo.getBigDecimalForKey("OverageSplit"), setScale(line.getTotalOverageSplit())));
    	    		jo.set("Markup", BDMath.add(jo.getBigDecimalForKey("Markup"), setScale(line.getTotalMarkup())));
    	    		jo.set("SellPrice", BDMath.add(jo.getBigDecimalForKey("SellPrice"), setScale(line.getTotalSellPrice())));
    	    	}

    			
    		}
    	}
    	return aReleaseSummary;
    }
    
    /**
     * Rounds to two decimals with HALF_UP, so 2.345 becomes 2.35 and -1.005 becomes -1.01; null
     * passes through unchanged.
     */
    BigDecimal setScale(BigDecimal bd) {
    	if (bd != null)
    		bd = bd.setScale(2, RoundingMode.HALF_UP);
    	return bd;
    }

    /**
     * Groups the PO's line delta records by change date and sums 24 hold and release amounts per
     * date, without rounding them as the release summary does.
     */
    JArray getDeltas(UserContext context, CHSC_PO po, HashSet<String> hsDeltas) throws Exception
    {
    	JArray aDeltas = new JArray();
    	HashMap<String, JObject> hmDeltas = new HashMap<>();
    	// Deltas are read through context.getAnyConnection() for the PO's DBID and POID.
    	for (CHSC_POLINE_DELTA ld : CHSC_POLINE_DELTA.getForPO(context.getAnyConnection(), po.getDBID(), po.getPOID())) {

    		String strDate = DateUtil.getDatabaseStandard(ld.getChangeDate(), false);
    		// One entry per distinct formatted change date; the map finds it again and the array
    		// keeps the order in which dates first appear.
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
     * Writes the customer fields always, and a nested Contact object only when the contact
     * reference is complete and the lookup returns a record.
     */
    JObject getCWR(UserContext context, ICustomerWithRole cwr, HashSet<String> hsSpecifiers) throws Exception
    {
    	JObject joCustomer = new JObject();
        joCustomer.set("CompanyName", cwr.getCustomerName());
        joCustomer.set("CustomerID", cwr.getDistributorID());
		joCustomer.set("FreeForm", cwr.getFreeFormDescription());
		joCustomer.set("Role", cwr.getRole());
		joCustomer.set("Influence", cwr.getSalesInfluence());
		joCustomer.set("SalesUserID", cwr.getSalesUserID());

		// Both a non-blank contact DBID and a non-zero contact ID are needed before any lookup is
		// tried.
		if (!NString.blank(cwr.getContactDBID()) && cwr.getContactID() != 0) {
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
     * Writes only the account ID and its sales percentage; the set passed in is not read.
     */
    JObject getSAC(UserContext context, ISalesAccountCredit sac, HashSet<String> hsSpecifiers) throws Exception
    {
    	JObject joCustomer = new JObject();
        joCustomer.set("AccountID", sac.getAccountID());
		joCustomer.set("SalesPercentage", sac.getSalesPercentage());
		
        return joCustomer;
    }

    /**
     * Builds one line object and recurses into split rows, so nested splits appear as nested
     * SplitLines arrays.
     */
    JObject getPOLine(ITransactionSetRow porow, HashSet<String> hsShipmentLine, HashSet<String> hsInvoiceLine)
    {
        JObject joPOLine = new JObject();
        joPOLine.set("Code", porow.getCustomerPOLine().getQuantityCode());
        joPOLine.set("Quantity", porow.getQuantity());
        joPOLine.set("Type", porow.getType());
        joPOLine.set("ManufacturerID", porow.getManufacturerID());
        joPOLine.set("Catalog", porow.getPartNumber());
        joPOLine.set("Description", porow.getDescription());
        joPOLine.set("Note", porow.getNote());
        joPOLine.set("INote", porow.getINote());

        joPOLine.set("Cost", porow.getBuyPrice());
        joPOLine.set("CommissionPercent", porow.getCommission());
        joPOLine.set("CommissionPD", porow.getCommissionPD());
        joPOLine.set("Overage", porow.getOverage());
        joPOLine.set("OveragePercent", porow.getOveragePercent());
        joPOLine.set("NetPrice", porow.getNetPrice());
        joPOLine.set("SellPrice", porow.getSellPrice());
        joPOLine.set("Profit", porow.getMargin());

        // A row with splits lists its split lines instead of its own shipment and invoice lines;
        // only rows without splits report those.
        if (porow.getSplits() != null && !porow.getSplits().isEmpty())
        {
            JArray aSplitLines = new JArray();
            joPOLine.set("SplitLines", aSplitLines);
            for (ITransactionSetRow splitrow : porow.getSplits())
                aSplitLines.add(getPOLine(splitrow, hsShipmentLine, hsInvoiceLine));
        }
        else 
        {
            // Shipment lines appear only when the row has a shipment list and the request asked
            // for ShipmentLine.
            if (porow.getShipments() != null && !hsShipmentLine.isEmpty())
            {
                JArray aShipLines = new JArray();
                joPOLine.set("ShipmentLines", aShipLines);
                for (CHSC_SHIPMENTLINE sl : porow.getShipments())
                {
                    JObject joShipLine = new JObject();
                    aShipLines.add(joShipLine);

                    // always send these...
                    joShipLine.set("DateType", sl.getDateTypeS());
                    joShipLine.set("SO", sl.getMFGOrder());
                    joShipLine.set("Catalog", sl.getPartNumber());
                    joShipLine.set("Quantity", sl.getQuantityShipped());
                    
                    // Date type 1 reports the schedule date and warehouse, type 2 the shipped date
                    // with warehouse, SCAC and tracking number; any other type keeps only the four
                    // common fields.
                    switch (sl.getDateType())
                    {
                        case 1:
                            joShipLine.set("Date", Styles.getInstance().DFormat(sl.getScheduleDate()));
                            joShipLine.set("Warehouse", sl.getMFGWHSEID());
                            break;
                        case 2:
                            joShipLine.set("Date", Styles.getInstance().DFormat(sl.getDateShipped()));
                            joShipLine.set("Warehouse", sl.getMFGWHSEID());
                            joShipLine.set("SCAC", sl.getSCAC());
                            joShipLine.set("Tracking", sl.getProNumber());
                            break;
                        default:
                            break;
                    }
                }
            }
            // Invoice lines need both a non-null invoice list and a non-empty InvoiceLine request.
            if (porow.getInvoices() != null && !hsInvoiceLine.isEmpty())
            {
                JArray aInvoiceLines = new JArray();
                joPOLine.set("InvoiceLines", aInvoiceLines);
                for (CHSC_INVOICELINE sl : porow.getInvoices())
                {
                    JObject joInvoiceLine = new JObject();
                    aInvoiceLines.add(joInvoiceLine);
                    // always send these...
                    joInvoiceLine.set("InvoiceDate", Styles.getInstance().DFormat(sl.getInvoice().getInvoiceDate()));
                    joInvoiceLine.set("InvoiceNumber", sl.getInvoice().getInvoiceNumber());
                    joInvoiceLine.set("DBID", sl.getInvoice().getDBID());
                    joInvoiceLine.set("InvoiceID", sl.getInvoice().getInvoiceID());
                    joInvoiceLine.set("InvoiceKind", sl.getInvoice().getBuySell());
                    joInvoiceLine.set("InvoiceSell", sl.getNetPrice());
                    joInvoiceLine.set("Quantity", sl.getQuantity());
                }
            }
        }
        return joPOLine;
    }
    
    /**
     * Chooses one of three lookups by what the request supplies and returns the response with an
     * OrderTS array, or with an Error key when validation fails.
     */
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
    {
        UserContext context = ctx.getUserContext();
        
        String strDBID = jRequest.getStringForKey("DBID");
        // POID, ParentID and ParentType are parsed from strings; the zero checks below treat 0 as
        // not supplied.
        int nPOID = norian.math.Integer.parse(jRequest.getStringForKey("POID"));

        String strParentDBID = jRequest.getStringForKey("ParentDBID");
        int nParentID = norian.math.Integer.parse(jRequest.getStringForKey("ParentID"));
        int nParentType = norian.math.Integer.parse(jRequest.getStringForKey("ParentType"));
        
        HashSet<String> hsOrderHeader = getHSFromList(jRequest, "OrderHeader");
        HashSet<String> hsOrderLine = getHSFromList(jRequest, "OrderLine");
        HashSet<String> hsShipmentLine = getHSFromList(jRequest, "ShipmentLine");
        HashSet<String> hsInvoiceLine = getHSFromList(jRequest, "InvoiceLine");
        HashSet<String> hsSpecifiers = getHSFromList(jRequest, "Specifiers");
        HashSet<String> hsAccounts = getHSFromList(jRequest, "Accounts");
        HashSet<String> hsDeltas = getHSFromList(jRequest, "Deltas");
        HashSet<String> hsReleaseSummary = getHSFromList(jRequest, "ReleaseSummary");
        HashSet<String> hsUserTags = getHSFromList(jRequest, "UserTag");
        
        // OrderHeader is required on all three paths; without it nothing is searched.
        if (hsOrderHeader.isEmpty())
        {
            jResponse.set("Error", "Must specify OrderHeader=");
            return jResponse;
        }
        
        // The direct path needs both a DBID and a non-zero POID and returns at most one order.
        if (!NString.isBlank(strDBID) && nPOID != 0)
        {
        	JBigArray aLR = new JBigArray();
            jResponse.set("OrderTS", aLR);
            
            // A null transaction set leaves OrderTS as an empty array, with no error.
            ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, strDBID, nPOID);
            if (tset != null)
                aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
        }
        else if (NString.isBlank(strParentDBID) || nParentID == 0)
        {
        	JBigArray aLR = new JBigArray();
            jResponse.set("OrderTS", aLR);
        	
            // do find...
            POFindPanel pnl = new POFindPanel();
            IControlNWW ctrlFind = (IControlNWW) pnl.getNWWComponent();
            ContentFactory cf = new ContentFactory(new ControlSuppression(ctx.getUserContext(), null), new XMLNode());
            ControlRegistry cr = new ControlRegistry();
            cr.setUserContext(context);
            // The panel's controls must be initialised before setFromJSON, which writes into the
            // panel's control registry.
            ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
            setFromJSON(ctrlFind.getControlRegistry(), jRequest);

            // A key search skips both date checks; otherwise a timeframe is required, and it must
            // pass the two-year test.
            if (!bHasKeySearch) {
				if (!bHasTimeframe) {
	            	// This error also returns the accepted date formats, date keys and key-search
	            	// keys so the caller can correct the request.
	            	jResponse.set("Error", "Must provide a valid Date timeframe or Key Search field in Find Object. Date timeframe must be within a 2 year timeframe and format must NOT include time and must be Start:End");
		        	jResponse.set("ValidDateFormats", getDateFormats());
		        	jResponse.set("ValidDateOptions", getDateOptions());
		        	jResponse.set("ValidKeySearchOptions", getKeySearchOptions());
		            return jResponse;
	            } else if (!bHasValidDate) {
	            	jResponse.set("Error", "Date timeframe must be within a 2 year timeframe.");
		            return jResponse;
	            }
			}
            
            POFind find = new POFind(context.getDBContext());
            // The count only feeds the progress messages; the rows come from doSearch on the same
            // control.
            int nCount = find.getCount(ctrlFind, context);
            int nRow = 0;
            int nLastPercent = -1;
            
	        mon.setStatus(0, "Loading " + nCount + " orders from server.");
	        for (CHSC_PO po : find.doSearch(ctrlFind, context)) {
	            // When a stop is requested, the orders gathered so far are returned without an
	            // error.
	            if (mon.isStopNowCalled()) 
	            	return jResponse;
	            nRow++;
	            // Percent done in integer math: with 250 orders, row 3 gives 300 / 250 = 1.
	            int nThisPercent = (nRow * 100) / nCount;
	            if (nThisPercent != nLastPercent)
	                mon.setStatus(nThisPercent, "Processing PO# " + po.getPONumber());
	            
	            ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po);
	            if (tset != null)
	                aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
            }
        }
        else
        {
        	JBigArray aLR = new JBigArray();
            jResponse.set("OrderTS", aLR);
            
            // do parent...
            CHSC_PO pos[] = CHSC_PO_Factory.getInstance().getMatchingRows(context, nParentType, strParentDBID, nParentID);
            for (CHSC_PO po : pos) 
            {
            	ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
                if (tset != null)
                    aLR.add(getJSON(context, jRequest, tset, hsOrderHeader, hsOrderLine, hsShipmentLine, hsInvoiceLine, hsSpecifiers, hsAccounts, hsDeltas, hsReleaseSummary, hsUserTags));
            }
        }
        
        return jResponse;
    }
    
    /**
     * Accepts either a JSON array or a comma-separated string; a missing key yields an empty set,
     * which turns that section off. "PONumber, Status" becomes {"PONumber", "Status"}.
     */
    HashSet getHSFromList(JObject jRequest, String strKey)
    {
        HashSet<String> hs = new HashSet<String>();
        
        if (jRequest.getArrayForKey(strKey) != null)
        {
            JArray a = jRequest.getArrayForKey(strKey);
            // Null array entries are skipped, and array items are kept as given, not trimmed.
            for (int n = 0; n < a.getSize(); n++)
                if (a.getString(n) != null)
                    hs.add(a.getString(n));
        }
        else if (jRequest.getStringForKey(strKey) != null)
        {
            // String items are trimmed, so spaces after commas do not end up in the field names.
            for (String strI : NString.splitBy(jRequest.getStringForKey(strKey), ','))
                hs.add(strI.trim());
        }
        
        return hs;
    }
    
    public boolean hasKeyOptionSearch(JObject jFind) {
    	for (String str : jFind.getKeys())
            if (isKeySearchField(str)) {
            	// remove * and check if blank
            	String strValue = jFind.getStringForKey(str);
            	// Wildcards are removed first, so a value made only of asterisks, such as "**",
            	// does not count as a key search.
            	strValue = NString.replaceAll(strValue, "*", "");
            	// Any key-search field with a non-blank value makes this a key search.
            	if (!NString.blank(strValue))
            		return true;
            }
    	return false;
    }
    
	public boolean isKeySearchField(String strDate)
    {
        // Exact match against aKeySearchOptions through NString.equals.
        for (String strOption : aKeySearchOptions)
            if (NString.equals(strOption, strDate))
                return true;
        return false;
    }
    
    public boolean isValidDate(String strDate)
    {
        // Exact match against aDateOptions through NString.equals.
        for (String strOption : aDateOptions)
            if (NString.equals(strOption, strDate))
                return true;
        return false;
    }

    /**
     * Lists aDateOptions in array order, for the ValidDateOptions part of the error response.
     */
    public JArray getDateOptions()
    {
        JArray jDates = new JArray();
        for (String strOption : aDateOptions)
            jDates.add(strOption);
        return jDates;
    }
    
    /**
     * Lists aDateFormats in array order, for the ValidDateFormats part of the error response.
     */
    public JArray getDateFormats()
    {
        JArray jDates = new JArray();
        for (String strOption : aDateFormats)
            jDates.add(strOption);
        return jDates;
    }
    
    /**
     * Lists aKeySearchOptions in array order, for the ValidKeySearchOptions part of the error
     * response.
     */
    public JArray getKeySearchOptions()
    {
        JArray jDates = new JArray();
        for (String strOption : aKeySearchOptions)
            jDates.add(strOption);
        return jDates;
    }
}
