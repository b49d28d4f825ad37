/*
 * Groups a purchase order with its shipment, invoices and warehouse picks so callers can query and
 * edit them together and save them as one set. The shipment, invoice list and pick list are cached
 * in fields and loaded lazily from the database on first access, each keyed by the order's DBID
 * and POID. The constructor reads TransactionSet_Factory flags and, where loading is switched off,
 * presets empty lists or clears the shipment flag so no query ever runs. Lookups tie child lines
 * to order lines through parent line UIDs, sometimes also checking parent ID and DBID. save writes
 * each dirty record on one connection and commits after each.
 */
package ingen.oasis.orders;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.specialization.Specialization;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import norian.util.Debug;
import norian.util.NString;

public class POSet {
    UserContext context;
    /**
     * Must be non-null; nearly every method dereferences it without a check.
     */
    private CHSC_PO po = null;

    /**
     * Cached shipment; stays null when loading is off, the query failed, or no shipment row
     * matched.
     */
    private CHSC_SHIPMENT shipmentP = null;
    /**
     * Null means "not loaded yet"; getInvoices fills it and newInvoice appends to it.
     */
    private ArrayList<CHSC_INVOICE> vInvoicesP = null;
    private ArrayList<CHSC_WHSE_PICK> vPicksP = null;

    /**
     * Stays true until a shipment query completes, so a query that throws is retried on the next
     * getShipment call.
     */
    boolean bLoadShipment = true;

    /**
     * Is anything in the set dirty?
     */
    public boolean isDirty() {
	// Members still null were never loaded or created, so they cannot hold unsaved edits and are
	// skipped.
	if(po.isDirty())
	    return true;
	if(shipmentP != null) {
	    if(shipmentP.isDirty())
		return true;
	}
	if(vInvoicesP != null) {
            for (CHSC_INVOICE inv : vInvoicesP) {
                if (inv.isDirty()) {
                    return true;
                }
            }
	}
	if(vPicksP != null) {
            for (CHSC_WHSE_PICK pick : vPicksP) {
                if (pick.isDirty()) {
                    return true;
                }
            }
	}
	return false;
    }

    /**
     * Save all the dirty items in this set
     */
    public void save() throws SQLException {
	// Records are saved in order: order, shipment, invoices, picks, with a commit after each one,
	// so if a later save throws, the earlier records stay committed.
	Connection conn = context.getAnyConnection();

	if(po.isDirty()) {
	    po.save(conn);
	    context.commit();
	}
	if(shipmentP != null) {
	    if(shipmentP.isDirty()) {
		shipmentP.save(conn);
		context.commit();
	    }
	}
	if(vInvoicesP != null) {
            for (CHSC_INVOICE inv : vInvoicesP) {
                if (inv.isDirty()) {
                    inv.save(conn);
                    context.commit();
                }
            }
	}
	if(vPicksP != null) {
            for (CHSC_WHSE_PICK pick : vPicksP) {
                if (pick.isDirty()) {
                    pick.save(conn);
                    context.commit();
                }
            }
	}
    }

    /**
     * Get the po this set maps
     */
    public CHSC_PO getPO() {
	return po;
    }
    
    /**
     * Get the SO numbers this PO uses to ship
     */
    public void getSONumbers(HashSet hs) {
    	// Collects each shipment line's MFG order into the caller's set, skipping blank values;
    	// the set drops duplicates. getShipment may run the load, after which shipmentP holds its
    	// result.
    	if(getShipment() != null) {
    		for(int nIndex = 0; nIndex < shipmentP.getRowCount(); nIndex++) {
    			CHSC_SHIPMENTLINE line = shipmentP.getLine(nIndex);
    			String str = line.getMFGOrder();
    			if(!NString.isBlank(str))
    				hs.add(str);
    		}
    	}
    }

