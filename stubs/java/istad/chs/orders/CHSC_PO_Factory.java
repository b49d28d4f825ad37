// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Finds and makes orders (CHSC_PO rows). */
public class CHSC_PO_Factory {
    private static final CHSC_PO_Factory instance = new CHSC_PO_Factory();

    public static CHSC_PO_Factory getInstance() {
        return instance;
    }

    private static CHSC_PO[] find(UserContext context, String where, Object... params) {
        CHSC_PO[] pos = DBObject.rows(CHSC_PO.class, where, params);
        for (CHSC_PO po : pos)
            po.setContext(context);
        return pos;
    }

    /** The session user's own orders (as CSR, quoter or creator) when asked, else all. */
    private static CHSC_PO[] mine(UserContext context, boolean mine, CHSC_PO[] pos) {
        if (!mine || context == null)
            return pos;
        String u = context.getUserID();
        return Arrays.stream(pos).filter(p -> u.equals(p.getCSRUserID()) || u.equals(p.getQuoterUserID()) || u.equals(p.getCreateUserID())).toArray(CHSC_PO[]::new);
    }

    static CHSC_DISTRIBUTORS distributor(String id) {
        return id == null ? null : DBObject.row(CHSC_DISTRIBUTORS.class, "DISTRIBUTORID=?", id);
    }

    public CHSC_PO getPO(UserContext context, String dbid, int poid) {
        CHSC_PO[] a = find(context, "DBID=? AND POID=?", dbid, poid);
        return a.length == 0 ? null : a[0];
    }

    /** A new order (resell: the sell side) with one blank line, made by the session now. */
    private static int lastPOID;

    /** A new order gets its number when made, so that vendor orders and lines can point at it before it is saved. */
    private static synchronized int nextPOID(UserContext context) throws java.sql.SQLException {
        lastPOID = Math.max(lastPOID + 1, SQL.getInt(context.getAnyConnection(), "SELECT COALESCE(MAX(POID),0)+1 FROM CHSC_PO WHERE DBID=?", istad.sql.DB.getDBID()));
        return lastPOID;
    }

    public CHSC_PO newCHSC_PO(UserContext context, boolean resell) throws java.sql.SQLException {
        CHSC_PO po = new CHSC_PO();
        po.setContext(context);
        po.set("DBID", istad.sql.DB.getDBID());
        po.set("POID", nextPOID(context));
        po.setBuySell(resell ? "Y" : "N");
        po.set("STATUS", 0);
        po.set("ORDERTYPE", 0);
        po.set("ACTION", 1);
        po.setEntryDate(new Date());
        po.set("CREATEDATE", new Date());
        po.setTransmitted("N");
        return po;
    }

    public CHSC_PO newCHSC_PO(UserContext context, CHSC_DISTRIBUTORS dist, CHSC_MANUFACTURERS mfg, boolean resell) throws java.sql.SQLException {
        CHSC_PO po = newCHSC_PO(context, resell);
        if (dist != null)
            po.setDistributorID(dist.getDistributorID());
        if (mfg != null)
            po.setManufacturerID(mfg.getManufacturerID());
        return po;
    }

    /** A new order like another: its header, its sales splits (and its lines when asked), for the manufacturer when one is given. */
    public CHSC_PO newCHSC_PO(UserContext context, CHSC_MANUFACTURERS mfg, CHSC_PO like, boolean withLines) throws java.sql.SQLException {
        CHSC_PO po = newCHSC_PO(context, like.isResell());
        for (String c : like.getSelectListColumnNames())
            if (!Arrays.asList("DBID", "POID", "PONUMBER", "STATUS", "ACTION", "TRANSMITTED", "TRANSMITDATE", "TRANSMITUSERID", "LOCKEDBY",
                    "CREATEDATE", "ENTRYDATE", "CHANGECOUNT", "RELEASECOUNT").contains(c))
                po.set(c, like.getValue(c));
        if (mfg != null)
            po.setManufacturerID(mfg.getManufacturerID());
        if (withLines)
            for (CHSC_POLINE l : like.getLines()) {
                CHSC_POLINE n = (CHSC_POLINE) l.copy(true);
                n.set("LINEUID", 0);
                n.setPO(po);
                po.getLines().add(n);
            }
        else
            po.addLine(-1);
        po.copiedSplits = CHSC_POSPLIT.getAllForPO(context, like);
        return po;
    }

