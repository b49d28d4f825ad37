/*
 * Builds a monthly summary for a payment-aging report by running SQL against payments, invoice
 * predictions and order predictions, and collects each result row as a Tuple in the shared list
 * al. The filter fields (manufacturer, distributor, territory, content, kind, timeframe) must be
 * set before calling addPayments, addInvoices or addOrders, because each of these reads them at
 * call time to build its WHERE clause. The invoice and order loaders also run grouped pass/fail
 * count queries that add to the counters used by getAccuracyString. Once rows are loaded,
 * addForecast merges non-payment tuples, and the summary and list methods scan al to answer
 * per-month and per-key questions.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.sum;

import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import norian.sql.Quote;
import norian.util.NString;
import norian.util.Styles;

public class SummaryBase {
    /**
     * Kind constants pick the Buysell filter in the loaders, while view constants are only mapped
     * to labels by getViewAsString. The two ranges, 0 to 2 and 3 to 5, do not overlap, so a kind
     * passed as a view falls to the default label.
     */
    public static final int KIND_ANY = 0;
    public static final int KIND_SELL = 1;
    public static final int KIND_COMMISSION = 2;
    public static final int VIEW_PAID = 3;
    public static final int VIEW_SHIPPED = 4;
    public static final int VIEW_RELEASED = 5;

    /**
     * Every row from every loader lands here in load order, plus any Forecast tuples. The summary
     * methods scan it linearly, and nothing here clears it, so reusing an instance keeps earlier
     * rows.
     */
    public List<Tuple> al = new ArrayList<>();
    public Timeframe timeframe = new Timeframe();
    /**
     * Filter values read by the loaders when they build SQL, where a blank value means no filter.
     * strContent instead limits which loader actually runs its queries.
     */
    public String strManufacturerID;
    public String strDistributorID;
    public String strTerritoryID;
    public String strContent;
    /**
     * Defaults are the commission kind and the paid view.
     */
    public int nKind = KIND_COMMISSION;
    public int nView = VIEW_PAID;
    public Date dateLastUpdate;
    /**
     * Pass/fail counters grouped by tolerance: the 1 pair counts AuditState values, and the 15 and
     * 30 pairs count PaymentDiffDays within plus or minus 15 or 30 days. Both addInvoices and
     * addOrders add to them, so after calling both they hold combined totals.
     */
    public int nPass1 = 0;
    public int nFail1 = 0;
    public int nPass15 = 0;
    public int nFail15 = 0;
    public int nPass30 = 0;
    public int nFail30 = 0;
    /**
     * Running sum and sample count for the averaged accuracy; getAccuracyString divides them only
     * when the count is positive.
     */
    public double dAverageAccuracySum;
    public int nAccuracyCount;
    /**
     * Names of the value categories requested, in call order; duplicates are kept if a loader is
     * called twice.
     */
    public List<String> alValueKeys = new ArrayList<>();

    public SummaryBase() {}

    public void setManufacturerID(String strManufacturerID) {
        this.strManufacturerID = strManufacturerID;
    }

    public String getManufacturerID() {
        return strManufacturerID;
    }

    public void setDistributorID(String strDistributorID) {
        this.strDistributorID = strDistributorID;
    }

    public String getDistributorID() {
        return strDistributorID;
    }

    public void setTerritoryID(String strTerritoryID) {
        this.strTerritoryID = strTerritoryID;
    }

    public String getTerritoryID() {
        return strTerritoryID;
    }

    public void setContent(String strContent) {
        this.strContent = strContent;
    }

    public String getContent() {
        return strContent;
    }

    public void setKind(int n) {
        nKind = n;
    }

    public int getKind() {
        return nKind;
    }

    public void setView(int n) {
        nView = n;
    }

    public int getView() {
        return nView;
    }

    /**
     * Unknown view values, including the kind constants, fall back to Paid, the same label as
     * VIEW_PAID.
     */
    public String getViewAsString() {
        switch (nView) {
            case SummaryBase.VIEW_PAID:
                return "Paid";
            case SummaryBase.VIEW_RELEASED:
                return "Released";
            case SummaryBase.VIEW_SHIPPED:
                return "Shipped";
            default:
                return "Paid";
        }
    }

    public void addValueKey(String str) {
        alValueKeys.add(str);
    }

    public String[] getValueKeys() {
        return alValueKeys.toArray(new String[alValueKeys.size()]);
    }

    /**
     * Keeps the latest non-null date seen. A null argument never replaces a stored date; while
     * nothing is stored a null is simply stored again, so the first real date still wins later.
     * Example: calls with null, March 3, then Feb 1 leave March 3.
     */
    void testLastUpdate(Date date) {
        if (dateLastUpdate == null) {
            dateLastUpdate = date;
        } else if (date != null) {
            if (date.after(dateLastUpdate)) {
                dateLastUpdate = date;
            }
        }
    }

    public Date getLastUpdateDate() {
        return dateLastUpdate;
    }

    /**
     * Runs a query whose first column is an accuracy sum and whose second is a sample count,
     * adding each row to the running totals. Example: rows (1.6, 2) and (0.9, 1) give a sum of 2.5
     * over a count of 3, an average of about 0.83 in getAccuracyString.
     */
    public void addMAPE(UserContext context, String strQuery) throws SQLException {
        try (
            Statement stmt = context.getAnyConnection().createStatement();
            ResultSet rset = stmt.executeQuery(strQuery)) {

            while (rset.next()) {
                dAverageAccuracySum += rset.getDouble(1);
                nAccuracyCount += rset.getDouble(2);
            }
        }
    }

    /**
     * Adds one already-averaged accuracy as a single sample, so it weighs the same as one counted
     * sample from addMAPE.
     */
    public void addAverageAccuracy(double dAverageAccuracy) {
        dAverageAccuracySum += dAverageAccuracy;
        nAccuracyCount++;
    }

    /**
     * Builds a parenthesized SQL IN list of the given manufacturer plus the IDs of its child
     * manufacturers, each quoted through Quote for the connection. The HashSet drops duplicates,
     * so a child equal to the parent or returned twice appears once, and set order is not fixed,
     * so list order can vary between runs. Blank child IDs are skipped. Callers in this class only
     * pass a non-blank ID.
     */
    protected String getManufactureSQLList(UserContext context, String strManufacturerID) throws SQLException {
        Iterator<String> itter;
        HashSet<String> hs = new HashSet<>();

        if (!NString.isBlank(strManufacturerID)) {
            hs.add(strManufacturerID);
            CHSC_MANUFACTURERS[] list = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, strManufacturerID);
            for (int ii = 0; ii < list.length; ii++) {
                if (!NString.isBlank(list[ii].getManufacturerID())) {
                    hs.add(list[ii].getManufacturerID());
                }
            }
        }
        // Comma-joins the quoted IDs, with bFirst suppressing the separator before the first
        // entry; two IDs give (x,y) where x and y are their quoted forms.
        String str = "(";
        boolean bFirst = true;
        String strMFG;
        Quote q = Quote.getInstance(context.getAnyConnection());
        for (itter = hs.iterator();  itter.hasNext();) {
            strMFG = itter.next();
            if (bFirst) {
                bFirst = false;
            } else {
                str += ",";
            }
            str += q.quote(strMFG);
        }
        str += ")";
        return str;
    }

    /**
     * Same as the manufacturer list but over child distributors, joined with a comma and a space.
     */
    protected String getDistributorSQLList(UserContext context, String strDistributorID) throws SQLException {
        Iterator<String> itter;
        HashSet<String> hs = new HashSet<>();

        if (!NString.isBlank(strDistributorID)) {
            hs.add(strDistributorID);
            CHSC_DISTRIBUTORS[] list = CHSC_DISTRIBUTORS_Factory.getInstance().getChildDistributors(context, strDistributorID);
            for (int ii = 0; ii < list.length; ii++) {
                if (!NString.isBlank(list[ii].getDistributorID())) {
                    hs.add(list[ii].getDistributorID());
                }
            }
        }

        String str = "(";
        boolean bFirst = true;
        String strDist;
        Quote q = Quote.getInstance(context.getAnyConnection());
        for (itter = hs.iterator();  itter.hasNext();) {
            strDist = itter.next();
            if (bFirst) {
                bFirst = false;
            } else {
                str += ", ";
            }
            str += q.quote(strDist);
        }
        str += ")";
        return str;
    }

    // addPayments
    public void addPayments(UserContext context) throws SQLException {
        // The value key is recorded even when strContent selects another category, so the key list
        // follows the calls made rather than the rows loaded.
        addValueKey("Payments");
        // A blank content filter loads every category; otherwise only the matching one runs.
        if (NString.isBlank(strContent) || strContent.equals("Payments")) {
            Quote q = Quote.getInstance(context.getAnyConnection());
            // Selects nine columns in the layout add reads: year, month, manufacturer,
            // distributor, a NULL sales slot, the summed payment amount, the row count, and NULL
            // audit state and update date. Payments join their links on both DBID and PAYMENTID,
            // and the date bounds are inclusive at both ends.
            String strQuery = "SELECT " + q.wrapGetYear("p.DATERECEIVED") + ", " + q.wrapGetMonth("p.DATERECEIVED") + 
                             ", p.MANUFACTURERID, p.DISTRIBUTORID, NULL, SUM(l.AMOUNTPAID), COUNT(*), NULL, NULL" +
                             "\n FROM CHSC_PAYMENT p" +
                             "\n JOIN CHSC_PAYMENTLINK l" +
                             "\n ON p.DBID = l.DBID" +
                             "\n AND p.PAYMENTID = l.PAYMENTID" +
                             "\n WHERE p.DATERECEIVED >= " + q.quote(timeframe.getStartDate()) + 
                             " AND p.DATERECEIVED <= " + q.quote(timeframe.getEndDate());

            // Sell keeps Buysell Y rows with a non-empty distributor, commission keeps N rows with
            // a non-empty manufacturer, and any other kind keeps both Y and N.
            switch (nKind) {
                case SummaryBase.KIND_SELL:
                    strQuery += " AND p.Buysell IN ('Y') " +
                        " AND p.DISTRIBUTORID <> ''" +
                        " AND p.DISTRIBUTORID is not NULL";
                    break;
                case SummaryBase.KIND_COMMISSION:
                    strQuery += " AND p.Buysell IN ('N') " +
                        " AND p.ManufacturerID <> ''" +
                        " AND p.ManufacturerID is not NULL";
                    break;
                default:
                    strQuery += " AND p.Buysell IN ('Y', 'N') ";
                    break;
            }
            // Manufacturer and distributor filters expand to the ID plus its children through the
            // SQL list helpers, while territory is an exact match.
            if (!NString.isBlank(strManufacturerID)) {
                strQuery += " AND p.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
            }
            if (!NString.isBlank(strDistributorID)) {
                strQuery += " AND p.DistributorID IN " + getDistributorSQLList(context, strDistributorID);
            }
            if (!NString.isBlank(strTerritoryID)) {
                strQuery += " AND p.CreateTerritoryID = " + q.quote(strTerritoryID);
            }
            // Grouping and ordering repeat the year and month expressions of the SELECT, so each
            // output row is one month for one manufacturer and distributor pair.
            strQuery += " GROUP BY " + q.wrapGetYear("p.DATERECEIVED") + ", " + q.wrapGetMonth("p.DATERECEIVED") +
                ", p.MANUFACTURERID, p.DISTRIBUTORID" +
                "\n ORDER BY " + q.wrapGetYear("p.DATERECEIVED") + ", " + q.wrapGetMonth("p.DATERECEIVED") +
                ", p.MANUFACTURERID, p.DISTRIBUTORID" +
                "\n";
            add(context, "Payments", strQuery);
        }
    }

    /**
     * isResell only adds the extra Invoice Sell key; the queries are the same either way.
     */
    public void addInvoices(UserContext context, boolean isResell) throws SQLException {
        String strAggregate;
        if (isResell) {
            addValueKey("Invoice Sell");
        }
        addValueKey("Invoice Earnings");
        if (NString.isBlank(strContent) || strContent.equals("Invoices")) {
            Quote q = Quote.getInstance(context.getAnyConnection());
            // strFilter is built once and reused by the main query and the three aggregate
            // queries, so all four see the same dates, IDs, territory and kind.
            String strFilter = " AND p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) + 
                               " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate());

            if (!NString.isBlank(strManufacturerID)) {
                strFilter += " AND i.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
            }
            if (!NString.isBlank(strDistributorID)) {
                strFilter += " AND i.DistributorID IN " + getDistributorSQLList(context, strDistributorID);
            }
            if (!NString.isBlank(strTerritoryID)) {
                strFilter += " AND i.CreateTerritoryID = " + q.quote(strTerritoryID);
            }
            // For invoices the sell kind accepts Buysell X or Y and commission accepts N, Q or R;
            // any other kind adds no Buysell test at all, unlike addPayments.
            switch (nKind) {
                case SummaryBase.KIND_SELL:
                    strFilter += " AND i.Buysell IN ('X','Y')" +
                                 " AND i.DISTRIBUTORID <> ''" +
                                 " AND i.DISTRIBUTORID is not NULL";
                    break;
                case SummaryBase.KIND_COMMISSION:
                    strFilter += " AND i.Buysell IN ('N', 'Q','R')" +
                                 " AND i.ManufacturerID <> ''" +
                                 " AND i.ManufacturerID is not NULL";
                    break;
                default:
                    break;
            }

            // Each row is one month per manufacturer and distributor, with summed sales credit and
            // earnings, a count, the highest AuditState and the latest UpdateDate; predictions
            // marked Closed Y are left out here.
            String strQuery = "SELECT " + q.wrapGetYear("p.PATPaymentDate") + ", " + q.wrapGetMonth("p.PATPaymentDate") + 
                ", i.ManufacturerID, i.DistributorID, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), MAX(AuditState), MAX(p.UpdateDate)" +
                "\n FROM PAT_invoice_PREDICTION p" +
                "\n JOIN CHSC_INVOICE i" +
                "\n ON p.DBID = i.DBID" +
                "\n AND p.InvoiceID = i.INVOICEID" +
                "\n WHERE p.Closed <> 'Y'" +
                "\n" + strFilter;

            strQuery += " GROUP BY " + q.wrapGetYear("p.PATPaymentDate") + 
                ", " + q.wrapGetMonth("p.PATPaymentDate") + ", i.ManufacturerID, i.DistributorID" +
                "\n ORDER BY " + q.wrapGetYear("p.PATPaymentDate") + ", " + q.wrapGetMonth("p.PATPaymentDate") +
                ", i.ManufacturerID, i.DistributorID" +
                "\n";
            add(context, "Invoices", strQuery);

            // The aggregate queries start from WHERE 1=1 so that strFilter, which begins with AND,
            // can be appended. They have no Closed test, so closed predictions count toward
            // pass/fail as well.
            strAggregate = " SELECT AuditState, COUNT(*)" +
                "\n FROM PAT_invoice_PREDICTION p" +
                "\n JOIN CHSC_INVOICE i" +
                "\n ON p.DBID = i.DBID" +
                "\n AND p.InvoiceID = i.INVOICEID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY AuditState" +
                "\n";
            addPassFail1(context, strAggregate);
            // PaymentDiffDays from -15 to 15 inclusive counts as P and anything else as F; for
            // example 15 and -15 pass, 16 fails, and a NULL difference reaches the ELSE branch and
            // fails.
            strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END), COUNT(*)" +
                "\n FROM PAT_invoice_PREDICTION p" +
                "\n JOIN CHSC_INVOICE i" +
                "\n ON p.DBID = i.DBID" +
                "\n AND p.InvoiceID = i.INVOICEID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END)" +
                "\n";

            addPassFail15(context, strAggregate);
            // Same banding with a 30-day window, so a difference of 20 fails the 15-day check but
            // passes this one.
            strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END), COUNT(*)" +
                "\n FROM PAT_invoice_PREDICTION p" +
                "\n JOIN CHSC_INVOICE i" +
                "\n ON p.DBID = i.DBID" +
                "\n AND p.InvoiceID = i.INVOICEID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END)" +
                "\n";

            addPassFail30(context, strAggregate);
        }
    }

    /**
     * Adds each row's count to the 1 counters according to the first column; only P and F are
     * counted, and null or other audit states are dropped. The query text is printed to standard
     * output before it runs.
     */
    public void addPassFail1(UserContext context, String strAggregate) throws SQLException {
        System.out.println("1 - " + strAggregate);
        String strAuditState;
        int nCount;
        try (Statement stmt = context.getAnyConnection().createStatement()) {
            try (ResultSet rset = stmt.executeQuery(strAggregate)) {
                while (rset.next()) {
                    strAuditState = rset.getString(1);
                    nCount = rset.getInt(2);

                    if (strAuditState != null) {
                        switch (strAuditState) {
                            case "P":
                                nPass1 += nCount;
                                break;
                            case "F":
                                nFail1 += nCount;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same tally as addPassFail1, into the 15-day counters.
     */
    public void addPassFail15(UserContext context, String strAggregate) throws SQLException {
        System.out.println("15 - " + strAggregate);
        String strAuditState;
        int nCount;
        try (Statement stmt = context.getAnyConnection().createStatement()) {
            try (ResultSet rset = stmt.executeQuery(strAggregate)) {
                while (rset.next()) {
                    strAuditState = rset.getString(1);
                    nCount = rset.getInt(2);

                    if (strAuditState != null) {
                        switch (strAuditState) {
                            case "P":
                                nPass15 += nCount;
                                break;
                            case "F":
                                nFail15 += nCount;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same tally as addPassFail1, into the 30-day counters.
     */
    public void addPassFail30(UserContext context, String strAggregate) throws SQLException {
        System.out.println("30 - " + strAggregate);
        String strAuditState;
        int nCount;
        try (Statement stmt = context.getAnyConnection().createStatement()) {
            try (ResultSet rset = stmt.executeQuery(strAggregate)) {
                while (rset.next()) {
                    strAuditState = rset.getString(1);
                    nCount = rset.getInt(2);

                    if (strAuditState != null) {
                        switch (strAuditState) {
                            case "P":
                                nPass30 += nCount;
                                break;
                            case "F":
                                nFail30 += nCount;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors addInvoices over order predictions joined to CHSC_PO on DBID and POID. The main
     * query also requires FirstPaymentDate to be null, but the three aggregate queries test
     * neither that nor Closed, so pass/fail counts can include orders the main rows leave out.
     */
    public void addOrders(UserContext context, boolean isResell) throws SQLException {
        List<Tuple> alList = new ArrayList<>();
        if (isResell) {
            addValueKey("Order Sell");
        }
        addValueKey("Order Earnings");
        Quote q = Quote.getInstance(context.getAnyConnection());

        if (NString.isBlank(strContent) || strContent.equals("Orders")) {
            String strFilter = " AND p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) +
                " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate());

            if (!NString.isBlank(strManufacturerID)) {
                strFilter += " AND po.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
            }
            if (!NString.isBlank(strDistributorID)) {
                strFilter += " AND po.DistributorID IN " + getDistributorSQLList(context, strDistributorID);
            }
            if (!NString.isBlank(strTerritoryID)) {
                strFilter += " AND po.CreateTerritoryID = " + q.quote(strTerritoryID);
            }
            // Orders use one Buysell value per kind, Y for sell and N for commission, quoted
            // through Quote; other kinds add no Buysell test.
            switch (nKind) {
                case SummaryBase.KIND_SELL:
                    strFilter += " AND po.Buysell = " + q.quote("Y") +
                        " AND po.DISTRIBUTORID <> ''" +
                        " AND po.DISTRIBUTORID is not NULL";
                    break;
                case SummaryBase.KIND_COMMISSION:
                    strFilter += " AND po.Buysell = " + q.quote("N") +
                        " AND po.MANUFACTURERID <> ''" +
                        " AND po.MANUFACTURERID is not NULL";
                    break;
                default:
                    break;
            }

            String strQuery = "SELECT " + q.wrapGetYear("p.PATPaymentDate") + ", " + q.wrapGetMonth("p.PATPaymentDate") + 
                ", po.MANUFACTURERID, po.DISTRIBUTORID, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), MAX(AuditState), MAX(p.UpdateDate)" +
                "\n FROM PAT_Order_PREDICTION p" +
                "\n JOIN CHSC_PO po" +
                "\n ON p.DBID = po.DBID" +
                "\n AND p.POID = po.POID" +
                "\n WHERE p.Closed <> 'Y'" +
                "\n AND p.FirstPaymentDate IS NULL" + // only orders without a first payment
                "\n" + strFilter;

            strQuery += " GROUP BY " + q.wrapGetYear("p.PATPaymentDate") + ", " + q.wrapGetMonth("p.PATPaymentDate") +
                ", po.MANUFACTURERID, po.DISTRIBUTORID" +
                "\n ORDER BY " + q.wrapGetYear("p.PATPaymentDate") + ", " + q.wrapGetMonth("p.PATPaymentDate") +
                ", po.MANUFACTURERID, po.DISTRIBUTORID" +
                "\n";
            add(context, "Orders", strQuery);

            String strAggregate = " SELECT AuditState, COUNT(*)" +
                "\n FROM PAT_Order_PREDICTION p" +
                "\n JOIN CHSC_PO po" +
                "\n ON p.DBID = po.DBID" +
                "\n AND p.POID = po.POID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY AuditState" +
                "\n";
            addPassFail1(context, strAggregate);
            strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END), COUNT(*)" +
                "\n FROM PAT_Order_PREDICTION p" +
                "\n JOIN CHSC_PO po" +
                "\n ON p.DBID = po.DBID" +
                "\n AND p.POID = po.POID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END)" +
                "\n";
            addPassFail15(context, strAggregate);
            strAggregate = " SELECT (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END), COUNT(*)" +
                "\n FROM PAT_Order_PREDICTION p" +
                "\n JOIN CHSC_PO po" +
                "\n ON p.DBID = po.DBID" +
                "\n AND p.POID = po.POID" +
                "\n WHERE 1=1" +
                "\n" + strFilter +
                " GROUP BY (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END)" +
                "\n";
            addPassFail30(context, strAggregate);
        }
    }

    /**
     * In this class each of these four category loaders throws UnsupportedOperationException on
     * every call.
     */
    public void addShortCycleOrders(UserContext context) throws SQLException {
        throw new UnsupportedOperationException("Not supported by parent SummaryBase.");
    }

    public void addStockOrders(UserContext context) throws SQLException {
        throw new UnsupportedOperationException("Not supported by parent SummaryBase.");
    }

    public void addQuotes(UserContext context) throws SQLException {
        throw new UnsupportedOperationException("Not supported by parent SummaryBase.");
    }

    public void addQuoteVolume(UserContext context) throws SQLException {
        throw new UnsupportedOperationException("Not supported by parent SummaryBase.");
    }

    public void addOrders(UserContext context) throws SQLException {
        new Exception("Only to be used by inherited classes");
    }

    /**
     * Runs the query and turns every row into a Tuple labelled with strContent, appending it to al
     * and folding its update date into dateLastUpdate. The query must return the column layout the
     * Tuple constructor reads, as the payment, invoice and order queries here do.
     */
    public void add(UserContext context, String strContent, String strQuery) throws SQLException {
        Statement stmt;

        try (Statement stmtLoc = context.getAnyConnection().createStatement()) {
            stmt = stmtLoc;
            try (ResultSet rset = stmt.executeQuery(strQuery)) {
                while (rset.next()) {
                    Tuple t = new Tuple(context, strContent, rset);

                    al.add(t);
                    testLastUpdate(t.getLastUpdateDate());
                }
            }
        }
    }

    /**
     * Like add, but for each row it loads the invoice named by columns 10 and 11 and prefers that
     * invoice's total price and expected earnings over the query's columns 5 and 6, keeping a
     * query value only where the invoice returns null. Example: a row summing 500 whose invoice
     * totals 520 stores 520. Each row costs one extra invoice lookup.
     */
    public void addInvoice(UserContext context, String strContent, String strQuery) throws SQLException {
        ResultSet rset;

        try (Statement stmt = context.getAnyConnection().createStatement()) {
            try (ResultSet rsetLoc = stmt.executeQuery(strQuery)) {
                rset = rsetLoc;

                while (rset.next()) {
                    BigDecimal bdSales = rset.getBigDecimal(5);
                    BigDecimal bdEarnings = rset.getBigDecimal(6);
                    CHSC_INVOICE invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(context, rset.getString(10), rset.getInt(11));
                    BigDecimal tempBdSales = invoice.getTotalPrice();
                    BigDecimal tempBdEarnings = invoice.getExpectedEarnings(context);

                    if (tempBdSales != null) {
                        bdSales = tempBdSales;
                    }
                    if (tempBdEarnings != null) {
                        bdEarnings = tempBdEarnings;
                    }

                    Tuple t = new Tuple(context, strContent, rset, bdSales, bdEarnings);

                    al.add(t);
                    testLastUpdate(t.getLastUpdateDate());
                }
            }
        }
    }

    /**
     * Must run after the loaders, since it reads al. Tuples other than Payments are grouped by
     * getNoContentKey, and each group gets one new Forecast tuple that takes year, month,
     * manufacturer and distributor from the first member and then Tuple.add of every member. A
     * second call would also fold the first call's Forecast tuples, because only Payments are
     * skipped.
     */
    public void addForecast() {
        addValueKey("Forecast");
        HashMap<String, Tuple> hm = new HashMap<>();
        String strKey;
        Iterator<String> itter;
        Tuple tC;
        for (Tuple t : al) {
            if (!t.getContent().equals("Payments")) {
                strKey = t.getNoContentKey();
                tC = hm.get(strKey);
                if (tC == null) {
                    tC = new Tuple();
                    tC.setContent("Forecast");
                    tC.setDistributorID(t.getDistributorID());
                    tC.setManufacturerID(t.getManufacturerID());
                    tC.setYear(t.getYear());
                    tC.setMonth(t.getMonth());
                    hm.put(strKey, tC);
                }
                tC.add(t);
            }
        }
        // New tuples are appended only after the scan above finishes, since adding to al inside
        // its for-each loop would throw ConcurrentModificationException.
        for (itter = hm.keySet().iterator(); itter.hasNext();) {
            strKey = itter.next();
            tC = hm.get(strKey);
            al.add(tC);
        }
    }

    /**
     * Combines up to two measures into the headline value: the mean accuracy from the running sum,
     * and the share of P among P plus F in the 1 counters, averaging whichever exist. Example: a
     * sum of 1.6 over a count of 2 gives 0.8, and 3 passes with 1 fail give 0.75, so the headline
     * is 0.775. The 15 and 30 shares are shown beside it and stay 0 when they have no counts.
     */
    public String getAccuracyString() {
        double dAverage = 0.0;
        double dAverage1 = 0.0;
        double dAverage15 = 0.0;
        double dAverage30 = 0.0;
        double dAverage1Denominator = 0.0;

        if (nAccuracyCount > 0) {
            dAverage1 = dAverageAccuracySum / nAccuracyCount;
            dAverage1Denominator += 1.0;
        }
        if (nPass1 > 0 || nFail1 > 0) {
            dAverage1 += nPass1 / (double)(nPass1 + nFail1);
            dAverage1Denominator += 1.0;
        }
        // no data at all would otherwise yield NaN
        if (dAverage1Denominator > 0.0) {
            dAverage1 = dAverage1 / dAverage1Denominator;
        }

        if (nPass15 > 0 || nFail15 > 0) {
            dAverage15 = nPass15 / (double)(nPass15 + nFail15);        
        }
        if (nPass30 > 0 || nFail30 > 0) {
            dAverage30 = nPass30 / (double)(nPass30 + nFail30);        
        }

        // Only the headline decides availability: if it is zero, whether from no data or from
        // all-fail counts with no accuracy samples, the 15 and 30 shares are not shown.
        dAverage = dAverage1;
        if (dAverage == 0.0) {
            return "Not available";
        }

        return Styles.getInstance().PFormat(dAverage) + "(15=" + Styles.getInstance().PFormat(dAverage15) + 
               ", 30=" + Styles.getInstance().PFormat(dAverage30) + ")";
    }

    /**
     * Collects the distinct content labels in al into a set and returns the array built by
     * getAndSortKeys; the two methods below do the same for manufacturer and distributor IDs.
     */
    public String[] getContentList() {
        Iterator<Tuple> itter;
        Tuple t;
        HashSet<String> hs = new HashSet<>();
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            hs.add(t.getContent());
        }
        return norian.util.HashSet.getAndSortKeys(hs);
    }

    public String[] getManufacturerIDList() {
        Iterator<Tuple> itter;
        Tuple t;
        HashSet<String> hs = new HashSet<>();
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            hs.add(t.getManufacturerID());
        }
        return norian.util.HashSet.getAndSortKeys(hs);
    }

    public String[] getDistributorIDList() {
        Iterator<Tuple> itter;
        Tuple t;
        HashSet<String> hs = new HashSet<>();
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            hs.add(t.getDistributorID());
        }
        return norian.util.HashSet.getAndSortKeys(hs);
    }

    /**
     * Folds every tuple in al with the given year, month and content into a fresh Tuple through
     * Tuple.add; with no match the result carries only the keys it was given. The manufacturer and
     * distributor variants below match on their ID instead.
     */
    public Tuple getContentSummary(int nYear, int nMonth, String strContent) {
        Iterator<Tuple> itter;
        Tuple t;
        Tuple tSummary = new Tuple();
        tSummary.setContent(strContent);
        tSummary.setYear(nYear);
        tSummary.setMonth(nMonth);
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            if (t.getYear() == nYear && t.getMonth() == nMonth && NString.equals(t.getContent(), strContent)) {
                tSummary.add(t);
            }
        }
        return tSummary;
    }

    public Tuple getManufacturerIDSummary(int nYear, int nMonth, String strManufacturerID) {
        Iterator<Tuple> itter;
        Tuple t;
        Tuple tSummary = new Tuple();
        tSummary.setManufacturerID(strManufacturerID);
        tSummary.setYear(nYear);
        tSummary.setMonth(nMonth);
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            if (t.getYear() == nYear && t.getMonth() == nMonth && NString.equals(t.getManufacturerID(), strManufacturerID)) {
                tSummary.add(t);
            }
        }
        return tSummary;
    }

    public Tuple getDistributorIDSummary(int nYear, int nMonth, String strDistributorID) {
        Iterator<Tuple> itter;
        Tuple t;
        Tuple tSummary = new Tuple();
        tSummary.setDistributorID(strDistributorID);
        tSummary.setYear(nYear);
        tSummary.setMonth(nMonth);
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            if (t.getYear() == nYear && t.getMonth() == nMonth && NString.equals(t.getDistributorID(), strDistributorID)) {
                tSummary.add(t);
            }
        }
        return tSummary;
    }

    /**
     * Folds every tuple of the month whatever its content, so once addForecast has run, the
     * Forecast tuples are counted along with the rows they were built from.
     */
    public Tuple getSummary(int nYear, int nMonth) {
        Iterator<Tuple> itter;
        Tuple t;
        Tuple tSummary = new Tuple();
        tSummary.setYear(nYear);
        tSummary.setMonth(nMonth);
        for (itter = al.iterator(); itter.hasNext();) {
            t = itter.next();
            if (t.getYear() == nYear && t.getMonth() == nMonth) {
                tSummary.add(t);
            }
        }
        return tSummary;
    }

    public Timeframe getTimeframe() {
        return timeframe;
    }

    /**
     * Replaces the timeframe object; the loaders read its start and end dates when they run, so it
     * must be set before they are called.
     */
    public void setTimeframe(Timeframe t) {
        timeframe = t;
    }
}