    /**
     * Get the warehouse locations this PO ships from
     */
    public void getShipLocations(HashSet hs) {
    	if(getShipment() != null) {
    		for(int nIndex = 0; nIndex < shipmentP.getRowCount(); nIndex++) {
    			CHSC_SHIPMENTLINE line = shipmentP.getLine(nIndex);
    			String str = line.getMFGWHSEID();
    			if(!NString.isBlank(str))
    				hs.add(str);
    		}
    	}
    }

    /**
     * Get the tracking numbers this PO uses to ship to the customer
     */
    public void getTrackingNumbers(HashSet hs) {
    	if(getShipment() != null) {
    		for(int nIndex = 0; nIndex < shipmentP.getRowCount(); nIndex++) {
    			CHSC_SHIPMENTLINE line = shipmentP.getLine(nIndex);
    			String str = line.getProNumber();
    			if(!NString.isBlank(str))
    				hs.add(str);
    		}
    	}
    }

    /**
     * Get the pick to add the order to
     */
    public CHSC_WHSE_PICK getOpenPickForAdd() throws SQLException {
	// Returns the first pick whose isComplete check is false; only when every pick is complete, or
	// there are none, is a new pick created.
	if(getPicks() != null) {
            for (CHSC_WHSE_PICK pick : vPicksP) {
                if (!pick.isComplete(context)) {
                    return pick;
                }
            }
	}
	//	対	There are no open picks, make a new one
	if(vPicksP == null)
	    throw new SQLException("Picks could not be loaded for PO " + po.getPONumber());
	// The new pick lives only in the cached list until save writes it.
	CHSC_WHSE_PICK pick = new CHSC_WHSE_PICK(context, po);
	vPicksP.add(pick);
	return pick;
    }

    /**
     * Add a row to the po
     * @param line add a split of this line, or just add a new row
     */
    public void addRow(CHSC_POLINE line) {
	// A null line asks po.addLine for a plain new row (index -1); otherwise the line's position,
	// found by its UID, is passed so a split of that line is added. SQL errors are logged and not
	// rethrown.
	try {
	    if(line == null)
		po.addLine(-1);
	    else {
		int n = po.getLineNumberByUID(line.getLineUID());
		po.addLine(n);
	    }
	} catch (SQLException ex) {
	    Debug.getInstance().log(ex);
	}
    }
    /**
     * Remove this split from the po
     */
    public void removeSplit(CHSC_POLINE line) {
	po.removeLine(line);
    }

    // #########################################################
    // 　	Construction
    // #########################################################

    public POSet(UserContext context, CHSC_PO p) throws SQLException {
	this.context = context;
	this.po = p;
     	// When a load flag is off, an empty list is preset so the lazy getters see non-null and
     	// never query.
     	if(!TransactionSet_Factory.getInstance().isLoadPickData())
    		vPicksP = new ArrayList<CHSC_WHSE_PICK>();
    	if(!TransactionSet_Factory.getInstance().isLoadInvoiceData())
    		vInvoicesP = new ArrayList<CHSC_INVOICE>();
    	bLoadShipment = TransactionSet_Factory.getInstance().isLoadShipmentData();
    }
    
