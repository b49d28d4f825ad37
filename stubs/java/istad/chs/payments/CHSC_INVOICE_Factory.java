// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Finds and makes invoices (CHSC_INVOICE rows, alias inv in the given SQL). */
public class CHSC_INVOICE_Factory {
    private static final CHSC_INVOICE_Factory instance = new CHSC_INVOICE_Factory();

    public static CHSC_INVOICE_Factory getInstance() {
        return instance;
    }

    private static CHSC_INVOICE[] find(UserContext context, String where, Object... params) {
        try {
            List<CHSC_INVOICE> l = DBObject.loadAll(DBObject.connection(), CHSC_INVOICE.class, "SELECT inv.* FROM CHSC_INVOICE inv WHERE " + where, params);
            for (CHSC_INVOICE i : l)
                i.setContext(context);
            return l.toArray(new CHSC_INVOICE[0]);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session user's own invoices (created by them) when asked, else all. */
    private static CHSC_INVOICE[] mine(UserContext context, boolean mine, CHSC_INVOICE[] a) {
        if (!mine || context == null)
            return a;
        return java.util.Arrays.stream(a).filter(i -> context.getUserID().equals(i.getCreateUserID())).toArray(CHSC_INVOICE[]::new);
    }

    public CHSC_INVOICE getInvoice(UserContext context, String dbid, int id) throws java.sql.SQLException {
        CHSC_INVOICE[] a = find(context, "inv.DBID=? AND inv.INVOICEID=?", dbid, id);
        return a.length == 0 ? null : a[0];
    }

    /**
     * A new invoice (or credit) of the order, with the order's parties and addresses and one line like
     * each order line (its values, linked to it by PARENTLINEUID), as the invoice sets pair them; a
     * deposit invoice (method 3) starts without lines, its caller adds the deposit line.
     */
    public CHSC_INVOICE newCHSC_INVOICE(UserContext context, CHSC_PO po, boolean credit, int method) throws SQLException {
        CHSC_INVOICE inv = new CHSC_INVOICE();
        inv.setContext(context);
        inv.set("DBID", istad.sql.DB.getDBID());
        inv.set("INVOICEID", nextInvoiceID(context, istad.sql.DB.getDBID()));
        inv.set("PARENTTYPE", 2);
        inv.setPO(po);
        inv.set("BUYSELL", po.isBuy() ? "R" : po.isSell() ? "Y" : po.getBuySell());
        inv.set("BSID", po.getString("BSID"));
        inv.set("CREDIT", credit);
        inv.set("METHOD", method);
        inv.set("STATUS", 0);
        inv.set("INVOICEDATE", new Date());
        inv.set("CREATEDATE", new Date());
        inv.set("CREATETERRITORYID", po.getCreateTerritoryID());
        inv.set("PROJECT", po.getProject());
        for (String c : new String[] {"SHIPNAME", "SHIPCO", "SHIPLINE1", "SHIPLINE2", "SHIPCITY", "SHIPSTATE", "SHIPZIP", "SHIPCOUNTY", "SHIPCOUNTRY",
                "BILLNAME", "BILLLINE1", "BILLLINE2", "BILLCITY", "BILLSTATE", "BILLZIP", "BILLCOUNTY", "BILLCOUNTRY"})
            inv.set(c, po.getValue(c));
        // Methods 0 and 2 start with a line for each order line to invoice: 0 not yet invoiced, 2 like the order
        // line. A deposit (3) and the combined resell invoice (4, its set adds the lines) start empty.
        if (method == 0 || method == 2)
            for (int n = 0; n < po.getRowCount(); n++) {
                istad.chs.orders.CHSC_POLINE linePO = po.getLine(n);
                if (linePO.isNote() || linePO.isINote() || linePO.isCancelled() || linePO.isBlank())
                    continue;
                try {
                    CHSC_INVOICELINE line = inv.addLine(-1);
                    line.set(linePO);
                    if (method == 0)
                        line.setQuantity(0);
                } catch (java.sql.SQLException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        return inv;
    }

    private int nLastInvoiceID;

    /**
     * The next invoice number of the database (its sequence): a new invoice has its key from the start, so that
     * lines of other invoices can refer to it before it is saved.
     */
    synchronized int nextInvoiceID(UserContext context, String dbid) {
        try {
            int n = istad.sql.SQL.getInt(context.getAnyConnection(), "SELECT COALESCE(MAX(INVOICEID), 0) FROM CHSC_INVOICE WHERE DBID = ?", dbid);
            nLastInvoiceID = Math.max(n, nLastInvoiceID) + 1;
            return nLastInvoiceID;
        } catch (java.sql.SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Invoices of a parent (order) by its type and key. */
    public CHSC_INVOICE[] getMatchingInvoices(UserContext context, int parentType, String parentDBID, int parentID) throws java.sql.SQLException {
        return find(context, "inv.PARENTTYPE=? AND inv.PARENTDBID=? AND inv.PARENTID=? ORDER BY inv.INVOICEID", parentType, parentDBID, parentID);
    }

    /** Invoices by number and order number (LIKE patterns, blank: any), customer, manufacturer and date range when given. */
    public CHSC_INVOICE[] getMatchingInvoices(UserContext context, String number, String poNumber, String distID, String mfgID, Date from, Date to, boolean withCredits) throws java.sql.SQLException {
        StringBuilder w = new StringBuilder("1=1");
        List<Object> p = new ArrayList<>();
        if (number != null && !number.trim().isEmpty()) {
            w.append(" AND inv.INVOICENUMBER LIKE ?");
            p.add(number);
        }
        if (poNumber != null && !poNumber.trim().isEmpty()) {
            w.append(" AND EXISTS (SELECT 1 FROM CHSC_PO po WHERE po.DBID = inv.PARENTDBID AND po.POID = inv.PARENTID AND po.PONUMBER LIKE ?)");
            p.add(poNumber);
        }
        if (mfgID != null) {
            w.append(" AND inv.MANUFACTURERID=?");
            p.add(mfgID);
        }
        if (distID != null) {
            w.append(" AND inv.DISTRIBUTORID=?");
            p.add(distID);
        }
        if (from != null) {
            w.append(" AND inv.INVOICEDATE >= ?");
            p.add(from);
        }
        if (to != null) {
            w.append(" AND inv.INVOICEDATE <= ?");
            p.add(to);
        }
        if (!withCredits)
            w.append(" AND COALESCE(inv.CREDIT,'N') <> 'Y'");
        return find(context, w + " ORDER BY inv.INVOICEID", p.toArray());
    }

    /**
     * Invoices dated today or in the days before it (0: today only), of a kind: 0 all, 1 commissioned,
     * 2 customer (sell side), 3 vendor (buy side), as the callers' type filters give it.
     */
    public CHSC_INVOICE[] getForDays(UserContext context, int days, boolean mine, int kind) {
        String strKind = kind == 1 ? " AND COALESCE(TRIM(inv.BUYSELL),'') IN ('', 'N')" : kind == 2 ? " AND inv.BUYSELL IN ('X', 'Y')" : kind == 3 ? " AND inv.BUYSELL IN ('Q', 'R')" : "";
        java.time.LocalDate from = java.time.LocalDate.now().minusDays(days);
        return mine(context, mine, find(context, "inv.INVOICEDATE >= ?" + strKind + " ORDER BY inv.INVOICEDATE DESC", java.sql.Timestamp.valueOf(from.atStartOfDay())));
    }

    public CHSC_INVOICE[] getForDays(UserContext context, Integer days, boolean mine, int orderType) {
        return getForDays(context, days == null ? 0 : days.intValue(), mine, orderType);
    }

    public CHSC_INVOICE[] getDisputedInvoices(UserContext context, boolean mine, boolean withResolved) {
        return mine(context, mine, find(context, "inv.DISPUTED='Y'" + (withResolved ? "" : " AND COALESCE(inv.RESOLVED,'N') <> 'Y'") + " ORDER BY inv.INVOICEID"));
    }

    /** Unpaid invoices: those with less paid (CHSC_PaymentLink) than their payable amount. */
    private CHSC_INVOICE[] unpaid(UserContext context, String where, Object... params) {
        return find(context, where + " AND COALESCE(inv.PAYABLE,0) > (SELECT COALESCE(SUM(l.AmountPaid),0) FROM CHSC_PaymentLink l WHERE l.InvoiceDBID = inv.DBID AND l.InvoiceID = inv.InvoiceID)"
                + " ORDER BY inv.INVOICEDATE", params);
    }

    /** Invoices customers still owe (sell side), of the manufacturer when given. */
    public CHSC_INVOICE[] getReceivableInvoices(UserContext context, String mfgID) {
        return mfgID == null ? unpaid(context, "COALESCE(inv.BUYSELL,'N') NOT IN ('Q','R')") : unpaid(context, "COALESCE(inv.BUYSELL,'N') NOT IN ('Q','R') AND inv.MANUFACTURERID=?", mfgID);
    }

    /** Vendor invoices still to pay (buy side). */
    public CHSC_INVOICE[] getPayableInvoices(UserContext context, String mfgID) {
        return mfgID == null ? unpaid(context, "inv.BUYSELL IN ('Q','R')") : unpaid(context, "inv.BUYSELL IN ('Q','R') AND inv.MANUFACTURERID=?", mfgID);
    }

    /**
     * Unpaid invoices matching the given SQL filter (may be empty), of the manufacturer and customer when given
     * (the customer's child customers too unless only it is asked), receivable and/or payable ones.
     */
    public CHSC_INVOICE[] getUnpaidInvoices(UserContext context, String filter, String mfgID, String distID, boolean onlyThis, boolean receivable, boolean payable) {
        StringBuilder w = new StringBuilder(filter == null || filter.trim().isEmpty() ? "1=1" : "(" + filter + ")");
        List<Object> p = new ArrayList<>();
        if (mfgID != null) {
            w.append(" AND inv.MANUFACTURERID=?");
            p.add(mfgID);
        }
        if (distID != null) {
            w.append(onlyThis ? " AND inv.DISTRIBUTORID=?" : " AND (inv.DISTRIBUTORID=? OR inv.DISTRIBUTORID IN (SELECT DISTRIBUTORID FROM CHSC_DISTRIBUTORS WHERE PARENTDISTRIBUTORID=?))");
            p.add(distID);
            if (!onlyThis)
                p.add(distID);
        }
        if (receivable != payable)
            w.append(receivable ? " AND COALESCE(inv.BUYSELL,'N') NOT IN ('Q','R')" : " AND inv.BUYSELL IN ('Q','R')");
        return unpaid(context, w.toString(), p.toArray());
    }

    /** Invoices of the manufacturer with the number (duplicates check). */
    public int countInvoices(UserContext context, String mfgID, String number) throws SQLException {
        return Math.max(0, SQL.getInt(DBObject.connection(), "SELECT COUNT(*) FROM CHSC_INVOICE WHERE MANUFACTURERID=? AND INVOICENUMBER=?", mfgID, number));
    }

    /** Customer (sell side) invoices with the number. */
    public int countCustomerInvoices(UserContext context, String number) throws SQLException {
        return Math.max(0, SQL.getInt(DBObject.connection(), "SELECT COUNT(*) FROM CHSC_INVOICE WHERE BUYSELL IN ('X','Y') AND INVOICENUMBER=?", number));
    }

    /** Invoices the given query selects as whole rows. */
    public CHSC_INVOICE[] loadObjects(UserContext context, String query) throws SQLException {
        List<CHSC_INVOICE> l = DBObject.loadAll(DBObject.connection(), CHSC_INVOICE.class, query);
        for (CHSC_INVOICE i : l)
            i.setContext(context);
        return l.toArray(new CHSC_INVOICE[0]);
    }

    /** Invoices whose keys (DBID, InvoiceID) the given query selects, in its order. */
    public CHSC_INVOICE[] loadObjectsFromIDs(UserContext context, String query) throws SQLException {
        List<CHSC_INVOICE> l = new ArrayList<>();
        try (Statement st = DBObject.connection().createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                CHSC_INVOICE i = getInvoice(context, rs.getString(1), rs.getInt(2));
                if (i != null)
                    l.add(i);
            }
        }
        return l.toArray(new CHSC_INVOICE[0]);
    }

    /** The query as given: the invoices table keeps no per-user restriction rows. */
    public String getSecurityFilter(UserContext context, String correlation, String conjunction, String query) {
        return query;
    }
}
