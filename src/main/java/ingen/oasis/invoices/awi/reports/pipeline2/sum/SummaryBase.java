/*
 * Builds and registers SQL summary queries for six prediction sources: stock orders, short-cycle
 * orders, invoices, purchase orders, quote lines and order volume. Each method first registers its
 * two value keys. Only when the inherited content selector is blank or equals that source's tag
 * does it go on to build the query. That query combines an inclusive payment-date range from the
 * inherited timeframe with optional manufacturer, distributor, territory and kind filters. It is
 * passed to the inherited add with a label, and aggregate queries go to addMAPE or the addPassFail
 * methods.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.sum;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import norian.sql.Quote;
import norian.util.NString;

/**
 * Extends the pat_aging class of the same simple name, so the superclass must be written fully
 * qualified to avoid clashing with this declaration.
 */
public class SummaryBase extends ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase{

    /**
     * Registers stock value keys, then builds the per-month stock query and its accuracy aggregate
     * when content is blank or equals "StockOrders".
     */
    @Override
    public void addStockOrders(UserContext context) throws SQLException {
        // The keys are added before the content check, so they are registered even when this
        // source's query is skipped.
        addValueKey("Stock Sell");
        addValueKey("Stock Earnings");
        //aggregate
        if(NString.blank(getContent()) || getContent().equals("StockOrders")) {

            // The Quote instance comes from the context's connection and is used to render the
            // date bounds as SQL literals instead of raw text.
            Quote q = Quote.getInstance(context.getAnyConnection());

            // Both bounds use >= and <=, so payments on the start and end dates are included.
            String strFilter = " AND p.PATPaymentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATPaymentDate <= " + q.quote(getTimeframe().getEndDate());
            if (!NString.blank(getManufacturerID())) {
                // The manufacturer list from getManufactureSQLList is appended directly after IN,
                // so it must already be a parenthesised SQL list.
                strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
            }

            // Column order is year, month, manufacturer, an empty distributor slot, sell sum,
            // earnings sum, row count, accuracy sum and latest update. The invoice, order and
            // quote queries keep the same positions.
            String strQuery = "SELECT YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID, null, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), SUM(Accuracy), MAX(p.UpdateDate)\n" +
                    " FROM PAT_STOCK_ORDER_PREDICTION p\n" +
                    " WHERE 1=1\n" +
                    strFilter;

            // HAVING drops any month and manufacturer group where either sum is zero. For example,
            // a group with sales 500 and earnings 0 is excluded.
            strQuery += " GROUP BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID\n" +
                    " HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0\n" +
                    " ORDER BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID\n";


            add(context, "Stock", strQuery);

            // Returns one total row over the whole filtered range, not per month, and counts only
            // rows whose Accuracy is present and greater than zero.
            String strAggregate = " SELECT SUM(Accuracy), COUNT(*)\n" +
                    " FROM PAT_STOCK_ORDER_PREDICTION p\n" +
                    " WHERE Accuracy IS NOT NULL \n" +
                    " AND Accuracy > 0 \n" +
                    strFilter;

            addMAPE(context, strAggregate);

        }

    }

    /**
     * Same structure as addStockOrders but reads the short-cycle prediction table and runs only
     * for the "ShortOrders" content tag.
     */
    @Override
    public void addShortCycleOrders(UserContext context) throws SQLException {
        addValueKey("Short Sell");
        addValueKey("Short Earnings");
        //aggregate
        if(NString.blank(getContent()) || getContent().equals("ShortOrders")) {

            Quote q = Quote.getInstance(context.getAnyConnection());

            String strFilter = " AND p.PATPaymentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATPaymentDate <= " + q.quote(getTimeframe().getEndDate());
            if (!NString.blank(getManufacturerID())) {
                strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
            }

            String strQuery = "SELECT YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID, null, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), SUM(Accuracy), MAX(p.UpdateDate)\n" +
                    " FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p\n" +
                    " WHERE 1=1\n" +
                    strFilter;

            strQuery += " GROUP BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID\n" +
                    " HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0\n" +
                    " ORDER BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), p.ManufacturerID\n";


            add(context, "Short", strQuery);

            String strAggregate = " SELECT SUM(Accuracy), COUNT(*)\n" +
                    " FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p\n" +
                    " WHERE Accuracy IS NOT NULL \n" +
                    " AND Accuracy > 0 \n" +
                    strFilter;

            addMAPE(context, strAggregate);

        }
    }

