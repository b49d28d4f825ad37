/*
 * Specializes the shared order transaction set for commissioned orders, where many lookups ignore
 * the order or manufacturer ID passed in and use the customer order alone. Totals return the
 * order's agency figures unless all figures are requested. Shipment, pick and lookup queries go
 * through the customer set, and rows are inserted in step with new order lines. Representatives
 * and sales-account credits are created lazily on the first get or set, and saveReps and
 * saveAccounts write them back only if they were created.
 */
package ingen.oasis.orders.commissioned;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TSAccounts;
import ingen.oasis.orders.TSRepresentatives;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * TransactionSet for commissioned orders. 
 */
public class TransactionSet extends ingen.oasis.orders.TransactionSet {
    /**
     * Cached helpers that stay null until first requested; saving skips them while they are null.
     */
    TSRepresentatives reps;
    TSAccounts accounts;

    /**
     * Looks up the customer order's manufacturer. An SQLException is logged and null is returned,
     * so callers must handle null.
     */
    public CHSC_MANUFACTURERS getManufacturer() {
        CHSC_MANUFACTURERS mfg = null;
        try {
            mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), getCustomerPO().getManufacturerID());
        } catch (SQLException ex) {
            Debug.log(ex);
        }
        return mfg;
    }
    @Override
    public boolean isDirty() {
        if (super.isDirty()) return true;
        return false;
    }
    @Override
    public boolean save() throws SQLException {
        return super.save();
    }
    
    public TransactionSet(UserContext context) throws SQLException {
        // Builds a fresh customer order, stamps a fixed data version on it, and calls
        // createSplitsFromUserTerritory with the user context.
        super(context, CHSC_PO_Factory.getInstance().newCHSC_PO(context, false));
        getCustomerPO().setDataVersion(270000);
        getCustomerPO().createSplitsFromUserTerritory(context);
    }
    public TransactionSet(UserContext context, CHSC_PO poCustomer) throws SQLException {
        // Wraps an existing customer order with no extra setup.
        super(context, poCustomer);
    }
    @Override
    public boolean isBaseTS() {
        return true;
    }
    @Override
    public boolean isInvoiceTS() {
        return false;
    }
    @Override
    public boolean isResell() {
        return false;
    }
    @Override
    public boolean isCommissioned() {
        return true;
    }
    public BigDecimal getTotalFreightCost(CHSC_PO po) {
        // Freight cost is taken to equal the freight sell price.
        return getTotalFreightSellPrice(po);
    }
    @Override
    public String[] getSONumbers(String strManufacturerID) {
        // The manufacturer ID is ignored. Values from the customer set are gathered into a hash
        // set, so duplicates collapse, and are then returned sorted; the two methods below work
        // the same way.
        HashSet hs = new HashSet();
        setCustomer.getSONumbers(hs);
        return istad.util.HashSet.getAndSortKeys(hs);
    }
    @Override
    public String[] getShipLocations(String strManufacturerID) {
        HashSet hs = new HashSet();
        setCustomer.getShipLocations(hs);
        return istad.util.HashSet.getAndSortKeys(hs);
    }
    @Override
    public String[] getTrackingNumbers(String strManufacturerID) {
        HashSet hs = new HashSet();
        setCustomer.getTrackingNumbers(hs);
        return istad.util.HashSet.getAndSortKeys(hs);
    }
    /**
     * Used internally.
     */
    @Override
    protected TransactionSetRow addRow(int nLocation, CHSC_POLINE line) throws SQLException {
        // The row is placed at nLocation when that is a valid index; -1 or an index past the end
        // appends it.
        TransactionSetRow row = new TransactionSetRow(this, line);
        if ((nLocation >= 0) && (nLocation < vRows.size())) vRows.add(nLocation, row);
        else vRows.add(row);
        return row;
    }
    int getRowIndex(ITransactionSetRow line) {
        int nIndex = -1;
        // Matches by identity (==), not equals, and returns -1 when the row is not in this set.
        for (int n = 0; n < getRows().size(); n++) {
            if (getRows().get(n) == line) {
                nIndex = n;
                break;
            }
        }
        return nIndex;
    }
    @Override
    public TransactionSetRow addRow(ITransactionSetRow line) {
        // Inserts a new order line at the given row's line offset and a matching row at that row's
        // position here, keeping lines and rows aligned. For example, a row at position 2 whose
        // line offset is 5 leads to addLine(5) and a new row at position 2. With a null row or no
        // order line, both indexes stay -1 and the row is appended. An SQLException is logged, and
        // null is returned.
        TransactionSetRow row = null;
        int nLinePO = -1;
        int nLineTS = -1;
        if (line != null) {
            CHSC_POLINE lineOld = line.getCustomerPOLine();
            if (lineOld != null) { 
                nLinePO = lineOld.getLineOffset();
                nLineTS = getRowIndex(line);
            }
        }
        try {
            CHSC_POLINE lineNew = getCustomerPO().addLine(nLinePO);
            if (lineNew != null) {
                row = addRow(nLineTS, lineNew);
            }
        } catch (SQLException ex) {
            Debug.log(ex);
        }
        return row;
    }
    public ArrayList<CHSC_WHSE_PICKLINE> getVendorPick(CHSC_POLINE lineCustomer) {
        // A null line gives an empty list; otherwise the pick lines matching the line's UID are
        // returned.
        if (lineCustomer == null) return new ArrayList<>();
        return setCustomer.getPickLinesForOrder(lineCustomer.getLineUID());
    }    
    @Override
    public ArrayList<CHSC_INVOICE> getVendorInvoices() {
        // The customer invoices serve as vendor invoices here, and suggestInvoiced counts them.
        return super.getCustomerInvoices();
    }
    public ArrayList<CHSC_INVOICELINE> getVendorInvoiceLines(CHSC_POLINE lineCustomer) {
        // Always an empty list.
        return new ArrayList<>();
    }
    public ArrayList<CHSC_SHIPMENTLINE> getOwnedInventoryShipmentLines(CHSC_POLINE lineCustomer) {
        return setCustomer.getShipmentLinesForThisOrder(lineCustomer.getLineUID());
    }
    public ArrayList<CHSC_SHIPMENTLINE> getVendorShipmentLines(CHSC_POLINE lineCustomer) {
        return setCustomer.getShipmentLinesForThisOrder(lineCustomer.getLineUID());
    }
    /**
     * Only a line belonging to this set's customer order (the same object) gets a shipment line;
     * any other line returns null.
     */
    public CHSC_SHIPMENTLINE newShipment(CHSC_POLINE line) {
        CHSC_SHIPMENTLINE shipline = null;
        if ((getCustomerPO() == line.getPO())) {
            shipline = setCustomer.newShipment(line);
        }
        return shipline;
    }
    @Override
    public boolean shouldClose(CHSC_PO po) {
        // Only a transmitted order can close. It closes when the invoiced total reaches the agency
        // sell price and the amount paid reaches agency earnings. For example, sell 1000, invoiced
        // 1000, earnings 80 and paid 80 give true, while paid 79 gives false.
        if (getCustomerPO().isTransmitted()) {
            BigDecimal bdPOTotal = getTotalSellPrice(false);
            BigDecimal bdInvoiceTotal = getTotalCustomerInvoiced(getCustomerPO());
            BigDecimal bdPOEarnings = getTotalEarnings(false);
            BigDecimal bdPaid = getTotalPaid(getCustomerPO(), true);
            return BDMath.greaterThanEqual(bdInvoiceTotal, bdPOTotal) && BDMath.greaterThanEqual(bdPaid, bdPOEarnings);
        }
        return false;
    }
    @Override
    public int getMaxShipmentKind(CHSC_PO po) {
        // Returns the highest date type across the customer order's shipment lines, or -1 when
        // there is no shipment or it has no lines.
        int nRC = -1;
        CHSC_SHIPMENT ship = getShipment(getCustomerPO());
        if (ship != null) {
            for (int nIndex = 0; nIndex < ship.getRowCount(); nIndex++) {
                CHSC_SHIPMENTLINE line = ship.getLine(nIndex);
                if (line.getDateType() > nRC) nRC = line.getDateType();
            }
        }
        return nRC;
    }
    @Override
    public boolean suggestInvoiced(CHSC_PO po) {
        return getVendorInvoices().size() > 0;
    }
    @Override
    public BigDecimal getTotalSellPrice(CHSC_PO po, boolean bAll) {
        // With bAll, the base total is used. Otherwise the agency total price is rounded half up
        // to two places (10.005 becomes 10.01), and null stays null. The one-argument form below
        // returns it unrounded.
        BigDecimal bd;
        if (bAll) bd = super.getTotalSellPrice(po, true);
        else {
            bd = getCustomerPO().getAgencyTotalPrice();
            if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return bd;
    }
    @Override
    public BigDecimal getTotalEarnings(boolean bAll) {
        // The bAll switch chooses between the base totals and the customer order's agency figure;
        // the overage and commission methods below follow the same pattern.
        if (bAll) return super.getTotalEarnings(true);
        else return getCustomerPO().getAgencyEarnings();
    }
    @Override
    public BigDecimal getTotalOverage(CHSC_PO po, boolean bAll) {
        if (bAll) return super.getTotalOverage(po, true);
        else return getCustomerPO().getAgencyTotalOverage();
    }
    @Override
    public BigDecimal getTotalCommission(CHSC_PO po, boolean bAll) {
        if (bAll) return super.getTotalCommission(po, true);
        else return getCustomerPO().getAgencyTotalCommission();
    }
    @Override
    public BigDecimal getTotalSellPrice(boolean bAll) {
        if (bAll) return super.getTotalSellPrice(true);
        else return getCustomerPO().getAgencyTotalPrice();
    }
    @Override
    protected void saveReps() throws SQLException {
        // Writes only when the representatives were loaded.
        if (reps != null) reps.saveReps();
    }
    @Override
    public ArrayList<IAssignedRepresentative> getRepresentatives(DBObject dbo) throws SQLException {
        // The dbo argument is not used; representatives come from the customer order and are
        // created once.
        if (reps == null) reps = new TSRepresentatives(getContext(), getCustomerPO());
        return reps.getRepresentatives();
    }
    @Override
    public void setRepresentatives(DBObject dbo, ArrayList<IAssignedRepresentative> v) throws SQLException {
        if (reps == null) reps = new TSRepresentatives(getContext(), getCustomerPO());
        reps.setRepresentatives(v);
    }
    @Override
    protected void saveAccounts() throws SQLException {
        if (accounts != null) accounts.saveAccounts();
    }
    @Override
    public ArrayList<ISalesAccountCredit> getSalesAccounts(DBObject dbo) throws SQLException {
        if (accounts == null) accounts = new TSAccounts(getContext(), getCustomerPO());
        return accounts.getSalesAccounts();
    }
    @Override
    public void setSalesAccounts(DBObject dbo, ArrayList<ISalesAccountCredit> v) {
        // The helper is created once from the customer order on the first get or set, so a set
        // before any get still gets saved.
        if (accounts == null) accounts = new TSAccounts(getContext(), getCustomerPO());
        accounts.setSalesAccounts(v);
    }
}