    /** Orders of a parent (quote or order) by its type and key. */
    public CHSC_PO[] getMatchingRows(UserContext context, int parentType, String parentDBID, int parentID) throws java.sql.SQLException {
        return find(context, "PARENTTYPE=? AND PARENTDBID=? AND PARENTID=? ORDER BY POID", parentType, parentDBID, parentID);
    }

    /** Orders by manufacturer, customer and number (each when given); kind 0 commissioned, 1 resell buy side, 2 resell sell side, else any. */
    public CHSC_PO[] getMatchingRows(UserContext context, String mfgID, boolean openOnly, String distID, boolean transmittedOnly, String poNumber, int kind) throws java.sql.SQLException {
        StringBuilder w = new StringBuilder("1=1");
        List<Object> p = new ArrayList<>();
        if (mfgID != null) {
            w.append(" AND MANUFACTURERID=?");
            p.add(mfgID);
        }
        if (distID != null) {
            w.append(" AND DISTRIBUTORID=?");
            p.add(distID);
        }
        if (poNumber != null) {
            w.append(" AND PONUMBER=?");
            p.add(poNumber);
        }
        if (openOnly)
            w.append(" AND COALESCE(CLOSEINVOICING,'N') <> 'Y'");
        if (transmittedOnly)
            w.append(" AND TRANSMITTED = 'Y'");
        if (kind >= 0 && kind <= 2)
            w.append(kind == 0 ? " AND COALESCE(BUYSELL,'N') IN ('N','')" : kind == 1 ? " AND PARENTTYPE=2 AND COALESCE(BUYSELL,'N') <> 'N'" : " AND BUYSELL IN ('Y','R') AND COALESCE(PARENTTYPE,0) <> 2");
        return find(context, w + " ORDER BY POID", p.toArray());
    }

    /** Orders matching the number (in its conditioned form, Util.conditionPONP), project and quote patterns (SQL LIKE, '%' wildcards) and the ids given (null or blank: any), type when not -1. */
    public CHSC_PO[] getMatchingPOs(UserContext context, String poNumber, String mfgID, String distID, Date from, Date to, String csr,
            String quoter, int orderType, String project, String quote) {
        StringBuilder w = new StringBuilder("1=1");
        List<Object> p = new ArrayList<>();
        Object[][] f = {{"CONDITIONEDPONUMBER LIKE", Util.conditionPONP(poNumber)}, {"MANUFACTURERID=", mfgID}, {"DISTRIBUTORID=", distID}, {"CSRUSERID=", csr}, {"QUOTERUSERID=", quoter}};
        for (Object[] x : f)
            if (x[1] != null && !x[1].toString().isBlank()) {
                w.append(" AND ").append(x[0]).append("?");
                p.add(x[1]);
            }
        if (from != null) {
            w.append(" AND ENTRYDATE >= ?");
            p.add(from);
        }
        if (to != null) {
            w.append(" AND ENTRYDATE <= ?");
            p.add(to);
        }
        if (orderType != -1) {
            w.append(" AND ORDERTYPE=?");
            p.add(orderType);
        }
        if (project != null && !project.isBlank()) {
            w.append(" AND UPPER(PROJECT) LIKE ?");
            p.add(project.toUpperCase());
        }
        if (quote != null && !quote.isBlank()) {
            w.append(" AND (AGENTQUOTE LIKE ? OR MFGQUOTE LIKE ?)");
            p.add(quote);
            p.add(quote);
        }
        return find(context, w + " ORDER BY POID", p.toArray());
    }