    /**
     * Get all the lines in this order
     */
    public ArrayList<CHSC_POLINE> getOrderLines() {
	// Returns a new list, so adding or removing entries does not change the order itself.
	ArrayList<CHSC_POLINE> v = new ArrayList<CHSC_POLINE>();
	for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
	    v.add(po.getLine(nPOLine));
	}
	return v;
    }

    /**
     * Get all the lines for this parent
     * @param nParentLineUID parent line's uid
     */
    public ArrayList<CHSC_POLINE> getOrderLinesForParent(int nParentLineUID) {
	// Matches on parent line UID alone, with no check of parent ID or DBID.
	ArrayList<CHSC_POLINE> v = new ArrayList<CHSC_POLINE>();
	for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
	    CHSC_POLINE linePO = po.getLine(nPOLine);
	    if(linePO.getParentLineUID() == nParentLineUID) {
		v.add(linePO);
	    }
	}
	return v;
    }
    /**
     * Get all the lines for this parent
     * @param lineParent parent line
     */
    public ArrayList<CHSC_POLINE> getOrderLinesForParent(CHSC_POLINE lineParent) {
	ArrayList<CHSC_POLINE> v = new ArrayList<CHSC_POLINE>();
	for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
	    CHSC_POLINE linePO = po.getLine(nPOLine);
	    // A child whose parent ID is positive must also match the parent's POID and DBID; a child
	    // with parent ID 0 or below matches on UID alone. For example, two children pointing at
	    // parent UID 7 with parent ID 0 both match and trigger the duplicate log.
	    if(linePO.getParentLineUID() == lineParent.getLineUID()) {
	    	if(linePO.getParentID() > 0) {
	    		if(linePO.getParentID() == lineParent.getPOID() && linePO.getParentDBID().equals(lineParent.getDBID()))
	    			v.add(linePO);
	    	} else
	    		v.add(linePO);
	    }
	}
	if(v.size() > 1) {
		Debug.getInstance().log("DUPLICATE CLEANUP! " + po.getPONumber());
	}
	return v;
    }

    /**
     * Get lines associated with a particular line
     */
    public ArrayList<CHSC_INVOICELINE> getInvoiceLinesForParent(String strParentDBID, int nParentID, int nParentLineUID) {
	ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();
	for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
	    CHSC_POLINE linePO = po.getLine(nPOLine);
		    // An order line qualifies only when its parent UID, parent ID and parent DBID all
		    // match the arguments; then every invoice line pointing at that order line's UID is
		    // collected.
		    if((linePO.getParentLineUID() == nParentLineUID) && 
		       (linePO.getParentID() == nParentID) &&
		       (NString.equals(linePO.getParentDBID(), strParentDBID))) {
			//  対   This qualifies
                        for (CHSC_INVOICE inv : getInvoices()) {
                            for (int nInvoiceLine = 0; nInvoiceLine < inv.getRowCount(); nInvoiceLine++) {
                                CHSC_INVOICELINE lineInvoice = inv.getLine(nInvoiceLine);
                                if (lineInvoice.getParentLineUID() == linePO.getLineUID()) {
                                    v.add(lineInvoice);
                                }
                            }
                        }
		    }
	}
	return v;
    }

    /**
     * Make a new invoice
     */
    public CHSC_INVOICE newInvoice(int nMethod, boolean bCredit) throws SQLException {
	CHSC_INVOICE inv;
	// A negative nMethod is replaced by a default that depends on whether the order is
	// commissioned: -1 becomes 0 for a commissioned order and 4 otherwise.
	if(po.isCommissioned())
		inv = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(context, po, bCredit, (nMethod >= 0 ? nMethod : 0));
	else
		inv = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(context, po, bCredit, (nMethod >= 0 ? nMethod : 4));
    	inv.setPO(po);
	// Called only to force the lazy load; if that failed the list is still null and the new
	// invoice cannot be kept.
	getInvoices();
	if(vInvoicesP == null)
	    throw new SQLException("Invoices could not be loaded for PO " + po.getPONumber());
	vInvoicesP.add(inv);
	return inv;
    }

    /**
     * Get all picks for po
     */
    public ArrayList<CHSC_WHSE_PICK> getPicks() {
         // A null list triggers the query. If it throws, the error is logged, null is returned and
         // the next call queries again.
         if(vPicksP == null) {
	    try {
		CHSC_WHSE_PICK[] pick_list = 
		    CHSC_WHSE_PICK.getMatchingRows(context,
					     2,
					     po.getDBID(),
					     po.getPOID());
		vPicksP = new ArrayList<CHSC_WHSE_PICK>();
                for (CHSC_WHSE_PICK pick_list1 : pick_list) {
                    // Each loaded pick is pointed at this set's order object.
                    pick_list1.setPO(po);
                    vPicksP.add(pick_list1);
                }

	    } catch (SQLException ex) {
		Debug.getInstance().log(ex);
	    }
	}
	return vPicksP;
    }

    /**
     * Get all invoices to this po
     */
    public ArrayList<CHSC_INVOICE> getInvoices() {
         if(vInvoicesP == null) {
	    try {
		CHSC_INVOICE[] invoice_list = 
		    CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,
		    					  2,
					          po.getDBID(),
					          po.getPOID());
		vInvoicesP = new ArrayList<CHSC_INVOICE>();
                for (CHSC_INVOICE invoice_list1 : invoice_list) {
                    invoice_list1.setPO(po);
                    vInvoicesP.add(invoice_list1);
                }

	    } catch (SQLException ex) {
		Debug.getInstance().log(ex);
	    }
	}
	// Unlike getPicks, a failed load returns a fresh empty list so callers can iterate; that empty
	// list is not cached, so the next call retries.
	return vInvoicesP != null ? vInvoicesP : new ArrayList<CHSC_INVOICE>();
    }

    /**
     * Get an invoice of this po by its id
     */
    public CHSC_INVOICE getInvoice(String strDBID, int nInvoiceID) {
        // Linear search on DBID and invoice ID; returns null if no loaded invoice matches.
        for (CHSC_INVOICE inv : getInvoices()) {
            if (inv.getDBID().equals(strDBID) && inv.getInvoiceID() == nInvoiceID) {
                return inv;
            }
        }
	return null;
    }

    /**
     * Get a l;ist of invoice lines 
     */
    public ArrayList<CHSC_INVOICELINE> getInvoiceLinesForOrder(int nLineUID) {
	ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();
        ArrayList<CHSC_INVOICE> vI = getInvoices();
        if (vI != null) {
            for (CHSC_INVOICE inv : vI) {
                for (int nInvoiceLine = 0; nInvoiceLine < inv.getRowCount(); nInvoiceLine++) {
                    CHSC_INVOICELINE lineInvoice = inv.getLine(nInvoiceLine);
                    // Matches invoice lines pointing directly at the given order line UID, across
                    // all invoices.
                    if (lineInvoice.getParentLineUID() == nLineUID) {
                        v.add(lineInvoice);
                    }
                }
            }
        }
	return v;
    }

    /**
     * Get the lines from picks for a particular po line
     */
    public ArrayList<CHSC_WHSE_PICKLINE> getPickLinesForOrder(int nLineUID) {
	ArrayList<CHSC_WHSE_PICKLINE> v = new ArrayList<CHSC_WHSE_PICKLINE>();
	if(getPicks() != null) {
            for (CHSC_WHSE_PICK pick : getPicks()) {
                for (int nPickLine = 0; nPickLine < pick.getRowCount(); nPickLine++) {
                    CHSC_WHSE_PICKLINE linePick = pick.getLine(nPickLine);
                    //	対	Does this pick line point to an order
                    if (linePick.getParentLineUID() == nLineUID) {
                        v.add(linePick);
                    }
                }
            }
	}
	return v;
    }

    /**
     * Get the lines from picks for a particular po line
     */
    public ArrayList<CHSC_WHSE_PICKLINE> getPickLinesForParent(int nParentLineUID) {
	ArrayList<CHSC_WHSE_PICKLINE> v = new ArrayList<CHSC_WHSE_PICKLINE>();
	for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
	    CHSC_POLINE linePO = po.getLine(nPOLine);
	    // Two levels: first the order lines whose parent UID matches, then the pick lines pointing
	    // at each of those order lines.
	    if(linePO.getParentLineUID() == nParentLineUID && getPicks() != null) {
                for (CHSC_WHSE_PICK pick : getPicks()) {
                    for (int nPickLine = 0; nPickLine < pick.getRowCount(); nPickLine++) {
                        CHSC_WHSE_PICKLINE linePick = pick.getLine(nPickLine);
                        if (linePick.getParentLineUID() == linePO.getLineUID()) {
                            v.add(linePick);
                        }
                    }
                }
	    }
	}
	return v;
    }

    /**
     * Get the shipment lines from a certain po line
     */
    public ArrayList<CHSC_SHIPMENTLINE> getShipmentLinesForThisOrder(int nLineUID) {
    	ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<CHSC_SHIPMENTLINE>();
    	if(getShipment() != null) {
    		for(int nShipmentLine = 0; nShipmentLine < shipmentP.getRowCount(); nShipmentLine++) {
    			CHSC_SHIPMENTLINE lineShipment = shipmentP.getLine(nShipmentLine);
    			// Only lines pointing directly at this order line UID; splits are not followed.
    			if(lineShipment.getParentLineUID() == nLineUID) {
    				v.add(lineShipment);
    			}
    		}
    	}
    	return v;
    }
    
    /**
     * Get the shipment lines from a certain po line
     */
    public ArrayList<CHSC_SHIPMENTLINE> getShipmentLinesForParentOrder(String strDBID, int nPOID, int nLineUID) {
    	ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<CHSC_SHIPMENTLINE>();
    	if(getShipment() != null) {
    		for(int nPOLine = 0; nPOLine < po.getRowCount(); nPOLine++) {
    			CHSC_POLINE linePO = po.getLine(nPOLine);
    			//	対	Find this line and all its splits
    			if(linePO.getParentLineUID() == nLineUID) {
    				// An order line with a blank parent DBID is accepted whatever its parent ID;
    				// otherwise both DBID and POID must equal the arguments.
    				if((NString.isBlank(linePO.getParentDBID())) || ((linePO.getParentDBID().equals(strDBID)) && (linePO.getParentID() == nPOID)))
    					for(int nShipmentLine = 0; nShipmentLine < shipmentP.getRowCount(); nShipmentLine++) {
    						CHSC_SHIPMENTLINE lineShipment = shipmentP.getLine(nShipmentLine);
    						if(lineShipment.getParentLineUID() == linePO.getLineUID()) {
    							//	対	Got the CHSC_SHIPMENTLINE
    							v.add(lineShipment);
    						}
    					}
    			}
    		}
    	}
    	return v;
    }

    /**
     * Get the shipment
     */
    public CHSC_SHIPMENT getShipment() {
    	// Only the first matching shipment is kept. The flag is cleared after a completed query
    	// even if no row matched, so later calls return null without querying again.
    	if(bLoadShipment) {
    		try {
    			CHSC_SHIPMENT[] shipments = 
    				CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context,
    					2,
    					po.getDBID(),
								 po.getPOID());
    			if(shipments != null && shipments.length > 0)
    				shipmentP = shipments[0];
    			bLoadShipment = false;
    		} catch (SQLException ex) {
    			Debug.getInstance().log(ex);
    		}
    	}
    	return shipmentP;
    }

    /**
     * Get the shipment
     */
    public CHSC_SHIPMENT getNewShipment() throws SQLException {
    	// Returns the cached shipment if present; otherwise a new one is created for the order
    	// without a database lookup.
    	if(shipmentP == null)
    		shipmentP = CHSC_SHIPMENT_Factory.getInstance().newCHSC_SHIPMENT(context, po);
    	return shipmentP;
    }
    
    /**
     * Get a shipment associated with this pol ine
     */
    public CHSC_SHIPMENTLINE newShipment(CHSC_POLINE linePO) {
    	CHSC_SHIPMENTLINE lineNew = null;
    	try {
    		//	対	Find this line in the shipment
    		if((linePO.isBlank() == false) && (linePO.isPart() || linePO.isDrawings())) {
    			if(shipmentP == null)
    				shipmentP = CHSC_SHIPMENT_Factory.getInstance().newCHSC_SHIPMENT(context, po);
    			String strOldSO;
    			// Default MFG order label, used when the shipment has no line to copy from.
    			if(Specialization.getApplication().isManufacturer())
    				strOldSO = "ASO-" + po.getASO();
    			else
    				strOldSO = "Shipment 1";
    			// The MFG order is copied from the shipment line already tied to this order line,
    			// else from the shipment's first line, else the default above.
    			CHSC_SHIPMENTLINE lineOld = shipmentP.getLineByParentUID(linePO.getLineUID());
    			if(lineOld == null)
    				lineOld = shipmentP.getLine(0);
    			if(lineOld != null)
    				strOldSO = lineOld.getMFGOrder();
    			lineNew = shipmentP.addLine(-1);
    			lineNew.set(linePO);
    			lineNew.setMFGOrder(strOldSO);
    		}
    	} catch (SQLException ex) {
    		Debug.getInstance().log(ex);
    	}
    	return lineNew;
    }

    /**
     * Remove a shipment line
     */
    public void removeShipment(CHSC_SHIPMENTLINE ship) {
    	if(getShipment() != null) {
    		shipmentP.removeLine(ship);
    	}
    }

    /**
     * Does this po suggest it's been invoiced
     */
    public boolean suggestInvoiced() {
	// True when at least one invoice is loaded; a failed load yields an empty list and so false.
	return !getInvoices().isEmpty();
    }

    /**
     * Set the status on a purchase order automatically based on po state
     */
    public void autoSetStatus() throws SQLException {
    	CHSC_PO_STATUS statusPO = CHSC_PO_STATUS.getByCode(po.getConnection(), po.getStatus());
    	// Runs only when the current status code maps to a status record that is not closed.
    	if((statusPO != null) && statusPO.isClosed() == false) {
    		CHSC_PO_STATUS status = getSuggestedStatus();
    		//	対	should point to a valid status record
    		if((status != null) && (status.getStatusID() > po.getStatus()))
    			po.setStatus(status.getStatusID());
    	}
    }

    /**
     * Get the status or best status to suggest for this order
     */
    public CHSC_PO_STATUS getSuggestedStatus() throws SQLException {
    	Connection conn = po.getConnection();
    	// Precedence: invoiced, then the highest shipment date type, then hold, then code 0. Date
    	// type -1 (no shipment or no lines), or any value above 2, falls through the switch.
    	if(suggestInvoiced())
    		return CHSC_PO_STATUS.getInvoicedStatus(conn);
    	switch(getMaxShipmentKind()) {
    	case 1: // Schedule
    		return CHSC_PO_STATUS.getScheduledStatus(conn);
    	case 2: // Ship Date
    		return CHSC_PO_STATUS.getShippedStatus(conn);
    	case 0: // Ack Date
    		return CHSC_PO_STATUS.getAcknowledgedStatus(conn);
    	}
    	if(po.isHoldOrder())
    		return CHSC_PO_STATUS.getHoldStatus(conn);
    	//	対	Fall back to status code 0
    	return CHSC_PO_STATUS.getByCode(conn, 0);
    }

    /**
     * Get the maximum shipment kind of in my shipments
     */
    public int getMaxShipmentKind() {
    	// Starts at -1 so an empty or missing shipment is told apart from date type 0.
    	int nRC = -1;
    	if(getShipment() != null) {
    		for(int nIndex = 0; nIndex < shipmentP.getRowCount(); nIndex++) {
    			CHSC_SHIPMENTLINE line = shipmentP.getLine(nIndex);
    			if(line.getDateType() > nRC)
    				nRC = line.getDateType();
    		}
    	}
    	return nRC;
    }

	public void removePick(CHSC_WHSE_PICK pick) {
		// Changes only the cached list; picks must already be loaded, or preset by the
		// constructor, since the list is not loaded here.
		vPicksP.remove(pick);
	}

	
}