    /**
     * Builds the invoice summary by joining predictions to invoices, then three pass/fail
     * aggregates: audit state, within 15 days and within 30 days.
     */
    public void addInvoices(UserContext context) throws SQLException {
        addValueKey("Invoice Sell");
        addValueKey("Invoice Earnings");
        //aggregate
        if(NString.blank(strContent) || strContent.equals("Invoices")) {

            Quote q = Quote.getInstance(context.getAnyConnection());

            // Reads the inherited fields directly rather than through the getters the stock and
            // short-cycle methods use.
            String strFilter = " AND p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) + " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate());
            if (!NString.blank(strManufacturerID)) {
                // Manufacturer, distributor and territory are filtered on the joined invoice row,
                // not on the prediction row.
                strFilter += " AND i.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
            }
            if (!NString.blank(strDistributorID)) {
                strFilter += " AND i.DistributorID = " + q.quote(strDistributorID);
            }

            if (!NString.blank(strTerritoryID)) {
                strFilter += " AND i.CreateTerritoryID = " + q.quote(strTerritoryID);
            }

            // Any nKind other than 1 or 2 adds no Buysell filter, so both groups of codes are
            // included.
            switch(nKind) {
                case 1:
                    strFilter += " AND i.Buysell IN ('X','Y')";
                    break;
                case 2:
                    strFilter += " AND i.Buysell IN ('N', 'Q','R')";
                    break;
            }

            // Only the main query excludes closed predictions. Under SQL comparison rules, a NULL
            // Closed value also fails <> 'Y'. The aggregates below start from WHERE 1=1, so they
            // count closed rows too.
            String strQuery = "SELECT YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), i.ManufacturerID, i.DistributorID, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), MAX(AuditState), MAX(p.UpdateDate)\n" +
                    " FROM PAT_invoice_PREDICTION p\n" +
                    " JOIN CHSC_INVOICE i\n" +
                    " ON p.DBID = i.DBID\n" +
                    " AND p.InvoiceID = i.INVOICEID\n" +
                    " WHERE p.Closed <> 'Y'\n" +
                    strFilter;

            strQuery += " GROUP BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), i.ManufacturerID, i.DistributorID\n" +
                    " ORDER BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), i.ManufacturerID, i.DistributorID\n";


            add(context, "Invoices", strQuery);

            // Yields one row per distinct AuditState with its count, over the same filters as the
            // main query.
            String strAggregate = " SELECT AuditState, COUNT(*)\n" +
                    " FROM PAT_invoice_PREDICTION p\n" +
                    " JOIN CHSC_INVOICE i\n" +
                    " ON p.DBID = i.DBID\n" +
                    " AND p.InvoiceID = i.INVOICEID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY AuditState\n";

            addPassFail1(context, strAggregate);

            // Labels each row 'P' when PaymentDiffDays lies within -15 to 15 inclusive, else 'F'.
            // A difference of -10 gives 'P' and 20 gives 'F'.
            String strAggregate1 = " SELECT (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END), COUNT(*)\n" +
                    " FROM PAT_invoice_PREDICTION p\n" +
                    " JOIN CHSC_INVOICE i\n" +
                    " ON p.DBID = i.DBID\n" +
                    " AND p.InvoiceID = i.INVOICEID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END)\n";

            addPassFail15(context, strAggregate1);

            // Same labelling with a 30-day window. A difference of 20 that failed the 15-day test
            // passes here, and a NULL difference falls to 'F' in both.
            String strAggregate2 = " SELECT (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END), COUNT(*)\n" +
                    " FROM PAT_invoice_PREDICTION p\n" +
                    " JOIN CHSC_INVOICE i\n" +
                    " ON p.DBID = i.DBID\n" +
                    " AND p.InvoiceID = i.INVOICEID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END)\n";

            addPassFail30(context, strAggregate2);

        }
    }

    /**
     * Builds the purchase-order summary the same way as invoices, joining predictions to orders on
     * DBID and POID.
     */
    @Override
    public void addOrders(UserContext context) throws SQLException {
        List<String> vList = new ArrayList<String>();
        addValueKey("Order Sell");
        addValueKey("Order Earnings");
        //aggregate
        Quote q = Quote.getInstance(context.getAnyConnection());
        if(NString.blank(strContent) || strContent.equals("Orders")) {

            String strFilter = " AND p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) + " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate());
            if (!NString.blank(strManufacturerID)) {
                strFilter += " AND po.ManufacturerID IN " + getManufactureSQLList(context, strManufacturerID);
            }
            if (!NString.blank(strDistributorID)) {
                strFilter += " AND po.DistributorID = " + q.quote(strDistributorID);
            }

            if (!NString.blank(strTerritoryID)) {
                strFilter += " AND po.CreateTerritoryID = " + q.quote(strTerritoryID);
            }

            // Unlike the invoice version, each kind matches a single Buysell value by equality,
            // quoted through Quote.
            switch(nKind) {
                case 1:
                    strFilter += " AND po.Buysell = " + q.quote("Y");
                    break;
                case 2:
                    strFilter += " AND po.Buysell = " + q.quote("N");
                    break;
            }

            // Besides excluding closed rows, the main query keeps only predictions with no
            // FirstPaymentDate recorded. The aggregates apply neither condition.
            String strQuery = "SELECT YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), po.MANUFACTURERID, po.DISTRIBUTORID, SUM(p.PATSalesCredit), SUM(p.PATEarnings), COUNT(*), MAX(AuditState), MAX(p.UpdateDate)\n" +
                    " FROM PAT_Order_PREDICTION p\n" +
                    " JOIN CHSC_PO po\n" +
                    " ON p.DBID = po.DBID\n" +
                    " AND p.POID = po.POID\n" +
                    " WHERE p.Closed <> 'Y'\n" +
                    " AND p.FirstPaymentDate IS NULL\n" +
                    strFilter;

            strQuery += " GROUP BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), po.MANUFACTURERID, po.DISTRIBUTORID\n" +
                    " ORDER BY YEAR(p.PATPaymentDate), MONTH(p.PATPaymentDate), po.MANUFACTURERID, po.DISTRIBUTORID\n";


            add(context, "Orders", strQuery);

            String strAggregate = " SELECT AuditState, COUNT(*)\n" +
                    " FROM PAT_Order_PREDICTION p\n" +
                    " JOIN CHSC_PO po\n" +
                    " ON p.DBID = po.DBID\n" +
                    " AND p.POID = po.POID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY AuditState\n";

            addPassFail1(context, strAggregate);

            String strAggregate1 = " SELECT (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END), COUNT(*)\n" +
                    " FROM PAT_Order_PREDICTION p\n" +
                    " JOIN CHSC_PO po\n" +
                    " ON p.DBID = po.DBID\n" +
                    " AND p.POID = po.POID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY (CASE WHEN PaymentDiffDays >= -15 AND PaymentDiffDays <= 15 THEN 'P' ELSE 'F' END)\n";

            addPassFail15(context, strAggregate1);

            String strAggregate2 = " SELECT (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END), COUNT(*)\n" +
                    " FROM PAT_Order_PREDICTION p\n" +
                    " JOIN CHSC_PO po\n" +
                    " ON p.DBID = po.DBID\n" +
                    " AND p.POID = po.POID\n" +
                    " WHERE 1=1\n" +
                    strFilter +
                    " GROUP BY (CASE WHEN PaymentDiffDays >= -30 AND PaymentDiffDays <= 30 THEN 'P' ELSE 'F' END)\n";

            addPassFail30(context, strAggregate2);

        }
    }

    /**
     * Builds only the quote-line summary, with no aggregate queries. Only the manufacturer filter
     * applies, since distributor, territory and kind are not read here.
     */
    @Override
    public void addQuotes(UserContext context) throws SQLException {
        List<String> vList = new ArrayList<String>();
        addValueKey("Quote Sell");
        addValueKey("Quote Earnings");

        if(NString.blank(strContent) || strContent.equals("Quotes")) {
            //aggregate
            Quote q = Quote.getInstance(context.getAnyConnection());
            String strFilter = " AND pql.PATPaymentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND pql.PATPaymentDate <= " + q.quote(getTimeframe().getEndDate());
            if (!NString.blank(getManufacturerID())) {
                strFilter += " AND pql.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
            }
            // Sell and earnings are weighted by quantity, so a line with credit 4 and quantity 10
            // contributes 40 to the sell sum.
            String strQuery = "SELECT\n" +
                    "    YEAR(pql.PATPaymentDate),\n" +
                    "    MONTH(pql.PATPaymentDate),\n" +
                    "    pql.MANUFACTURERID,\n" +
                    "    q.DISTRIBUTORID,\n" +
                    "    SUM(pql.PATSALESCREDIT * pql.patquantity),\n" +
                    "    SUM(pql.PATEarnings * pql.patquantity), \n" +
                    "    COUNT(*), \n" +
                    "    MAX(pql.AuditState), \n" +
                    "    MAX(pq.UpdateDate)\n" +
                    "    \n" +
                    "    \n" +
                    "FROM\n" +
                    "    PAT_QRP_LINE pql\n" +
                    "JOIN\n" +
                    "    CHSC_QUOTE q\n" +
                    "ON\n" +
                    "    pql.DBID = q.DBID\n" +
                    "AND pql.QUOTEID = q.QUOTEID\n" +
                    "JOIN\n" +
                    "    PAT_QRP pq\n" +
                    "ON\n" +
                    "    pql.DBID = pq.DBID\n" +
                    "AND pql.QUOTEID = pq.QUOTEID\n" +
                    "JOIN\n" +
                    "    CHSC_QUOTELINE ql\n" +
                    "ON\n" +
                    "    pql.DBID = ql.DBID\n" +
                    "AND pql.QUOTEID = ql.QUOTEID\n" +
                    "AND pql.LINEUID = ql.LINEUID\n" +
                    "\n" +
                    "WHERE \n" +
                    "    pql.FirstPaymentDate is null\n" +
                    "AND \n" +
                    "    pql.FirstShipmentDate is null\n" +
                    "AND \n" +
                    "    YEAR(pql.PATPaymentDate) is not null\n" +
                    "AND\n" +
                    "    MONTH(pql.PATPaymentDate) is not null\n" +
                    "AND(\n" +
                    "    pql.LINESTATE = 'Active'\n" +
                    "        OR\n" +
                    "    pql.LINESTATE = 'ActiveWithReleases'\n" +
                    "   )\n";
            // The filter starts with " AND", so it continues the WHERE clause after the closing
            // parenthesis of the line-state test.
            strQuery += strFilter;
            // Grouping is by the full payment date and the per-unit credit and earnings, not by
            // year and month. One month and manufacturer can therefore span several result rows.
            strQuery += "GROUP BY \n" +
                        "   pql.PATPaymentDate,\n" +
                        "   pql.MANUFACTURERID,\n" +
                        "   q.DISTRIBUTORID,\n" +
                        "   pql.PATSALESCREDIT,\n" +
                        "   pql.PATEARNINGS,\n" +
                        "   pql.AuditState";
            add(context, "Quotes", strQuery);

        }
    }

    /**
     * Registers volume value keys and, for the "Volume" content tag, adds one unaggregated row per
     * order-volume prediction.
     */
    @Override
    public void addQuoteVolume(UserContext context) throws SQLException {
        List<String> vList = new ArrayList<String>();
        addValueKey("Volume Sell");
        addValueKey("Volume Earnings");


        if(NString.blank(strContent) || strContent.equals("Volume")) {
            //aggregate
            Quote q = Quote.getInstance(context.getAnyConnection());
            String strFilter = " AND povp.PATPaymentDate >= " + q.quote(getTimeframe().getStartDate()) + " AND povp.PATPaymentDate <= " + q.quote(getTimeframe().getEndDate());
            if (!NString.blank(getManufacturerID())) {
                strFilter += " AND povp.ManufacturerID IN " + getManufactureSQLList(context, getManufacturerID());
            }

            // Keeps the first nine positions of the other queries, with NULL for distributor and
            // count and raw values in place of sums. It appends release, shipment and payment
            // dates as three extra columns.
            String strQuery = "SELECT \n" +
                              "    YEAR(povp.PATPaymentDate), \n" +
                              "    MONTH(povp.PATPaymentDate), \n" +
                              "    povp.ManufacturerID, \n" +
                              "    NULL,\n" +
                              "    povp.PATSalesCredit, \n" +
                              "    povp.PATEarnings,\n" +
                              "    NULL,\n" +
                              "    povp.Accuracy,\n" +
                              "    povp.UpdateDate,\n" +
                              "    povp.PATReleaseDate, \n" +
                              "    povp.PATShipmentDate, \n" +
                              "    povp.PATPaymentDate \n" +
                              "FROM \n" +
                              "    PAT_ORDER_VOLUME_PREDICTION povp\n" +
                              "WHERE 1=1\n";

            // No GROUP BY or ORDER BY follows, so rows come back in whatever order the database
            // returns them.
            strQuery += strFilter;
            add(context, "Volume", strQuery);

        }
    }



}
