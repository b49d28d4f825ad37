/*
 * Builds the search conditions for a purchase order find panel. The constructor registers a long
 * list of captioned fields, each paired with an SQL condition template. The templates carry
 * $-prefixed slots and are handed to the FindPanelComponents base class. Four fields (backlog,
 * written off, min and max hold price) are registered with empty patterns. Instead, isKeeper reads
 * them for each loaded CHSC_PO, loading the closed status id once per instance and chaining those
 * tests so that the first failing test decides. The small add…Field helpers wrap order-specific
 * selector widgets and register them by caption.
 */
package ingen.oasis.orders;

import ingen.oasis.core.FindPanelComponents;
import ingen.oasis.core.find.ComboRelStatus;
import ingen.oasis.core.find.Join;
import ingen.oasis.core.find.LabeledCheckBox;
import ingen.oasis.core.find.LabeledField;
import ingen.oasis.core.find.LabeledNumberField;
import ingen.oasis.core.find.SelectOrderFreightType;
import ingen.oasis.core.find.SelectOrderStatus;
import ingen.oasis.core.find.SelectPOType;
import ingen.oasis.core.find.SelectResellCompany;
import ingen.oasis.core.find.SpecifierRole_OrderCondition;
import ingen.oasis.orders.feature.Find_CommissionedBuySell;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.Util;
import istad.chs.specialization.Specialization;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import norian.math.BDMath;

public class POFindPanelComponents extends FindPanelComponents {

    /**
     * Stays true until the first isKeeper call. That call clears it whether or not a closed status
     * is found, so the lookup never repeats for this instance.
     */
    boolean bInitKeepers = true;
    /**
     * Closed status id loaded by isKeeper. It keeps the int default 0 when getClosedStatus returns
     * null, and isBacklogKeeper compares each order's status against it.
     */
    int nClosed;

    /**
     * Registered in the constructor with an empty pattern, so it adds no SQL. isKeeper reads its
     * selection instead.
     */
    LabeledCheckBox cbBacklog;
    
    /**
     * Hold price bounds, also registered with empty patterns. A value of zero leaves that bound
     * out of isKeeper entirely.
     */
    LabeledNumberField lnfMinHold;
    LabeledNumberField lnfMaxHold;

    /**
     * Checked in isKeeper only after the backlog test has kept the order.
     */
    LabeledCheckBox cbOrders_writtenoff;

    /**
     * Each of these helpers builds its widget with the caption plus a trailing space as the label,
     * but registers it under the bare caption.
     */
    public void addRelStatusField(String strCaption, String strPattern) {
        ComboRelStatus lcb = new ComboRelStatus(strCaption + " ", strPattern);
        addComponent(strCaption, lcb);
	}
	
    /**
     * Same construction as addRelStatusField, with the order status selector. The constructor uses
     * it for "Status" against $T.Status IN $A.
     */
    public void addOrderStatusField(String strCaption, String strPattern) {
        SelectOrderStatus lf = new SelectOrderStatus(strCaption + " ", strPattern);
        addComponent(strCaption, lf);
	}

    /**
     * Used for "Freight Type" against $T.FreightType IN $A.
     */
    public void addOrderFreightTypeField(String strCaption, String strPattern) {
        SelectOrderFreightType lf = new SelectOrderFreightType(strCaption + " ", strPattern);
        addComponent(strCaption, lf);
	}

    /**
     * Used for "ResellCompany" against $T.BSID IN $A.
     */
    public void addResellCompany(String strCaption, String strPattern) {
        SelectResellCompany lf = new SelectResellCompany(strCaption + " ", strPattern);
        addComponent(strCaption, lf);
	}

    /**
     * Used for "Order Type" against $T.OrderType IN $A.
     */
    public void addPOTypeField(String strCaption, String strPattern) {
        SelectPOType lf = new SelectPOType(strCaption + " ", strPattern);
        addComponent(strCaption, lf);
	}

    /**
     * Text field for PO numbers whose LIKE operand is rewritten before use; only addPOTextField
     * creates it.
     */
    public class POLabeledField extends LabeledField {
        public POLabeledField(String strCaption, String strPattern) {
			super(strCaption, strPattern);
		}

        /**
         * Overrides the LabeledField hook that builds the soft LIKE operand. For input 12*A the
         * replace step gives 12%A%, which is then passed through Util.conditionPONP and returned.
         * A null input would throw at the replace call.
         */
        public String getConditionSoftLikeValue(String strValue) {

           // '*' acts as a wildcard and the value is matched as a prefix
           strValue = strValue.replace('*', '%')  + "%";
           // Conditioning happens after the wildcards are added, so Util.conditionPONP receives
           // the '%' characters as well. The result is matched against ConditionedPONumber in the
           // "PO#" pattern.
           strValue = Util.conditionPONP(strValue);
           return strValue;
		}
	}

	/**
	 * Unlike the other helpers, this one returns the widget it registered.
	 */
	public LabeledField addPOTextField(String strCaption, String strPattern) {
        POLabeledField lf = new POLabeledField(strCaption + " ", strPattern);
        addComponent(strCaption, lf);
		return lf;
	}
	
    /**
     * Returns whether a loaded object passes the Java-side filters. Any object that is not a
     * CHSC_PO is kept unchanged. For a PO the backlog test runs first, then written off, min hold
     * and max hold. Each later test runs only while bKeeper is still true. Example: with backlog
     * ticked and a min hold of 500, an order that fails the backlog test never reaches the hold
     * comparison.
     */
    public boolean isKeeper(UserContext context, DBObject dbo) throws SQLException {
        boolean bKeeper = true;

        // Runs on the first call only and uses the context's connection. If no closed status comes
        // back, nClosed stays 0 and the flag is still cleared, so there is no retry.
        if (bInitKeepers) {
            bInitKeepers = false;

            CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
            if (status != null) {
                nClosed = status.getStatusID();
            }
        }

        // The hold fields treat zero as unset. Only a non-zero value switches on the matching
        // check against getTotalPriceOnHold.
        if (dbo instanceof CHSC_PO) {
            CHSC_PO po = (CHSC_PO) dbo;

            // Backlogged Orders
            if (cbBacklog.isSelected()) bKeeper = isBacklogKeeper(context, po);
            // Written Off Orders
            if (bKeeper && cbOrders_writtenoff.isSelected()) bKeeper = isOrdersWrittenOffKeeper(context, po);
            
            // Min Hold Order
            if(bKeeper && !BDMath.isZero(lnfMinHold.getBigDecimalValue())) bKeeper = isMinHoldKeeper(context, po, lnfMinHold.getBigDecimalValue());
            // Max Hold Order
            if(bKeeper && !BDMath.isZero(lnfMaxHold.getBigDecimalValue())) bKeeper = isMaxHoldKeeper(context, po, lnfMaxHold.getBigDecimalValue());
        }

        return bKeeper;
    }

