/*
 * Builds a table of aging rows from order payment predictions joined to their purchase orders,
 * with one row per PO and payment date. Callers set the filters, the show-all and extended-fields
 * flags and an optional monitor before calling update. update runs a sorted query, loads each PO
 * once per run of its predictions, and gathers predictions with the same payment date into one
 * OrderData. It then appends the base columns, plus the extended ones when asked. Grid and column
 * classes then read rows and columns through the table-model and OrderModel methods.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.order;

import ingen.oasis.core.ml.data.PAT_ORDER_PREDICTION;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.order_column.AccountNumber;
import ingen.oasis.invoices.awi.reports.order_column.BidBoard;
import ingen.oasis.invoices.awi.reports.order_column.CSR;
import ingen.oasis.invoices.awi.reports.order_column.CatalogNumber;
import ingen.oasis.invoices.awi.reports.order_column.CustomerName;
import ingen.oasis.invoices.awi.reports.order_column.EntryDate;
import ingen.oasis.invoices.awi.reports.order_column.ManufacturerName;
import ingen.oasis.invoices.awi.reports.order_column.OrderData;
import ingen.oasis.invoices.awi.reports.order_column.OrderModel;
import ingen.oasis.invoices.awi.reports.order_column.OrderType;
import ingen.oasis.invoices.awi.reports.order_column.PATEarnings;
import ingen.oasis.invoices.awi.reports.order_column.PATPayment;
import ingen.oasis.invoices.awi.reports.order_column.PATSalesCredit;
import ingen.oasis.invoices.awi.reports.order_column.PONumber;
import ingen.oasis.invoices.awi.reports.order_column.Payment1;
import ingen.oasis.invoices.awi.reports.order_column.QuoteLineCount;
import ingen.oasis.invoices.awi.reports.order_column.QuoteStatus;
import ingen.oasis.invoices.awi.reports.order_column.Quoter;
import ingen.oasis.invoices.awi.reports.order_column.Resell;
import ingen.oasis.invoices.awi.reports.order_column.Series;
import ingen.oasis.invoices.awi.reports.order_column.TotalOverage;
import ingen.oasis.invoices.awi.reports.order_column.TotalSell;
import ingen.oasis.invoices.awi.reports.order_column.UpdateDate;
import ingen.oasis.invoices.awi.reports.order_column.VerticalMarket;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.math.BDMath;
import norian.sql.Quote;
import norian.sql.SQL;
import norian.util.NString;
import norian.util.WaitForMeMonitor;

public class AgingModel implements ITableModel, OrderModel {

    UserContext context;
    Timeframe timeframe;

    /**
     * Filled only by update, one entry per group of a PO and a payment date, in query order. These
     * lists are public, so other code can read or change them directly.
     */
    public List<OrderData> alRows = new ArrayList<>();
    public List<ITableModelColumn> alColumns = new ArrayList<>();

    public String strManufacturerID;
    String strDistributorID;
    String strTerritoryID;

    /**
     * When false, update keeps only predictions that are not closed and have no FirstPaymentDate.
     */
    boolean bShowAllOrders = false;

    WaitForMeMonitor mon;
    /**
     * Read only at the end of update, so it must be set before update to add the thirteen extra
     * columns.
     */
    boolean bExtendedFields = false;

    public AgingModel(UserContext context, Timeframe timeframe) {
        this.context = context;
        this.timeframe = timeframe;
    }

    public void setMonitor(WaitForMeMonitor mon) {
        this.mon = mon;
    }

    public void setShowAllOrders(boolean b) {
        bShowAllOrders = b;
    }
    
    public boolean getShowAllOrders() {
        return bShowAllOrders;
    }

    public void setExtendedFields(boolean b) {
        bExtendedFields = b;
    }

    public void update() throws Exception {
        Quote q = Quote.getInstance(getContext().getAnyConnection());

        // filters
        String strBaseQuery =
            " FROM PAT_Order_PREDICTION p\n" +
            " JOIN CHSC_PO po\n" +
            " ON p.DBID = po.DBID\n" +
            " AND p.POID = po.POID\n";

        // The open-orders branch adds two conditions. The show-all branch uses WHERE 1 = 1 so that
        // every later filter can still begin with AND.
        if (!bShowAllOrders)
            strBaseQuery += " WHERE p.Closed <> 'Y'\n AND p.FirstPaymentDate IS NULL\n";
        else
            strBaseQuery += " WHERE 1 = 1 ";

        strBaseQuery += " AND p.PATPaymentDate >= " + q.quote(getTimeframe().getStartDate()) +
                " AND p.PATPaymentDate <= " + q.quote(getTimeframe().getEndDate());

        // filter by manID and child manufacturers
        if (!NString.isBlank(strManufacturerID)) {
            // Limits BuySell to N, R or C and matches the manufacturer plus each child the factory
            // returns. Manufacturer A with children B and C gives IN (A, B, C), each value passed
            // through q.quote.
            strBaseQuery += " AND po.BuySell IN ('N', 'R','C') ";

            strBaseQuery += " AND po.ManufacturerID IN (";
            strBaseQuery += q.quote(strManufacturerID);

            for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().
                    getChildManufacturers(getContext(), strManufacturerID)) {
                strBaseQuery += ",";
                strBaseQuery += q.quote(m.getManufacturerID());
            }

            strBaseQuery += ") ";
        }

        if (!NString.isBlank(strDistributorID)) {

            // The filter value can be a distributor ID or a display ID. The ID lookup runs first,
            // and the display-ID lookup runs only when the first one finds nothing.
            CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDistributorID);
            if (dist == null)
                dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorByDisplayID(context, strDistributorID);

            // When neither lookup finds a distributor, no DistributorID condition is added. The
            // BuySell restriction below is still appended either way.
            if (dist != null) {
                strBaseQuery += " AND po.DistributorID IN (";
                strBaseQuery += q.quote(dist.getDistributorID());

                // The resolved distributor's own ID is listed first, then each child. A null or
                // empty child array leaves just IN (parent).
                CHSC_DISTRIBUTORS[] childDists = CHSC_DISTRIBUTORS_Factory.getInstance().getChildDistributors(context, dist.getDistributorID());
                if (childDists != null && (childDists.length > 0)) {

                    for (CHSC_DISTRIBUTORS d : childDists) {
                        strBaseQuery += ",";
                        strBaseQuery += q.quote(d.getDistributorID());
                    }
                }

                strBaseQuery += ") ";
            }

            strBaseQuery += " AND po.BuySell IN ('Y') ";
        }

        // filter by territory
        if (!NString.isBlank(strTerritoryID)) {
            strBaseQuery += " AND po.CreateTerritoryID = " + q.quote(strTerritoryID);
        }

        int nCount = 0;
        // The count runs only when a monitor is set. Otherwise nCount stays 0, which keeps the
        // progress branch from calling a null monitor.
        if (mon != null) {
            // get count
            nCount = SQL.getInt(getContext().getAnyConnection(),
                "SELECT COUNT(*) " + strBaseQuery);
        }

        // Sorting by DBID, POID and PATPaymentDate keeps each PO's predictions, and within a PO
        // each payment date's, adjacent. The grouping below depends on this to load each PO once
        // and build one row per payment date.
        String strQuery =
            "SELECT " +
            PAT_ORDER_PREDICTION.aliasSelectList(PAT_ORDER_PREDICTION.getSelectListS(), "p") +
            strBaseQuery +
            " ORDER BY p.DBID, p.POID, p.PATPaymentDate";
        
        int nTransaction = 0;

        // run
        try ( Statement stmt = getContext().getAnyConnection().createStatement();
            ResultSet rset = stmt.executeQuery(strQuery)) {

            // po and id live across loop iterations. po is the PO for the current run of
            // predictions, and id is the row being built for the current payment date.
            CHSC_PO po = null;
            OrderData id = null;

            while (rset.next()) {
                nTransaction++;

                PAT_ORDER_PREDICTION p = new PAT_ORDER_PREDICTION(rset);

                // A change of POID or DBID from the previous row fetches the new PO once and
                // clears id, so the new PO's first prediction always opens a fresh row. If the
                // lookup returns null, po stays null and the lookup is repeated on each following
                // row.
                if ((po == null) ||
                    (po.getPOID() != p.getPOID()) ||
                    !po.getDBID().equals(p.getDBID())) {
                    po = CHSC_PO_Factory.getInstance().
                            getPO(getContext(), p.getDBID(), p.getPOID());
                    
                    id = null;
                }

                // When the PO could not be loaded, id is null, so no row is made and the check at
                // the end of the loop skips these predictions.
                if (po != null) {
                    // Progress is reported on every 100th row read, including rows whose PO is
                    // missing. With 400 rows, row 100 reports 25 and row 300 reports 75.
                    if ((nCount > 0) && (nTransaction % 100 == 0)) {
                        int nPercent = (nTransaction * 100) / nCount;

                        mon.setStatus(nPercent, "Processing " + po.getPONumber());
                    }

                    // A new row starts when there is no current row, the current row reports no
                    // payment date, or the date differs. For sorted rows (PO 5, d1), (PO 5, d1),
                    // (PO 5, d2), (PO 7, d1), PO 5 is loaded once and yields two rows, the first
                    // holding two predictions. PO 7 then yields a third row.
                    if ((id == null) || (id.getPATPaymentDate() == null) ||
                            !id.getPATPaymentDate().equals(p.getPATPaymentDate())) {
                        id = new OrderData(po);

                        alRows.add(id);
                    }
                }

                // Each prediction of a loaded PO goes into the row open for its payment date,
                // including the prediction that opened that row.
                if (id != null)
                    id.addOrderPrediction(p);
            }
         }

        System.out.println("ORDER LEN: " + alRows.size());

        // fill in columns
        alColumns.add(new PONumber(this));
        // The order of the adds here, starting with the PO number, is the index order used by
        // getColumn(int).
        alColumns.add(new CatalogNumber(this));
        alColumns.add(new EntryDate(this));
        alColumns.add(new ManufacturerName(this));
        alColumns.add(new CustomerName(this));
        alColumns.add(new PATSalesCredit(this));
        alColumns.add(new PATEarnings(this));
        alColumns.add(new Payment1(this));
        alColumns.add(new PATPayment(this));

        // The extended columns come after the nine base columns, at indexes 9 through 21.
        if (bExtendedFields) {

            alColumns.add(new AccountNumber(this));
            alColumns.add(new CSR(this));
            alColumns.add(new Quoter(this));
            alColumns.add(new TotalSell(this));
            alColumns.add(new TotalOverage(this));
            alColumns.add(new OrderType(this));
            alColumns.add(new QuoteLineCount(this));
            alColumns.add(new QuoteStatus(this));
            alColumns.add(new BidBoard(this));
            alColumns.add(new Resell(this));
            alColumns.add(new UpdateDate(this));
            alColumns.add(new VerticalMarket(this));
            alColumns.add(new Series(this));
        }
    }

    @Override
    public UserContext getContext() {
        return context;
    }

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

    @Override
    public OrderData getOrderData(int nRow) {
        return alRows.get(nRow);
    }

    public List<ITableModelColumn> getColumns() {
        return alColumns;
    }

    @Override
    public ITableModelColumn getColumn(String str) {
        // A linear search on the exact column name. It returns the first match, or null when no
        // column matches, including before update has run.
        ITableModelColumn c = null;

        for (ITableModelColumn cT : alColumns) {
            if (cT.getColumnName().equals(str)) {
                c = cT;
                break;
            }
        }

        return c;
    }

    public ITableModelColumn getColumn(int nCol) {
        return alColumns.get(nCol);
    }

    public String getRowUri(int nRow) {
        // The URI is built each time from the row's PO through URICreator. The external-URI
        // methods below report none and ignore their input.
        CHSC_PO po = alRows.get(nRow).getPO();
        URICreator uric = new URICreator(po);
        return uric.getURI();
    }

    public void setRowUri(int i, String string) {
    }

    public String getExternalRowUri(int i) {
        return null;
    }

    public void setExternalRowUri(int i, String string) {
    }

    public boolean hasExternalUri() {
        return false;
    }

    @Override
    public int getRowCount() {
        return alRows.size();
    }

    public BigDecimal getTotalSales() {
        // Sums each row's line-item sales credit through BDMath.add, starting from null. With no
        // rows the result is null, not zero.
        BigDecimal bd = null;

        for (OrderData r : alRows) {
            bd = BDMath.add(bd, r.getPATSalesCreditForLineItem());
        }

        return bd;
    }

    public BigDecimal getTotalEarnings() {
        // Earnings are accumulated the same way and are also null for an empty table.
        BigDecimal bd = null;

        for (OrderData r : alRows) {
            bd = BDMath.add(bd, r.getPATEarnings());
        }

        return bd;
    }

    /**
     * update reads the context for its connection, quoting and lookups, and the timeframe for its
     * date range. Changing either affects only the next update.
     */
    public void setContext(UserContext context) {
        this.context = context;
    }

    public Timeframe getTimeframe() {
        return timeframe;
    }

    public void setTimeframe(Timeframe timeframe) {
        this.timeframe = timeframe;
    }
}
