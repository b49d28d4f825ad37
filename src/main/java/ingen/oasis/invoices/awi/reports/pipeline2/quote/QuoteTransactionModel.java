/*
 * Loads quote lines that match a date window, and optionally a manufacturer set, into a row list
 * and serves them as a table model for report columns. The constructor stores the context,
 * timeframe and view name. update() builds an SQL filter from these, runs the query that QuoteData
 * produces, wraps each result row with its loaded quote, then registers thirteen column objects
 * that read back through this model. getTotalSales and getTotalEarnings add up the loaded rows,
 * and getRowUri links a row to its quote. Rows and columns are appended, not replaced, so each
 * update call adds to what an earlier call loaded.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.quote;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.pipeline2.QuoteData;
import ingen.oasis.invoices.awi.reports.quote_column.BidDate;
import ingen.oasis.invoices.awi.reports.quote_column.CatalogNumber;
import ingen.oasis.invoices.awi.reports.quote_column.FixtureType;
import ingen.oasis.invoices.awi.reports.quote_column.ManufacturerName;
import ingen.oasis.invoices.awi.reports.quote_column.PATEarnings;
import ingen.oasis.invoices.awi.reports.quote_column.PATPaymentDate;
import ingen.oasis.invoices.awi.reports.quote_column.PATReleaseDate;
import ingen.oasis.invoices.awi.reports.quote_column.PATSales;
import ingen.oasis.invoices.awi.reports.quote_column.PATSalesLineTotal;
import ingen.oasis.invoices.awi.reports.quote_column.PATShipDate;
import ingen.oasis.invoices.awi.reports.quote_column.PartQuantity;
import ingen.oasis.invoices.awi.reports.quote_column.PatQuantity;
import ingen.oasis.invoices.awi.reports.quote_column.Project;
import ingen.oasis.invoices.awi.reports.quote_column.QuoteModel;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.math.BDMath;
import norian.sql.Quote;
import norian.util.NString;

public class QuoteTransactionModel implements ITableModel, QuoteModel {

    UserContext context;
    Timeframe timeframe;
    /**
     * Chooses which date column update filters on: "Released" selects the release date, "Shipped"
     * the shipment date, and any other value selects the payment date.
     */
    private String strSelectedView;
    /**
     * Public and mutable; getRowCount, getQuoteData, getRowUri and both totals read it directly,
     * so a row index is the position in the query result.
     */
    public List<QuoteData> alRows = new ArrayList<>();
    public List<ITableModelColumn> alColumns = new ArrayList<>();
    /**
     * Optional; when NString.blank holds, update adds no manufacturer filter, otherwise rows are
     * limited to this ID and its child manufacturers.
     */
    private String strManufacturerID;

    public QuoteTransactionModel(UserContext context, Timeframe timeframe, String strSelectedView) {
        this.context = context;
        this.timeframe = timeframe;
        this.strSelectedView = strSelectedView;
    }

    @Override
    public UserContext getContext() {
        return context;
    }

    public Timeframe getTimeframe() {
        return timeframe;
    }

    public void setTimeframe(Timeframe timeframe) {
        this.timeframe = timeframe;
    }

    @Override
    public QuoteData getQuoteData(int nRow) {
        return alRows.get(nRow);
    }

    public void update() throws Exception {
        Quote q = Quote.getInstance(getContext().getAnyConnection());
        QuoteData quoteData = new QuoteData();
        // The base filter keeps only lines with a positive PAT quantity and a positive sales
        // credit, so zero or negative lines never become rows.
        String strFilter = " AND pql.PATQuantity > 0 AND pql.PATSalesCredit > 0";

        
        // Both date bounds are inclusive, and Quote renders the timeframe dates as SQL literals
        // for the current connection.
        if (NString.equals(getStrSelectedView(), "Released")) {
            strFilter += " AND pql.PATRELEASEDATE >= "+ q.quote(timeframe.getStartDate()) + " AND pql.PATRELEASEDATE <= "+ q.quote(timeframe.getEndDate());
        } else if (NString.equals(getStrSelectedView(), "Shipped")) {
            strFilter += " AND pql.PATSHIPMENTDATE >= " + q.quote(timeframe.getStartDate()) + " AND pql.PATSHIPMENTDATE <= " + q.quote(timeframe.getEndDate());
        } else {
            strFilter += " AND pql.PATPAYMENTDATE >= " + q.quote(timeframe.getStartDate()) + " AND pql.PATPAYMENTDATE <= " + q.quote(timeframe.getEndDate());
        }

        // Example: ID M1 with one child M2 appends " AND pql.ManufacturerID IN (" followed by both
        // quoted IDs and ")"; their order follows the HashSet.
        if (!NString.blank(getManufacturerID())) {
            strFilter += " AND pql.ManufacturerID IN " + this.getManufactureSQLList(context, getManufacturerID());
        }

        String strQuery = quoteData.getQuoteDataQueryWithFilter(strFilter);

        // Try-with-resources closes the statement and result set even if a factory call throws,
        // but rows added before the failure stay in alRows.
        try (Statement stmt = this.getContext().getAnyConnection().createStatement(); ResultSet rset = stmt.executeQuery(strQuery)) {
            QuoteData data = null;
            CHSC_QUOTE newQuote;
            while (rset.next()) {
                // Result columns 1 and 2 are the quote key (string, int) used to load the full
                // quote; QuoteData then reads the other columns from the same cursor row.
                newQuote = CHSC_QUOTE_Factory.getInstance().getQuote(this.getContext(), rset.getString(1), rset.getInt(2));
                data = new QuoteData(newQuote, rset);
                alRows.add(data);
            }
        }

        System.out.println("ORDER LEN: " + alRows.size());

        // Columns are added after the rows, on every call, so a second update call lists each
        // column twice.
        alColumns.add(new Project(this));
        alColumns.add(new FixtureType(this));
        alColumns.add(new PartQuantity(this));
        alColumns.add(new CatalogNumber(this));
        alColumns.add(new BidDate(this));
        alColumns.add(new ManufacturerName(this));
        alColumns.add(new PatQuantity(this));
        alColumns.add(new PATSales(this));
        alColumns.add(new PATSalesLineTotal(this));
        alColumns.add(new PATEarnings(this));
        alColumns.add(new PATReleaseDate(this));
        alColumns.add(new PATShipDate(this));
        alColumns.add(new PATPaymentDate(this));

    }

    public String getManufacturerID() {
        return strManufacturerID;
    }

    public void setManufacturerID(String strManufacturerID) {
        this.strManufacturerID = strManufacturerID;
    }

    /**
     * The HashSet drops repeats, such as a child whose ID equals the parent, so each ID appears
     * once, in unspecified order. The set always holds at least the given ID, so the loop sets str
     * to "(" before the closing parenthesis is appended.
     */
    public String getManufactureSQLList(UserContext context, String strManufacturerID) throws SQLException {
        HashSet<String> hs = new HashSet<>();

        hs.add(strManufacturerID);

        for (CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, strManufacturerID)) {
            hs.add(mfg.getManufacturerID());
        }

        String str = null;

        Quote q = Quote.getInstance(context.getAnyConnection());

        for (String strMFG : hs) {
            if (str == null) {
                str = "(";
            } else {
                str += ",";
            }

            str += q.quote(strMFG);
        }

        str += ")";

        return str;
    }

    /**
     * Multiplies each line's PAT sales credit by its PAT quantity and sums the products; for
     * example, 12.50 × 4 plus 3.00 × 10 gives 80.00. The sum starts as null, so with no rows the
     * result is null.
     */
    public BigDecimal getTotalSales() {
        BigDecimal sales, quantity;
        BigDecimal bd = null;

        for (QuoteData r : alRows) {

            sales = r.getPatQuoteLine().getPATSalesCredit();
            quantity = r.getPatQuoteLine().getPATQuantity();

            bd = BDMath.add(bd, BDMath.multiply(sales, quantity));
        }

        return bd;
    }

    /**
     * Sums each row's PAT earnings; returns null when no rows are loaded.
     */
    public BigDecimal getTotalEarnings() {
        BigDecimal bd = null;

        for (QuoteData r : alRows) {
            bd = BDMath.add(bd, r.getPATEarnings());
        }

        return bd;
    }

    public List<ITableModelColumn> getColumns() {
        return alColumns;
    }

    /**
     * Linear, case-sensitive search that returns the first column with that name, or null if none
     * matches or update has not added columns yet.
     */
    @Override
    public ITableModelColumn getColumn(String columnName) {
        ITableModelColumn c = null;
        for (ITableModelColumn cT : alColumns) {
            if (cT.getColumnName().equals(columnName)) {
                c = cT;
                break;
            }
        }

        return c;
    }

    /**
     * Indexes the list directly, so an index out of range, including any index before update runs,
     * throws IndexOutOfBoundsException.
     */
    public ITableModelColumn getColumn(int columnIndex) {
        return alColumns.get(columnIndex);
    }

    /**
     * The link comes from the row's quote object through URICreator.
     */
    public String getRowUri(int rowIndex) {
        CHSC_QUOTE quote = alRows.get(rowIndex).getQuote();

        URICreator uric = new URICreator(quote);

        return uric.getURI();
    }

    /**
     * Row URIs come from the quotes, so setting one has no effect, and external URIs are not
     * supported.
     */
    public void setRowUri(int rowIndex, String uri) {
    }

    public String getExternalRowUri(int rowIndex) {
        return null;
    }

    public void setExternalRowUri(int rowIndex, String externalUri) {
    }

    public boolean hasExternalUri() {
        return false;
    }

    @Override
    public int getRowCount() {
        return alRows.size();
    }

    public String getStrSelectedView() {
        return strSelectedView;
    }

}