    public List<CHSC_PO> getByPoNumber(UserContext context, String poNumber) {
        return new ArrayList<>(Arrays.asList(find(context, "UPPER(PONUMBER) LIKE ? ORDER BY POID", "%" + poNumber.toUpperCase() + "%")));
    }

    /** Orders entered in the last days (the user's own when asked), status and type when not -1. */
    /** Orders entered since the start of the day days ago; status below 0 is any; kind 1 commissioned, 2 customer, 3 vendor, else all. */
    public CHSC_PO[] getForDays(UserContext context, int days, boolean mine, int status, int orderType) {
        StringBuilder w = new StringBuilder("ENTRYDATE >= ?");
        List<Object> p = new ArrayList<>();
        p.add(norian.util.DateUtil.getStartOfDay(new Date(System.currentTimeMillis() - days * 86400000L)));
        if (status >= 0) {
            w.append(" AND STATUS=?");
            p.add(status);
        }
        if (orderType >= 1 && orderType <= 3)
            w.append(orderType == 1 ? " AND COALESCE(BUYSELL,'N') IN ('N','')" : orderType == 2 ? " AND BUYSELL='Y'" : " AND BUYSELL='R'");
        return mine(context, mine, find(context, w + " ORDER BY ENTRYDATE DESC", p.toArray()));
    }

    public CHSC_PO[] getForDays(UserContext context, Integer days, boolean mine, int status, int orderType) {
        return getForDays(context, days == null ? 0 : days.intValue(), mine, status, orderType);
    }

    public CHSC_PO[] getHoldOrders(UserContext context, boolean mine, int orderType) {
        return mine(context, mine, find(context, "HOLDORDER='Y'" + (orderType == -1 ? "" : " AND ORDERTYPE=" + orderType) + " ORDER BY POID"));
    }

    public CHSC_PO[] getNonTransmitted(UserContext context, boolean mine) {
        return mine(context, mine, find(context, "COALESCE(TRANSMITTED,'N') <> 'Y' ORDER BY POID"));
    }

    /** Orders with an open problem (CHSC_PO_PROBLEM). */
    public CHSC_PO[] getProblems(UserContext context, boolean mine) {
        return mine(context, mine, find(context, "EXISTS (SELECT 1 FROM CHSC_PO_PROBLEM p WHERE p.DBID = CHSC_PO.DBID AND p.POID = CHSC_PO.POID) ORDER BY POID"));
    }

    /** Orders with a disputed invoice (still open unless resolved ones are asked too). */
    public CHSC_PO[] getDisputedPOs(UserContext context, boolean mine, boolean withResolved) {
        return mine(context, mine, find(context, "EXISTS (SELECT 1 FROM CHSC_INVOICE i WHERE i.PARENTDBID = CHSC_PO.DBID AND i.PARENTID = CHSC_PO.POID AND i.DISPUTED = 'Y'"
                + (withResolved ? "" : " AND COALESCE(i.RESOLVED,'N') <> 'Y'") + ") ORDER BY POID"));
    }

    /** Orders with return authorizations (CHSC_PO_RMA), open ones unless all are asked. */
    public CHSC_PO[] getRMAs(UserContext context, boolean all, boolean mine) {
        return mine(context, mine, find(context, "EXISTS (SELECT 1 FROM CHSC_PO_RMA r WHERE r.DBID = CHSC_PO.DBID AND r.POID = CHSC_PO.POID"
                + (all ? "" : " AND COALESCE(r.CLOSED,'N') <> 'Y'") + ") ORDER BY POID"));
    }