    /**
     * Keeps an order that is neither closed nor canceled and still has money open, where open is
     * the total sell price minus the invoiced price. Example: sell 1000, invoiced 1000, due 0
     * drops the order. The same order with 50 due is kept. Sell 1000 with 600 invoiced is kept
     * whatever the amount due.
     */
    boolean isBacklogKeeper(UserContext context, CHSC_PO po) throws SQLException {
        boolean bKeeper = true;

        // Relies on nClosed, so isKeeper's one-time lookup must already have run. Called before
        // that, the comparison is against 0.
        if (po.getStatus() == nClosed) {
           bKeeper = false;
        }
        else if (po.isCanceledOrder()) {
           bKeeper = false;
        }
        else {
            BigDecimal bdPO = po.getTotalSellPrice();
            BigDecimal bdInvoices = po.getInvoicePrice(context);
            BigDecimal bdDue = po.getAmountDue(context);
            // Uses the istad BDMath subtract, which is separate from the norian BDMath imported
            // above. A null result drops the order before the amount due is considered.
            BigDecimal bdOpen = istad.math.BDMath.subtract(bdPO, bdInvoices);
            if (bdOpen == null) {
                bKeeper = false;
            }
            else if (bdDue == null) {
                bKeeper = true;
            }
            else {
                // The order is dropped only when both amounts are at or below zero; either one
                // positive keeps it. Values go through doubleValue, so BigDecimal scale plays no
                // part.
                if (bdOpen.doubleValue()  <= 0 && bdDue.doubleValue() <= 0 ) {
                    bKeeper = false;
                }
                else {
                    bKeeper = true;
                }
            }
        }
        return bKeeper;
    }

    /**
     * Keeps a non-canceled order whose on-hold total is at least bd. Example: bd 500 keeps orders
     * with 750 or exactly 500 on hold and drops one with 499. An order with zero or null on hold
     * is dropped whatever bd is.
     */
    boolean isMinHoldKeeper(UserContext context, CHSC_PO po, BigDecimal bd) throws SQLException {
        boolean bKeeper = true;

        if (po.isCanceledOrder()) {
            bKeeper = false;
        }
        else {
            BigDecimal bdPO = po.getTotalPriceOnHold();
            // A zero on-hold amount counts as no hold, so such orders never pass either hold
            // bound.
            if (bd == null || bdPO == null || bdPO.doubleValue() == 0.0)
                bKeeper = false;
            else 
                bKeeper = bdPO.compareTo(bd) >= 0;
        }
        return bKeeper;
    }

    /**
     * Mirror of isMinHoldKeeper with an upper bound. bd 500 keeps orders with 500 or 120 on hold
     * and drops one with 501. Zero holds are rejected before the compare, so a max bound never
     * lets through orders that have nothing on hold.
     */
    boolean isMaxHoldKeeper(UserContext context, CHSC_PO po, BigDecimal bd) throws SQLException {
        boolean bKeeper = true;

        if (po.isCanceledOrder()) {
            bKeeper = false;
        }
        else {
            BigDecimal bdPO = po.getTotalPriceOnHold();
            if (bd == null || bdPO == null || bdPO.doubleValue() == 0.0)
                bKeeper = false;
            else
                bKeeper = bdPO.compareTo(bd) <= 0;
        }
        return bKeeper;
    }
    

    /**
     * Keeps a non-canceled order that is closed yet still has a positive amount due. Example:
     * closed with 25 due is kept, while closed with 0 due, or open with 25 due, is dropped. It
     * fetches the closed status itself on each call rather than reading nClosed.
     */
    boolean isOrdersWrittenOffKeeper(UserContext context, CHSC_PO po) throws SQLException {
        boolean bKeeper = true;
        CHSC_PO_STATUS status = null;

        if (status == null) {
            try {
                status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
            }
            catch (Exception ex) {
            }

            // The conditions short-circuit from left to right. A null status drops the order
            // before getStatusID is reached, and getAmountDue is queried only for non-canceled
            // closed orders.
            if (status == null || po.isCanceledOrder() || po.getStatus() != status.getStatusID() || po.getAmountDue(context).doubleValue() <= 0.0) {
                bKeeper = false;
            }
            else {
                bKeeper = true;
            }
        }
        return bKeeper;
    }

