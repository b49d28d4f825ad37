/*
 * Builds a table of aging rows from invoice payment predictions joined to their invoices. The
 * filters are the payment-date timeframe, the manufacturer with its child manufacturers, the
 * distributor and the territory. Callers set the filters, the show-all flag and an optional
 * progress monitor, then call update. update runs the SQL, loads each matching invoice, pairs it
 * with its prediction as one row, and appends the display columns. After that, the grid reads rows
 * and columns through the table-model methods, and each column is handed this model as its
 * InvoiceModel.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.invoice;

import ingen.oasis.core.ml.data.PAT_INVOICE_PREDICTION;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.invoice_column.CustomerName;
import ingen.oasis.invoices.awi.reports.invoice_column.DueDate;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceData;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceDate;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceModel;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceNumber;
import ingen.oasis.invoices.awi.reports.invoice_column.ManufacturerName;
import ingen.oasis.invoices.awi.reports.invoice_column.PATEarnings;
import ingen.oasis.invoices.awi.reports.invoice_column.PATPayment;
import ingen.oasis.invoices.awi.reports.invoice_column.PATSalesCredit;
import ingen.oasis.invoices.awi.reports.invoice_column.PONumber;
import ingen.oasis.invoices.awi.reports.invoice_column.Payment1;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class AgingModel implements ITableModel, InvoiceModel {

    UserContext context;
    Timeframe timeframe;

    /**
     * Filled only by update, in query result order. The row indexes passed to getInvoiceData,
     * getRowUri and the totals all refer to this list.
     */
    List<InvoiceData> alRows = new ArrayList<>();
    List<ITableModelColumn> alColumns = new ArrayList<>();

    /**
     * The filter values are read only while update builds its query. A null or blank value leaves
     * that filter out, so the setters must run before update to have any effect.
     */
    String strManufacturerID;
    String strDistributorID;
    String strTerritoryID;

    /**
     * When false, predictions marked Closed = 'Y' are left out.
     */
    boolean bShowAllInvoices = false;

    WaitForMeMonitor mon;

    public AgingModel(UserContext context, Timeframe timeframe) {
        this.context = context;
        this.timeframe = timeframe;
    }

    public void setMonitor(WaitForMeMonitor mon) {
        this.mon = mon;
    }

    public void setShowAllInvoices(boolean b) {
        bShowAllInvoices = b;
    }

    public void update() throws SQLException {
        Quote q = Quote.getInstance(context.getAnyConnection());

        // filters
        String strBaseQuery =
            " FROM PAT_invoice_PREDICTION p\n" +
            " JOIN CHSC_INVOICE i\n" +
            " ON p.DBID = i.DBID\n" +
            " AND p.InvoiceID = i.INVOICEID\n";

        // The WHERE 1 = 1 branch keeps a WHERE clause in place, so every later filter can begin
        // with AND whichever branch is taken.
        if (!bShowAllInvoices)
            strBaseQuery += " WHERE p.Closed <> 'Y'\n";
        else
            strBaseQuery += " WHERE 1 = 1\n";

        // filter by payment date
        strBaseQuery += " AND p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) +
                " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate());

        // filter by manID and child manufacturers
        if (!NString.isBlank(strManufacturerID)) {
            strBaseQuery += " AND i.BuySell IN ('N', 'Q','R') ";

            // The ID list is the given manufacturer followed by each child the factory returns,
            // each passed through q.quote. For manufacturer A with children B and C this gives IN
            // (A, B, C).
            strBaseQuery += " AND i.ManufacturerID IN (";
            strBaseQuery += q.quote(strManufacturerID);

            for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().
                    getChildManufacturers(context, strManufacturerID)) {
                strBaseQuery += ",";
                strBaseQuery += q.quote(m.getManufacturerID());
            }

            strBaseQuery += ") ";
        }
        
        // Limits BuySell to X or Y and matches DistributorID exactly. Unlike the manufacturer
        // filter, no child distributors are added.
        if (!NString.isBlank(strDistributorID)) {
            strBaseQuery += " AND i.BuySell IN ('X','Y') ";
            
            strBaseQuery += " AND i.DistributorID = " + q.quote(strDistributorID);
        }
        
        // filter by territory
        if (!NString.isBlank(strTerritoryID)) {
            strBaseQuery += " AND i.CreateTerritoryID = " + q.quote(strTerritoryID);
        }

        int nCount = 0;
        // The count costs an extra query, so it runs only when a monitor is set. Otherwise nCount
        // stays 0, which also keeps the progress branch below from calling a null monitor.
        if (mon != null) {
            // get count
            nCount = SQL.getInt(context.getAnyConnection(),
                "SELECT COUNT(*) " + strBaseQuery);
        }

        // The count and the row query share strBaseQuery, so both see the same filters. The select
        // list is the prediction's columns aliased to p, which the PAT_INVOICE_PREDICTION
        // constructor reads from each result row.
        String strQuery =
            "SELECT " +
            PAT_INVOICE_PREDICTION.aliasSelectList(PAT_INVOICE_PREDICTION.getSelectListS(), "p") +
            strBaseQuery;
        
        int nTransaction = 0;

        // run
        try ( Statement stmt = context.getAnyConnection().createStatement();
            ResultSet rset = stmt.executeQuery(strQuery)) {        

            while (rset.next()) {
                // Counted before the invoice lookup, so progress reflects every row read,
                // including rows whose invoice is not found.
                nTransaction++;

                PAT_INVOICE_PREDICTION p = new PAT_INVOICE_PREDICTION(rset);

                CHSC_INVOICE invoice = CHSC_INVOICE_Factory.getInstance().
                        getInvoice(context, p.getDBID(), p.getInvoiceID());

                // A prediction whose invoice lookup returns null is dropped and produces no row.
                if (invoice != null) {
                    if ((nCount > 0) && (nTransaction % 100 == 0)) {
                        // Progress is reported on every 100th row. With 250 matching rows, row 100
                        // reports 40 and row 200 reports 80.
                        int nPercent = (nTransaction * 100) / nCount;

                        mon.setStatus(nPercent, "Processing " + invoice.getInvoiceNumber());
                    }
                
                    InvoiceData id = new InvoiceData(invoice);
                    id.setInvoicePrediction(p);

                    alRows.add(id);
                }
            }
         }
        
        System.out.println("INVOICE LEN: " + alRows.size());

        // fill in columns
        alColumns.add(new InvoiceNumber(this));
        // The order of the adds here, starting with the invoice number, is the column index order
        // used by getColumn(int).
        alColumns.add(new InvoiceDate(this));
        alColumns.add(new PONumber(this));
        alColumns.add(new ManufacturerName(this));
        alColumns.add(new CustomerName(this));
        alColumns.add(new PATSalesCredit(this));
        alColumns.add(new PATEarnings(this));
        alColumns.add(new DueDate(this));
        alColumns.add(new Payment1(this));
        alColumns.add(new PATPayment(this));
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
    public InvoiceData getInvoiceData(int nRow) {
        return alRows.get(nRow);
    }

    public List<ITableModelColumn> getColumns() {
        return alColumns;
    }

    @Override
    public ITableModelColumn getColumn(String str) {
        // A linear search on the exact column name. It returns the first match, or null when no
        // column has that name, including before update has added any columns.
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
        // The URI is built each time from the row's invoice through URICreator. The external-URI
        // methods below report none and ignore their input.
        CHSC_INVOICE inv = alRows.get(nRow).getInvoice();
        URICreator uric = new URICreator(inv);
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
        // Sums each row's sales credit through BDMath.add, starting from null. With no rows the
        // loop never runs and null is returned, not zero.
        BigDecimal bd = null;

        for (InvoiceData r : alRows) {
            bd = BDMath.add(bd, r.getPATSalesCredit());
        }

        return bd;
    }

    public BigDecimal getTotalEarnings() {
        // Earnings are accumulated the same way, so the result is also null when there are no
        // rows.
        BigDecimal bd = null;

        for (InvoiceData r : alRows) {
            bd = BDMath.add(bd, r.getPATEarnings());
        }

        return bd;
    }
}