    /** Transmitted orders not acknowledged after the days of setting CHSC_PO.UNACKNOWLEDGED_AFTER. */
    public CHSC_PO[] getUnacknowledged(UserContext context, String mfgID, String distID, String csr, boolean mine) {
        int days = istad.chs.CHSC_PREFERENCES.get("CHSC_PO.UNACKNOWLEDGED_AFTER", 5);
        return mine(context, mine, filtered(context, "TRANSMITTED='Y' AND COALESCE(ACKNOWLEDGED,'N') <> 'Y' AND TRANSMITDATE < ?", mfgID, distID, csr,
                new Date(System.currentTimeMillis() - days * 86400000L)));
    }

    /** Orders without an estimated ship date. */
    public CHSC_PO[] getUnscheduled(UserContext context, String mfgID, String distID, String csr, boolean mine, Date before) {
        return mine(context, mine, filtered(context, "ESTIMATEDDATE IS NULL AND TRANSMITTED='Y'", mfgID, distID, csr));
    }

    /** Orders with lines not fully shipped (shipped rows of the order's shipments below the ordered). */
    public CHSC_PO[] getUnshipped(UserContext context, String mfgID, String distID, String csr, int orderType, boolean mine, Date before) {
        return mine(context, mine, filtered(context, "EXISTS (SELECT 1 FROM CHSC_POLINE l WHERE l.DBID = CHSC_PO.DBID AND l.POID = CHSC_PO.POID AND l.QUANTITY > "
                + "(SELECT COALESCE(SUM(s.QUANTITYSHIPPED),0) FROM " + CHSC_SHIPMENT_Factory.ORDER_SHIPMENT_LINES
                + " AND h.PARENTDBID = l.DBID AND h.PARENTID = l.POID AND s.PARENTLINEUID = l.LINEUID AND s.DATETYPE = 2))"
                + (orderType == -1 ? "" : " AND ORDERTYPE=" + orderType), mfgID, distID, csr));
    }

    /** Unshipped orders whose estimated date has passed. */
    public CHSC_PO[] getMissedShippingDates(UserContext context, String mfgID, String distID, String csr, boolean mine, Date before) {
        CHSC_PO[] u = getUnshipped(context, mfgID, distID, csr, -1, mine, before);
        Date now = before == null ? new Date() : before;
        return mine(context, mine, Arrays.stream(u).filter(p -> p.getEstimatedDate() != null && p.getEstimatedDate().before(now)).toArray(CHSC_PO[]::new));
    }

    private CHSC_PO[] filtered(UserContext context, String where, String mfgID, String distID, String csr, Object... params) {
        List<Object> p = new ArrayList<>(Arrays.asList(params));
        StringBuilder w = new StringBuilder(where);
        if (mfgID != null) {
            w.append(" AND MANUFACTURERID=?");
            p.add(mfgID);
        }
        if (distID != null) {
            w.append(" AND DISTRIBUTORID=?");
            p.add(distID);
        }
        if (csr != null) {
            w.append(" AND CSRUSERID=?");
            p.add(csr);
        }
        return find(context, w + " ORDER BY POID", p.toArray());
    }

    /** Orders with shipment rows updated after the date (at most max). */
    public CHSC_PO[] getShipmentUpdatesAfter(UserContext context, Date after, boolean mine, String distID, Object contact, boolean transmitted, int max) {
        CHSC_PO[] a = filtered(context, "EXISTS (SELECT 1 FROM " + CHSC_SHIPMENT_Factory.ORDER_SHIPMENT_LINES
                + " AND h.PARENTDBID = CHSC_PO.DBID AND h.PARENTID = CHSC_PO.POID AND s.UPDATEDATE > ?)",
                null, distID, null, after);
        return mine(context, mine, Arrays.copyOf(a, Math.min(a.length, max)));
    }

    /** Days a shipment counts as recent (setting CHSC_PO.SHIPMENT_WINDOW, 30). */
    public int getShipmentWindow() {
        return istad.chs.CHSC_PREFERENCES.get("CHSC_PO.SHIPMENT_WINDOW", 30);
    }