    /**
     * Registers every search field. The closed status is read first because the
     * "ActiveProjectBilling" pattern embeds its id as a literal. If the lookup throws, the
     * exception is logged and that one field is skipped.
     */
    public POFindPanelComponents() {
        CHSC_PO_STATUS statusClosed = null;
        try {
            Connection conn = DBLogin.getAnyConnection();
            statusClosed = CHSC_PO_STATUS.getClosedStatus(conn);
        }
        catch (Exception ex) {
            Debug.log(ex);
        }

        // Join onto the order's lines under the alias "line", keyed on DBID and POID. It is passed
        // to Part Number, Fixture Type, Released Date, Manufacturer and Parent Manufacturer, whose
        // patterns name line.* columns directly. Patterns that run their own subquery define
        // "line" themselves and don't take it.
        Join jLine = new Join("CHSC_POLINE", "line"
			, "po.DBID=line.DBID AND po.POID = line.POID");

        // Empty patterns. These four widgets contribute no SQL and are read back through their
        // fields in isKeeper.
        cbBacklog = addYNField("Backlog", ""); 
        cbOrders_writtenoff = addYNField("Written Off", ""); 

        lnfMinHold = addNumberField("Min Hold Price", "");
        lnfMaxHold = addNumberField("Max Hold Price", "");

        addWorkgroupField("Workgroup", "$T.CreateTerritoryID IN $A");
        addTextField("Invoice#", "$T.InvoiceNumber like $L");
        addTextField("Project", "$T.Project like $L");
        // Goes through POLabeledField, so '*' in the typed value becomes '%' and a trailing '%' is
        // added before the conditioned PO number is matched.
        addPOTextField("PO#", "$T.ConditionedPONumber like $L");

        // Numeric field that matches in three ways: ASO by LIKE, a BuySell 'Y' order whose own
        // POID equals the number, or a BuySell 'R' order whose ParentID equals it.
        addNumberField("ASO", "($T.ASO like $L OR ($T.BuySell='Y' AND $T.POID=$V) OR ($T.BuySell='R' AND $T.ParentID=$V))");

        // Matches when some shipment line's MFGOrder fits the value. The line may belong to a
        // ParentType 2 shipment whose parent keys point at this order, or to a shipment of an
        // order whose ParentDBID and ParentID point at this order. Here "line" is the subquery's
        // shipment line, not jLine.
        addTextField("MFG SO#", 
        		" ((SELECT COUNT(*) " +
        		 " FROM CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
        		 " WHERE ship.DBID = line.DBID " +
        		 " AND ship.ShipmentID = line.ShipmentID " +
        		 " AND ship.ParentType = 2 " + 
        		 " AND ship.ParentDBID = $T.DBID " +
        		 " AND ship.ParentID = $T.POID " +
        		 " AND line.MFGOrder like $L " +
        		 " ) > 0 " +  		 
        		 " OR " +
        		 " (SELECT COUNT(*) " +
        		 " FROM CHSC_PO poV, CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
        		 " WHERE ship.DBID = line.DBID " +
        		 " AND ship.ShipmentID = line.ShipmentID " +
        		 " AND ship.ParentType = 2 " + 
        		 " AND ship.ParentDBID = poV.DBID " +
        		 " AND ship.ParentID = poV.POID " +
        		 " AND poV.ParentDBID = $T.DBID " +
        		 " AND poV.ParentID = $T.POID " +
        		 " AND line.MFGOrder like $L " +
        		 " ) > 0 " + 
        		 ")");  

        // Same two-level shipment search as "MFG SO#", but on PRONumber.
        addTextField("Tracking", 
        		" ((SELECT COUNT(*) " +
        		 " FROM CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
        		 " WHERE ship.DBID = line.DBID " +
        		 " AND ship.ShipmentID = line.ShipmentID " +
        		 " AND ship.ParentType = 2 " + 
        		 " AND ship.ParentDBID = $T.DBID " +
        		 " AND ship.ParentID = $T.POID " +
        		 " AND line.PRONumber like $L " +
        		 " ) > 0 " +  		 
        		 " OR " +
        		 " (SELECT COUNT(*) " +
        		 " FROM CHSC_PO poV, CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
        		 " WHERE ship.DBID = line.DBID " +
        		 " AND ship.ShipmentID = line.ShipmentID " +
        		 " AND ship.ParentType = 2 " + 
        		 " AND ship.ParentDBID = poV.DBID " +
        		 " AND ship.ParentID = poV.POID " +
        		 " AND poV.ParentDBID = $T.DBID " +
        		 " AND poV.ParentID = $T.POID " +
        		 " AND line.PRONumber like $L " +
        		 " ) > 0 " + 
        		 ")");  

    	// The pattern is only the range slot, applied to DONOTSHIPBEFORE. The paired YN field
    	// tests only that some date is set; the same arrangement is repeated for REQUIREDONSITE.
    	addDateRange("Do Not Ship Before", " $C", "$T.DONOTSHIPBEFORE");
        addYNField("Has Do Not Ship Before", " $T.DONOTSHIPBEFORE is not NULL");

    	addDateRange("Required On Site", " $C", "$T.REQUIREDONSITE");
        addYNField("Has Required On Site", " $T.REQUIREDONSITE is not NULL ");

    	// A shipment line counts here when PRONumber compares greater than the empty string, which
    	// excludes both NULL and ''. Shipments of this order and of its child orders are checked.
    	addYNField("Has Shipped", 
		" ((SELECT COUNT(*) " +
		 " FROM CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = $T.DBID " +
		 " AND ship.ParentID = $T.POID " +
		 " AND line.PRONumber > '' " +
		 " ) > 0 " +  		 
		 " OR " +
		 " (SELECT COUNT(*) " +
		 " FROM CHSC_PO poV, CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = poV.DBID " +
		 " AND ship.ParentID = poV.POID " +
		 " AND poV.ParentDBID = $T.DBID " +
		 " AND poV.ParentID = $T.POID " +
		 " AND line.PRONumber > '' " +
		 " ) > 0 " + 
		 ")");  

    	// Line-level opposite of "Has Shipped": it looks for a shipment line whose PRONumber is
    	// empty or NULL. An order with both kinds of lines matches both fields.
    	addYNField("Has Schedule", 
		" ((SELECT COUNT(*) " +
		 " FROM CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = $T.DBID " +
		 " AND ship.ParentID = $T.POID " +
		 " AND (line.PRONumber = '' OR line.PRONumber IS NULL) " +
		 " ) > 0 " +  		 
		 " OR " +
		 " (SELECT COUNT(*) " +
		 " FROM CHSC_PO poV, CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = poV.DBID " +
		 " AND ship.ParentID = poV.POID " +
		 " AND poV.ParentDBID = $T.DBID " +
		 " AND poV.ParentID = $T.POID " +
		 " AND (line.PRONumber = '' OR line.PRONumber IS NULL) " +
		 " ) > 0 " + 
		 ")");  

    	// True only when neither this order nor any child order has a shipment line at all. Unlike
    	// the two fields above, it has no PRONumber test and joins its subqueries with AND.
    	addYNField("No Schedule", 
		" ((SELECT COUNT(*) " +
		 " FROM CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = $T.DBID " +
		 " AND ship.ParentID = $T.POID " +
		 " ) = 0 " +  		 
		 " AND " +
		 " (SELECT COUNT(*) " +
		 " FROM CHSC_PO poV, CHSC_SHIPMENT ship, CHSC_SHIPMENTLINE line " +
		 " WHERE ship.DBID = line.DBID " +
		 " AND ship.ShipmentID = line.ShipmentID " +
		 " AND ship.ParentType = 2 " + 
		 " AND ship.ParentDBID = poV.DBID " +
		 " AND ship.ParentID = poV.POID " +
		 " AND poV.ParentDBID = $T.DBID " +
		 " AND poV.ParentID = $T.POID " +
		 " ) = 0 " + 
		 ")");  

		// Matches when any RMA request filed against this order has a RequestNO fitting the value.
		addTextField("RMA#", 
			"(" +
			"SELECT COUNT(*) " +
			"FROM CHSC_PO_RMA sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.RequestNO like $L" +
			") > 0");	
		addTextField("End User PO#", "$T.EndCustomerPONumber like $L");
		addTextField("Project", "$T.Project like $L");
		addDateRange("Timeframe", "$C", "$T.EntryDate");

		// Matches when any delta row for one of the order's lines has a CHANGEDATE inside the
		// range. Rows are tied by DBID, POID and LINENUMBER.
		addDateRange("DeltaTimeframe",
			"(SELECT COUNT(*)"
			+ "FROM CHSC_POLINE pl, CHSC_POLINE_DELTA pld "
			+ "WHERE $T.DBID = pl.DBID AND pl.DBID = pld.DBID "
			+ "AND $T.POID = pl.POID AND pl.POID = pld.POID "
			+ "AND pl.LINENUMBER = pld.LINENUMBER "
			+ "AND $C) > 0  ",
			"pld.CHANGEDATE"
		);

		// Matches when any line's manufacturer has a ProductType among the chosen values.
		addProductTypeField("Mfg Product Type", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_POLINE line, CHSC_MANUFACTURERS m " +
			" WHERE $T.DBID = line.DBID " +
			" AND $T.POID = line.POID " +
			" AND line.ManufacturerID = m.ManufacturerID " +
			" AND (m.ProductType IN $A)) > 0");

		addRelStatusField("Release Status", "$T.ReleaseStatus IN $A");

		// LockedBy > '' holds for any non-empty value, and fails for NULL and ''.
		addYNField("Locked", "$T.LockedBy > ''");

		addTextField("Notes", "$T.PONotes like $L");

		addTextField("Internal Notes", "$T.InternalNotes like $L");

		addTextField("PO Dispute Notes", "$T.PDisputeNotes like $L");

		// The '%' placed before the $L slot lets the description match with any text in front of
		// the typed value. AttNote below does the same for the Note column.
		addTextField("AttDescription", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_ATTACHMENTS sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.Description like '%'+$L) > 0");	

		addTextField("AttNote", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_ATTACHMENTS sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.Note like '%'+$L) > 0");	

		// Compares characters 7 to 9 of TagKey, trimmed, with the chosen value. AttCategory below
		// reads characters 4 to 6 the same way.
		addAttachmentColor("AttColor",
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_ATTACHMENTS sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND TRIM(SUBSTRING(sp.TagKey,7,3)) = $V) > 0 ");	

		addAttachmentCategory("AttCategory",
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_ATTACHMENTS sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND TRIM(SUBSTRING(sp.TagKey,4,3)) = $V) > 0 ");	

		// Counts order contacts whose Role differs from the application's direct-customer role and
		// whose DistributorID is above a blank. The quoted role is built once, when the
		// constructor runs. NoSpecifier below uses the same subquery with = 0, so the two fields
		// split orders between them.
		addYNField("HasSpecifier",
			"("  +
			"SELECT COUNT(*) FROM CHSC_POCONTACT sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.Role <> " + DBObject.quote(Specialization.getApplication().getDirectCustomer()) + 
			" AND sp.DistributorID > ' ' ) > 0");

        // The outer join leaves d.DistributorID NULL for a contact whose DistributorID matches no
        // distributor row. Such a contact with a non-blank free-form description makes the order
        // match.
        addYNField("UnknownSpecifier",
				"("  +


			"SELECT COUNT(*) FROM CHSC_POCONTACT sp" +
                        	" LEFT OUTER JOIN CHSC_DISTRIBUTORS d "+
                                " ON sp.DistributorID = d.DistributorID "+
                                " WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
                        " AND d.DistributorID IS NULL AND FreeFormDescription > ' ' ) > 0");

				addYNField("NoSpecifier",
				"("  +
		"SELECT COUNT(*) FROM CHSC_POCONTACT sp " +
		" WHERE sp.DBID = $T.DBID " +
		" AND sp.POID = $T.POID " +
		" AND sp.Role <> " + DBObject.quote(Specialization.getApplication().getDirectCustomer()) + 
		" AND sp.DistributorID > ' ' ) = 0");


        // Registered only when the closed status was found. It matches a BuySell 'Y' order with a
        // non-zero ParentID that is not closed. The order must also have BillNow 'Y', or share its
        // parent with some order (itself included) that has an invoice.
        if ( statusClosed!= null ) {
             addYNField("ActiveProjectBilling",
                 "BuySell = 'Y' AND $T.ParentID <> 0 AND $T.Status <> " + statusClosed.getStatusID() +
                  "AND ($T.BillNow='Y' " +
                  "  OR " +
                  "  (SELECT COUNT(*) " +
                  "    FROM CHSC_PO c, CHSC_INVOICE i " +
                  "    WHERE c.ParentDBID = $T.ParentDBID " +
                  "    AND c.ParentID = $T.ParentID " +
                  "    AND c.DBID = i.ParentDBID " +
                  "    AND c.POID = i.ParentID " +
                  "  ) > 0)");
        }

        addYNField("BillNow", "$T.BillNow = 'Y' ");

        // Together with the next three fields, this splits orders by BuySell: NULL, '' or 'N'
        // here, then 'Y', 'R' and 'C'.
        addYNField("Commissioned", "($T.BuySell IS NULL OR $T.BuySell IN ('', 'N'))");
        addYNField("Sell", "$T.BuySell = 'Y'");
        addYNField("Buy", "$T.BuySell = 'R'");
        addYNField("Consolidation", "$T.BuySell = 'C'");
        // Added as a ready-built component rather than through a pattern helper.
        addComponent("CommissionedSellBuy", new Find_CommissionedBuySell());

        // Matches an order cancelled as a whole (UpdateAction 'C') or one with at least one line
        // whose QuantityCode is '0'. "Has Cancelled" below keeps only the line test.
        addYNField("Cancelled", 
        		" ($T.UpdateAction = 'C' " +
        		" OR (" +
        		"    SELECT COUNT(*)" +
        		"    FROM CHSC_POLINE l" +
        		"    WHERE $T.DBID = l.DBID" +
        		"    AND $T.POID = l.POID" +
        		"    AND QuantityCode = '0' " +
        		" ) > 0 )");

        addYNField("Has Cancelled", 
        		" ( " +
        		"   SELECT COUNT(*) " +
        		"   FROM CHSC_POLINE l " +
        		"   WHERE $T.DBID = l.DBID " +
        		"   AND $T.POID = l.POID " +
        		"   AND QuantityCode = '0' " +
        		" ) > 0 ");

        // Requires the order itself not to be 'C' and at least one line whose QuantityCode is L,
        // '', ' ', 4, N or NULL. An order whose lines all carry other codes does not match.
        addYNField("Not Cancelled", 
        		" ($T.UpdateAction <> 'C'" +
        		" AND (" + 
        		" SELECT COUNT(*)" +
        		" FROM CHSC_POLINE l" +
        		" WHERE $T.DBID = l.DBID" +
        		" AND $T.POID = l.POID" +
                "   AND (QuantityCode IN ('L', '', ' ', '4', 'N') OR QuantityCode IS NULL)" +
        		" ) > 0)");
   
        // Looks for a line whose QuantityCode trims to empty and whose Commission equals '0'. The
        // next two fields do the same for Overage and Markup.
        addYNField("ZeroCommissionItem", 
        		" ( " +
        		"   SELECT COUNT(*) " +
        		"   FROM CHSC_POLINE l " +
        		"   WHERE $T.DBID = l.DBID " +
        		"   AND $T.POID = l.POID " +
                "   AND RTRIM(l.QuantityCode) = '' " + 
        		"   AND Commission = '0' " +
        		" ) > 0 ");

        addYNField("ZeroOverageItem", 
        		" ( " +
        		"   SELECT COUNT(*) " +
        		"   FROM CHSC_POLINE l " +
        		"   WHERE $T.DBID = l.DBID " +
        		"   AND $T.POID = l.POID " +
                "   AND RTRIM(l.QuantityCode) = '' " + 
        		"   AND Overage = '0' " +
        		" ) > 0 ");

        addYNField("ZeroMarginItem", 
        		" ( " +
        		"   SELECT COUNT(*) " +
        		"   FROM CHSC_POLINE l " +
        		"   WHERE $T.DBID = l.DBID " +
        		"   AND $T.POID = l.POID " +
                "   AND RTRIM(l.QuantityCode) = '' " + 
        		"   AND Markup = '0' " +
        		" ) > 0 ");
   
        // Only orders whose BuySell is NULL or anything other than 'Y' qualify. They match when
        // some line has QuantityCode 'R'.
        addYNField("HasRMA",
		" (" +
		"SELECT COUNT(*)" +
		"    FROM CHSC_POLINE l" +
		"    WHERE $T.DBID = l.DBID" +
        "    AND $T.POID = l.POID" +
        "    AND ($T.BuySell IS NULL" +
        "         OR $T.BuySell <> " + DBObject.quote("Y") + ")" +
        "    AND l.QuantityCode = " + DBObject.quote("R") + 
         " ) > 0 ");

        // As HasRMA, and in addition the RMA line rows filed against this order and against its
        // parent must total zero.
        addYNField("RMARequested",
		" (" +
		"SELECT COUNT(*)" +
		"    FROM CHSC_POLINE l" +
		"    WHERE $T.DBID = l.DBID" +
        "    AND $T.POID = l.POID" +
        "    AND ($T.BuySell IS NULL" +
        "         OR $T.BuySell <> " + DBObject.quote("Y") + ")" +
        "    AND l.QuantityCode = " + DBObject.quote("R") +
        "   AND (" +
        "      SELECT COUNT(*) FROM CHSC_PO_RMA_LINE rl" +
        "      WHERE $T.DBID = rl.DBID" +
        "      AND $T.POID = rl.POID" +
        "    ) + (" +
        "      SELECT COUNT(*) FROM CHSC_PO_RMA_LINE rl" +
        "      WHERE $T.ParentDBID = rl.DBID" +
        "      AND $T.ParentID = rl.POID" +
        "    ) = 0 " +
        " ) > 0 ");

        // As HasRMA, and in addition at least one RMA line on this order or its parent must have
        // Status 0, 1 or 2.
        addYNField("MFGResponded",
        " (" +
        "SELECT COUNT(*)" +
        "    FROM CHSC_POLINE l" +
        "    WHERE $T.DBID = l.DBID" +
        "    AND $T.POID = l.POID" +
        "    AND ($T.BuySell IS NULL" +
        "         OR $T.BuySell <> " + DBObject.quote("Y") + ")" +
        "    AND l.QuantityCode = " + DBObject.quote("R") +
        "   AND (" +
        "      SELECT COUNT(*) FROM CHSC_PO_RMA_LINE rl" +
        "      WHERE $T.DBID = rl.DBID" +
        "      AND $T.POID = rl.POID" +
		"      AND rl.Status IN (0,1,2)" +
        "    ) + (" +
        "      SELECT COUNT(*) FROM CHSC_PO_RMA_LINE rl" +
        "      WHERE $T.ParentDBID = rl.DBID" +
        "      AND $T.ParentID = rl.POID" +
		"      AND rl.Status IN (0,1,2)" +
        "    ) > 0 " +
        " ) > 0 ");

        // One of the jLine users: the condition is on line.PartNumber from the joined order lines.
        addTextField("Part Number", "line.PartNumber like $L ", jLine);

        // Matches the header's MFGQuote or any of its lines' MFGQuote. Lines are reached through a
        // subquery, so no join is passed.
        addTextField("MFGQuote", 
			"((SELECT COUNT(*) FROM CHSC_POLINE line " +
            " WHERE $T.DBID = line.DBID " +
            " AND $T.POID = line.POID " +
            " AND line.MFGQuote like $L ) > 0 " +
            "OR $T.MFGQuote like $L ) ");


		addTextField("Fixture Type", "line.FixtureType like $L ", jLine);


		addTextField("ItemDescription", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_POLINE sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.Description like $L ) > 0 ");

        // Matches AgentQuote, or, for orders with ParentType 1, the ParentID compared with LIKE.
        addTextField("Quote Number",
			"($T.AgentQuote like $L OR " +
			"($T.ParentType = 1 " +
			" AND $T.ParentID like $L ))");

		// Searches invoices with ParentType 2 attached to this order by their InvoiceNumber.
		addTextField("Invoice Number",
			"(SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentType = 2 " +
			" AND inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID " +
			" AND inv.InvoiceNumber like $L " +
			" ) > 0 ");

        addTextField("File Code", "$T.FiledAt like $L");
        addDateRange("Create Date", "$C", "$T.CreateDate");
        addDateRange("Update Date", "$C", "$T.UpdateDate");
		// The range applies to line.ReleasedDate through jLine, so any single line inside the
		// range is enough.
		addDateRange("Released Date", "$C", "line.ReleasedDate", jLine);

		// Counts ParentType 2 invoices of this order that are disputed and not resolved. "Resolved
		// Dispute" below counts disputed ones marked resolved.
		addYNField("Disputed", 
			" (SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentType = 2 " +
			" AND inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID " +
			" AND inv.Disputed = 'Y' AND inv.Resolved <> 'Y' )" +
			" > 0 ");

		addYNField("Resolved Dispute", 
			" (SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentType = 2 " +
			" AND inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID " +
			" AND inv.Disputed = 'Y' AND inv.Resolved = 'Y' )" +
			" > 0 ");

   		// Matches when any warehouse pick has ParentType 2 and parent keys pointing at this order.
   		addYNField("Has Pick",
			" (SELECT COUNT(*) FROM CHSC_WHSE_PICK pick " +
			" WHERE pick.ParentType = 2 " +
			" AND pick.ParentDBID = $T.DBID " +
			" AND pick.ParentID = $T.POID " +
			" ) > 0 ");
        // Min fields compare inclusively with >= and Max fields with <=, both on the agency
        // totals. Example: Min Sale 1000 with Max Sale 5000 keeps totals from 1000 to 5000.
        addNumberField("Min Sale", "$T.AgencyTotalPrice >= $V");
        addNumberField("Min Comm", "$T.AgencyTotalCommission >= $V");
        addNumberField("Min Overage", "$T.AgencyTotalOverage >= $V");
        addNumberField("Min Profit", "$T.AgencyTotalMarkup >= $V");
        addNumberField("Max Sale", "$T.AgencyTotalPrice <= $V");
        addNumberField("Max Comm", "$T.AgencyTotalCommission <= $V");
        addNumberField("Max Overage", "$T.AgencyTotalOverage <= $V");
        addNumberField("Max Profit", "$T.AgencyTotalMarkup <= $V");

		// Reaches shipment lines through the order's own lines (LineUID to ParentLineUID), keeps
		// only DateType 1, and then tests ScheduleDate.
		addDateRange("Schedule Date", 
			" (SELECT COUNT(*) " +
			" FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sl, CHSC_POLINE pl " +
			" WHERE s.ParentDBID = $T.DBID " +
			" AND s.ParentID = $T.POID " +
			" AND pl.DBID = $T.DBID " +
			" AND pl.POID = $T.POID " +
			" AND pl.LineUID = sl.ParentLineUID " +
			" AND s.DBID = sl.DBID " +
			" AND s.ShipmentID = sl.ShipmentID " +
			" AND sl.DateType = 1 " +
			" AND $C " +
			" ) > 0  ", "sl.ScheduleDate");

		// Joins shipments by parent keys with no ParentType or line test, keeps DateType 2, and
		// tests DateShipped.
		addDateRange("Ship Date", 
			" (SELECT COUNT(*) " +
			" FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sl " +
			" WHERE s.ParentDBID = $T.DBID " +
			" AND s.ParentID = $T.POID " +
			" AND s.DBID = sl.DBID " +
			" AND s.ShipmentID = sl.ShipmentID " +
			" AND sl.DateType = 2 " +
			" AND $C " +
			" ) > 0  ", "sl.DateShipped");

		// Like "Ship Date" but with no DateType filter, so any shipment line's UpdateDate counts.
		addDateRange("Shipment Updated", 
			" (SELECT COUNT(*) " +
			" FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sl " +
			" WHERE s.ParentDBID = $T.DBID " +
			" AND s.ParentID = $T.POID " +
			" AND s.DBID = sl.DBID " +
			" AND s.ShipmentID = sl.ShipmentID " +
			" AND $C " +
			" ) > 0  ", "sl.UpdateDate");

		addDateRange("Invoice Date", 
			" (SELECT COUNT(*) " +
			" FROM CHSC_INVOICE i " +
			" WHERE i.ParentDBID = $T.DBID " +
			" AND i.ParentID = $T.POID " +
			" AND $C " +
			" ) > 0  ", "i.InvoiceDate");

		// Follows the order's invoices through CHSC_PAYMENTLINK to payments and tests their
		// DateReceived.
		addDateRange("Payment Received", 
			" (SELECT COUNT(*) " +
			" FROM CHSC_INVOICE i, CHSC_PAYMENT p, CHSC_PAYMENTLINK l " +
			" WHERE i.ParentDBID = $T.DBID " +
			" AND i.ParentID = $T.POID " +
			" AND p.DBID = l.DBID " +
			" AND p.PaymentID = l.PaymentID " +
			" AND i.DBID = l.InvoiceDBID " +
			" AND i.InvoiceID = l.InvoiceID " +
			" AND $C " +
			" ) > 0  ", "p.DateReceived");

		// This field and "Location" below search only DateType 2 shipment lines.
		addTextField("SCAC",  
			" (SELECT COUNT(*) " +
			" FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sl " +
			" WHERE s.ParentDBID = $T.DBID " +
			" AND s.ParentID = $T.POID " +
			" AND s.DBID = sl.DBID " +
			" AND s.ShipmentID = sl.ShipmentID " +
			" AND sl.DateType = 2 " +
			" AND sl.SCAC like $L " +
			" ) > 0  ");

		addTextField("Location",  
			" (SELECT COUNT(*) " +
			" FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sl " +
			" WHERE s.ParentDBID = $T.DBID " +
			" AND s.ParentID = $T.POID " +
			" AND s.DBID = sl.DBID " +
			" AND s.ShipmentID = sl.ShipmentID " +
			" AND sl.DateType = 2 " +
			" AND sl.MFGWHSEID like $L " +
			" ) > 0  ");

        addYNField("Transmitted", "$T.Transmitted = 'Y'");
        // Transmitted values other than 'Y', NULL, ' ', '' or 'N' match neither this field nor the
        // one above.
        addYNField("Not Transmitted", "($T.Transmitted IS NULL OR $T.Transmitted IN (' ', '', 'N'))");

		addManufacturerField("Manufacturer", "line.ManufacturerID IN $A", jLine);

		// Accepts a line whose manufacturer was chosen directly, or whose manufacturer's
		// ParentCompany is among the chosen ids. The one $A list fills both slots.
		addParentManufacturerField("Parent Manufacturer", 
			"(line.ManufacturerID IN $A " +
			"OR line.ManufacturerID in " + 
			" (SELECT ManufacturerID " +
			"   FROM CHSC_MANUFACTURERS m " +
			"   WHERE m.ParentCompany IN $A) "  +
			")", jLine);

        addTextField("CustomerAccount", "$T.AccountNumber like $L");
		addCustomerField("Customer", "$T.DistributorID IN $A");
		// Same two-way test as "Parent Manufacturer", applied to the order's own DistributorID.
		addParentCustomerField("Parent Customer", 
			"($T.DistributorID IN $A " +
			"OR $T.DistributorID IN " + 
			" (SELECT DistributorID " +
			"   FROM CHSC_DISTRIBUTORS m " +
			"   WHERE m.ParentCompany IN $A) "  +
			")");

        addUserField("Quoter", "$T.QuoterUserID IN $A");
        addUserField("CSR", "$T.CSRUserID IN $A");
        addUserField("CreateUser", "$T.CreateUserID IN $A");
        addUserField("UpdateUser", "$T.UpdateUserID IN $A");
        addOrderStatusField("Status", "$T.Status IN $A");
        addPOTypeField("Order Type", "$T.OrderType IN $A");
        addOrderFreightTypeField("Freight Type", "$T.FreightType IN $A");
        // Matches when any commission split row of the order names one of the chosen accounts.
        addAccountField("Sales Account", 
			"(SELECT COUNT(*) FROM CHSC_POSPLIT sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.AccountID IN $A) > 0");

        // Uses commission opportunity rows for other agencies (ThisAgency not 'Y') whose
        // OtherAgency was chosen. The WithCredit variant below adds an OpportunityID slot.
        addRepresentativeField("Representative", 
			"(SELECT COUNT(*) FROM CHSC_PO_CommissionOpportunity sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.ThisAgency <> 'Y' " +
			" AND sp.OtherAgency IN $A) > 0");

        addRepresentativeWithCreditField("RepresentativeWithCredit", 
			"(SELECT COUNT(*) FROM CHSC_PO_CommissionOpportunity sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.ThisAgency <> 'Y' " +
			" AND sp.OpportunityID = $Opportunity " +
			" AND sp.OtherAgency IN $A) > 0");
                        
                // Matches orders where this agency holds a 'SPEC' opportunity but no 'ORDER' or
                // 'DEST' one.
                addYNField("Has Spec Splits",
                        "(SELECT COUNT(*) FROM CHSC_PO_CommissionOpportunity sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.OpportunityID = 'SPEC' " +
			" AND sp.ThisAgency = 'Y') > 0" +
                        " AND (SELECT COUNT(*) FROM CHSC_PO_CommissionOpportunity sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
			" AND sp.OpportunityID IN ('ORDER', 'DEST') " +
			" AND sp.ThisAgency = 'Y') = 0");
                        
                        

		addUserField("Customer Assigned To", 
			"(SELECT COUNT(*) FROM CHSC_DISTRIBUTORS d " +
			" WHERE d.DistributorID = $T.DistributorID " +
			" AND d.SalesUserID IN $A) > 0");
        addComponent("Specifier Role", new SpecifierRole_OrderCondition());
        // Matches when the chosen users cover either the order's customer or the distributor of
        // any order contact, via SalesUserID.
        addUserField("Specifier Assigned To",
            "(((SELECT COUNT(*) FROM CHSC_DISTRIBUTORS d " +
            " WHERE d.DistributorID = $T.DistributorID " +
            " AND d.SalesUserID IN $A) > 0) " +
            " OR ((SELECT COUNT(*) FROM CHSC_POContact sp, CHSC_DISTRIBUTORS d " +
            " WHERE sp.DBID = $T.DBID " +
            " AND sp.POID = $T.POID " +
			" AND sp.DISTRIBUTORID = d.DistributorID " +
            " AND d.SalesUserID IN $A) > 0 ) " +
            ")");

		// Matches the order's customer or any contact's distributor. "Influences" below keeps only
		// contacts with Influence above 0.
		addCustomerField("Specifiers", "($T.DISTRIBUTORID IN $A " +
            " OR ((SELECT COUNT(*) FROM CHSC_POContact sp " +
            " WHERE sp.DBID = $T.DBID " +
            " AND sp.POID = $T.POID " +
			" AND sp.DISTRIBUTORID IN $A ) > 0 ) " +
            ")");

		addCustomerField("Influences", "(SELECT COUNT(*) FROM CHSC_POContact sp " +
            " WHERE sp.DBID = $T.DBID " +
            " AND sp.POID = $T.POID " +
			" AND sp.DISTRIBUTORID IN $A " +
            " AND sp.Influence > 0 ) > 0 ");

        addTextField("Notes", "$T.PONotes like $L");
        addTextField("Internal Notes", "$T.InternalNotes like $L");
		// This "PO Dispute Notes" searches DISPUTEDNOTES on disputed ParentType 2 invoices,
		// whereas the earlier one reads the order's PDisputeNotes.
		addTextField("PO Dispute Notes", 
			"(SELECT COUNT(*) FROM CHSC_INVOICE inv" +
			" WHERE inv.ParentType = 2 " +
            " AND inv.DISPUTEDNOTES like $L" +
			" AND inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID " +
			" AND inv.Disputed = 'Y'" +
			" ) > 0 ");

        // The two registrations differ only in caption and the number passed to the base class.
        addSearchKeys("Search Keys", 1);
        addSearchKeys("Search_Keys_MFG", 4);
        addYNField("Invoiceable", "$T.CloseInvoicing != 'Y'");

		// These quote-based fields follow the order's PARENTDBID and PARENTID to a CHSC_QUOTE row
		// and test one of its flags or its QuoteType.
		addYNField("Spec. Registration", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.SPECREGISTRATION = 'Y') > 0");

		addYNField("National Account", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.NationalAccount = 'Y') > 0");
			
        addYNField("Daily Quote",
        	"(SELECT COUNT(*) FROM CHSC_QUOTE q " +
        	" WHERE q.DBID = $T.PARENTDBID " +
        	" AND q.QUOTEID = $T.PARENTID " +
        	" AND q.QuoteType = 'D') > 0");
        	
		// Goes one step further, from the quote to its bid package by PARENTDBID, PARENTID and
		// PARENTSUBID, and tests the package flag. "Important Project" repeats this for
		// ImportantProject.
		addYNField("Specified Project", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q, CHSC_ProjectBidPackage bid " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.PARENTDBID = bid.DBID " +
			" AND q.PARENTID = bid.ProjectID " +
			" AND q.PARENTSUBID = bid.PackageID " +
			" AND bid.SpecifiedProject = 'Y') > 0");
			
		addYNField("Important Project", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q, CHSC_ProjectBidPackage bid " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.PARENTDBID = bid.DBID " +
			" AND q.PARENTID = bid.ProjectID " +
			" AND q.PARENTSUBID = bid.PackageID " +
			" AND bid.ImportantProject = 'Y') > 0");
		
		addYNField("(Simple) Quote", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.QuoteType = 'P') > 0");
			
		addYNField("Project Bid", 
			"(SELECT COUNT(*) FROM CHSC_QUOTE q " +
			" WHERE q.DBID = $T.PARENTDBID " +
			" AND q.QUOTEID = $T.PARENTID " +
			" AND q.QuoteType = 'B') > 0");

		// Unlike the earlier "Disputed", this one has no ParentType or Resolved condition, so
		// resolved disputes also match.
		addYNField("Disputed", 
			"(SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID " +
			" AND inv.Disputed = 'Y') > 0");

		// HasInvoice and NoInvoice use the same count with > 0 and = 0, so each order matches
		// exactly one of them.
		addYNField("HasInvoice", 
			"(SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID" +
			") > 0");

		addYNField("NoInvoice", 
			"(SELECT COUNT(*) FROM CHSC_INVOICE inv " +
			" WHERE inv.ParentDBID = $T.DBID " +
			" AND inv.ParentID = $T.POID" +
			") = 0");

        // Problems are split by the Resolved flag here and below. "AllProblems" matches any
        // problem row at all.
        addYNField("OpenProblem", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_PROBLEM sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
                        " AND sp.Resolved <> 'Y') > 0");	

        addYNField("ResolvedProblem", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_PROBLEM sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID " +
                        " AND sp.Resolved = 'Y') > 0");	

        addYNField("AllProblems", 
			"("  +
			"SELECT COUNT(*) FROM CHSC_PO_PROBLEM sp " +
			" WHERE sp.DBID = $T.DBID " +
			" AND sp.POID = $T.POID) > 0");	

        // Scales the agency total up to a full sale: 800 at AgencySalesPercentage 80 becomes
        // 800*100/80 = 1000, and a percentage of 0 is read as 100. The order matches when invoice
        // lines (excluding QuantityCode T, F, R and M) total more than that. With no such lines
        // SUM is NULL, the comparison is unknown, and the order matches neither this field nor
        // HasBillable.
        addYNField("OverInvoiced", 
			" (" +
            "    AgencyTotalPrice*100/(CASE AgencySalesPercentage WHEN 0 THEN 100 ELSE AgencySalesPercentage END) <" +
            " (" + 
            "      SELECT SUM(QUANTITY*NetPRICE)" +
            "      FROM CHSC_INVOICE i, CHSC_INVOICELINE l" + 
            "      WHERE $T.DBID = i.PARENTDBID" +
            "      AND $T.POID = i.PARENTID" +
            "      AND i.DBID = l.DBID" +
            "      AND i.InvoiceID = l.InvoiceID" +
            "      AND l.QuantityCode NOT IN ('T', 'F', 'R', 'M')" +
            "    )" +
            "  ) ");	

        // Same scaled total with the comparison reversed. A scaled 1000 against 600 invoiced
        // matches.
        addYNField("HasBillable", 
			" (" + 
            "    AgencyTotalPrice*100/(CASE AgencySalesPercentage WHEN 0 THEN 100 ELSE AgencySalesPercentage END) >" +
            " (" + 
            "      SELECT SUM(QUANTITY*NetPRICE)" +
            "      FROM CHSC_INVOICE i, CHSC_INVOICELINE l" + 
            "      WHERE $T.DBID = i.PARENTDBID" +
            "      AND $T.POID = i.PARENTID" +
            "      AND i.DBID = l.DBID" +
            "      AND i.InvoiceID = l.InvoiceID" +
            "      AND l.QuantityCode NOT IN ('T', 'F', 'R', 'M')" +
            "    )" +
            "  ) ");	

    	// The resell company selector compares against the order's BSID column.
    	addResellCompany("ResellCompany", "$T.BSID IN $A");

        // Applies to orders whose BuySell is not 'Y'. It matches when commission plus overage is
        // below the amount paid through links to payments with BuySell 'N'. Example: commission
        // 100 plus overage 20 is 120, so 150 paid matches and 120 paid does not.
        addYNField("Commissions Over Paid",
        	" $T.BUYSELL <> 'Y'\n" +
			"AND AgencyTotalCommission + AgencyTotalOverage <\n" +
			"(" + 
			"SELECT SUM(l.AmountPaid)\n" +
			" FROM CHSC_INVOICE i, CHSC_PAYMENTLINK l, CHSC_PAYMENT pmt\n" +
			" WHERE i.ParentDBID = $T.DBID\n" +
			" AND i.ParentID = $T.POID\n" +
			" AND i.DBID = l.InvoiceDBID\n" +
			" AND i.InvoiceID = l.InvoiceID\n" +
			" AND l.DBID = pmt.DBID\n" +
			" AND l.PaymentID = pmt.PaymentID\n" +
			" AND pmt.BuySell = 'N')");	

        addTextField("ShipName", " $T.ShipName like $L");
        // One typed value is tested against both address lines, and either line matching is
        // enough.
        addTextField("ShipLine", " ($T.ShipLine1 like $L OR $T.ShipLine2 like $L)");
        addTextField("ShipCity", " $T.ShipCity like $L");
        addTextField("ShipState", " $T.ShipState like $L");
        addTextField("ShipZip", " $T.ShipZip like $L");
	}
}