    /** Orders of the status NEW (status 0) transmitted but not yet seen. */
    public CHSC_PO[] getOrdersWithNewStatus(UserContext context) {
        return find(context, "STATUS = 0 AND TRANSMITTED = 'Y' ORDER BY POID");
    }

    /** Orders still to invoice: not closed for invoicing, with an invoiced total below the order (when balance is asked). */
    public CHSC_PO[] getInvoiceablePOs(UserContext context, String mfgID, boolean balance) {
        CHSC_PO[] a = filtered(context, "COALESCE(CLOSEINVOICING,'N') <> 'Y' AND COALESCE(HOLDORDER,'N') <> 'Y'", mfgID, null, null);
        if (!balance)
            return a;
        return Arrays.stream(a).filter(p -> p.getInvoicePrice(context).compareTo(p.getTotalSellPrice()) < 0).toArray(CHSC_PO[]::new);
    }

    public CHSC_PO[] getInvoiceableProfitOnlyPOs(UserContext context) {
        return Arrays.stream(getInvoiceablePOs(context, null, true)).filter(CHSC_PO::hasLotOrOverageLine).toArray(CHSC_PO[]::new);
    }

    /** Open consolidation orders of the manufacturer. */
    public CHSC_PO[] getOpenConsolidationPOs(UserContext context, String mfgID) {
        return find(context, "MANUFACTURERID=? AND BUYSELL='C' AND COALESCE(TRANSMITTED,'N') <> 'Y' ORDER BY POID", mfgID);
    }

    /** Restock orders (order type restock) holding the part. */
    public CHSC_PO[] getRestockOrdersForPart(UserContext context, String mfgID, String part, boolean openOnly, boolean notTransmitted) {
        return find(context, "MANUFACTURERID=? AND RESTOCK='Y'" + (notTransmitted ? " AND COALESCE(TRANSMITTED,'N') <> 'Y'" : "")
                + " AND EXISTS (SELECT 1 FROM CHSC_POLINE l WHERE l.DBID = CHSC_PO.DBID AND l.POID = CHSC_PO.POID AND l.PARTNUMBER = ?) ORDER BY POID", mfgID, part);
    }

    /** Orders whose keys (DBID, POID) the given query selects, in its order. */
    public CHSC_PO[] loadObjectsFromIDs(UserContext context, String query) throws SQLException {
        List<CHSC_PO> l = new ArrayList<>();
        Connection con = DBObject.connection();
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                CHSC_PO po = getPO(context, rs.getString(1), rs.getInt(2));
                if (po != null)
                    l.add(po);
            }
        }
        return l.toArray(new CHSC_PO[0]);
    }

    public List<CHSC_PO> loadObjectsFromIDsAsList(UserContext context, String query) throws SQLException {
        return new ArrayList<>(Arrays.asList(loadObjectsFromIDs(context, query)));
    }

    /** The query as given: the orders table keeps no per-user restriction rows. */
    public String getSecurityFilter(UserContext context, String correlation, String conjunction, String query) {
        return query;
    }

    // Finders.
    /** Orders of the manufacturer and customer with the number (duplicates check). */
    public int countPOs(istad.chs.UserContext context, String mfgID, String distID, String poNumber) throws java.sql.SQLException {
        return Math.max(0, istad.sql.SQL.getInt(istad.sql.DBObject.connection(), "SELECT COUNT(*) FROM CHSC_PO WHERE MANUFACTURERID=? AND DISTRIBUTORID=? AND PONUMBER=?", mfgID, distID, poNumber));
    }

    /** Orders the given query selects as whole rows. */
    public CHSC_PO[] loadObjects(istad.chs.UserContext context, String query) throws java.sql.SQLException {
        java.util.List<CHSC_PO> l = istad.sql.DBObject.loadAll(istad.sql.DBObject.connection(), CHSC_PO.class, query);
        for (CHSC_PO po : l)
            po.setContext(context);
        return l.toArray(new CHSC_PO[0]);
    }

}
