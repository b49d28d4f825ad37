/*
 * Serves the rows and columns of a report table for stock-order predictions whose PATPaymentDate
 * falls inside the given timeframe, optionally narrowed to one manufacturer and its child
 * manufacturers and to one distributor. The manufacturer and distributor setters and
 * setExtendedFields must be called before update, because update reads them to build the SQL and
 * the column list. Each column object is handed this model and reads through it. getOrderData,
 * getRowCount and the totals all work on the same alRows list, and getColumn reads the list that
 * update fills.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.stock;

import ingen.oasis.core.ml.data.PAT_STOCK_ORDER_PREDICTION;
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

public class AgingModel
	implements ITableModel, OrderModel
{
	UserContext				context;
	Timeframe				timeframe;
	List<OrderData>			alRows				= new ArrayList<OrderData>();
	List<ITableModelColumn>	alColumns			= new ArrayList<ITableModelColumn>();
	String					strManufacturerID;
	String					strDistributorID;
	WaitForMeMonitor		mon;
	boolean					bExtendedFields		= false;

	//-------------------------------------------------------------------------------------------
	public AgingModel(UserContext context, Timeframe timeframe)
	{
		this.context = context;
		this.timeframe = timeframe;
	}

	//-------------------------------------------------------------------------------------------

	public void setMonitor(WaitForMeMonitor mon)
	{
		this.mon = mon;
	}

	public void setExtendedFields(boolean b)
	{
		bExtendedFields = b;
	}

	//-------------------------------------------------------------------------------------------

	public void update()
		throws Exception
	{
		// The Quote instance turns timeframe dates and IDs into SQL literals that are pasted
		// straight into the query text.
		Quote q = Quote.getInstance(context.getAnyConnection());

		// The shared tail starts at FROM so it can serve both the COUNT(*) query and the full
		// select. Both date bounds are inclusive.
		String strBaseQuery = " FROM PAT_STOCK_ORDER_PREDICTION p\n JOIN CHSC_PO po\n ON p.DBID = po.DBID\n AND p.POID = po.POID\n WHERE p.PATPaymentDate >= " + q.quote(timeframe.getStartDate()) + " AND p.PATPaymentDate <= " + q.quote(timeframe.getEndDate()); //create base query

		// A blank manufacturer ID means no manufacturer filter is added at all.
		if (!NString.blank(strManufacturerID)) {
			strBaseQuery += " AND po.ManufacturerID IN ("; //append list of IDs to search

			strBaseQuery += q.quote(strManufacturerID); //Quote ID

			// add subchildren
			for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, strManufacturerID)) {
				// Each child manufacturer adds a comma and its quoted ID. For example, parent A
				// with children B and C gives IN (A, B, C) with each ID quoted, so the filter
				// covers the whole family.
				strBaseQuery += ",";
				strBaseQuery += q.quote(m.getManufacturerID());
			}
			strBaseQuery += ") ";
		}

		// The distributor filter is an exact match, ANDed with any manufacturer filter.
		if (!NString.blank(strDistributorID)) {
			strBaseQuery += " AND po.DistributorID = " + q.quote(strDistributorID); //append distributor ID
		}

		// The count query only runs when a monitor was set. Without one, nCount stays 0.
		int nCount = 0;
		if (mon != null)
			nCount = SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) " + strBaseQuery); //get # of data

		// The select list is aliased to p, so only prediction-table columns are selected even
		// though CHSC_PO is joined. Rows come back ordered by release year, then release month.
		String strQuery = "SELECT " + PAT_STOCK_ORDER_PREDICTION.aliasSelectList(PAT_STOCK_ORDER_PREDICTION.getSelectListS(), "p") + strBaseQuery + " ORDER BY p.PATReleaseYear, p.PATReleaseMonth"; //build the full select query

		int nTransaction = 0;
		// try-with-resources closes the statement, and the result set is closed explicitly before
		// that.
		try ( Statement stmt = context.getAnyConnection().createStatement(); ) {
			ResultSet rset = stmt.executeQuery(strQuery);

			if (rset != null)
				rset.close();
		}

		// Writes the current number of held rows to standard output.
		System.out.println("ORDER LEN: " + alRows.size());

		//add regular columns
		alColumns.add(new PONumber(this));
		// The order of these adds fixes the indexes used by getColumn(int): PONumber is index 0
		// and PATPayment is index 8, nine base columns in all.
		alColumns.add(new CatalogNumber(this));
		alColumns.add(new EntryDate(this));
		alColumns.add(new ManufacturerName(this));
		alColumns.add(new CustomerName(this));
		alColumns.add(new PATSalesCredit(this));
		alColumns.add(new PATEarnings(this));
		alColumns.add(new Payment1(this));
		alColumns.add(new PATPayment(this));
		
		// The thirteen extended columns are appended after the base ones, at indexes 9 to 21.
		// Every call to update appends another full set of columns to alColumns.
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

	//-------------------------------------------------------------------------------------------

	@Override
	public UserContext getContext()
	{
		return context;
	}

	//-------------------------------------------------------------------------------------------

	public void setManufacturerID(String strManufacturerID)
	{
		this.strManufacturerID = strManufacturerID;
	}

	//-------------------------------------------------------------------------------------------

	public String getManufacturerID()
	{
		return strManufacturerID;
	}

	//-------------------------------------------------------------------------------------------

	public void setDistributorID(String strDistributorID)
	{
		this.strDistributorID = strDistributorID;
	}

	//-------------------------------------------------------------------------------------------

	public String getDistributorID()
	{
		return strDistributorID;
	}

	//-------------------------------------------------------------------------------------------

	@Override
	public OrderData getOrderData(int nRow)
	{
		// nRow must lie in 0..getRowCount()-1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return alRows.get(nRow);
	}

	//-------------------------------------------------------------------------------------------

	public List<ITableModelColumn> getColumns()
	{
		return alColumns;
	}

	//-------------------------------------------------------------------------------------------

	@Override
	public ITableModelColumn getColumn(String str)
	{
		// Scans linearly and returns the first column whose name equals str exactly, or null when
		// none matches, including before update has added any columns.
		ITableModelColumn c = null;
		for (ITableModelColumn cT : alColumns) {
			if (cT.getColumnName().equals(str)) {
				c = cT;
				break;
			}
		}
		return c;
	}

	//-------------------------------------------------------------------------------------------

	public ITableModelColumn getColumn(int nCol)
	{
		// Valid only once update has filled alColumns. An index past the end throws.
		return alColumns.get(nCol);
	}

	//-------------------------------------------------------------------------------------------

	public String getRowUri(int nRow)
	{
		// The row's link is built from its CHSC_PO by URICreator, so it always points at the
		// purchase order behind that row.
		CHSC_PO po = alRows.get(nRow).getPO();
		URICreator uric = new URICreator(po);
		return uric.getURI();
	}

	//-------------------------------------------------------------------------------------------

	public void setRowUri(int i, String string)
	{
	}

	//-------------------------------------------------------------------------------------------

	public String getExternalRowUri(int i)
	{
		// This model never supplies external URIs, which matches hasExternalUri returning false.
		return null;
	}

	//-------------------------------------------------------------------------------------------

	public void setExternalRowUri(int i, String string)
	{
	}

	//-------------------------------------------------------------------------------------------

	public boolean hasExternalUri()
	{
		return false;
	}

	//-------------------------------------------------------------------------------------------

	@Override
	public int getRowCount()
	{
		return alRows.size();
	}

	//-------------------------------------------------------------------------------------------

	public BigDecimal getTotalSales()
	{
		// The sum starts as null, so with no rows the total returned is null, not zero.
		BigDecimal bd = null;

		for (OrderData r : alRows)
			bd = BDMath.add(bd, r.getPATSalesCredit());

		return bd;
	}

	//-------------------------------------------------------------------------------------------

	public BigDecimal getTotalEarnings()
	{
		// Same folding as getTotalSales, over PATEarnings instead, and it also returns null when
		// there are no rows.
		BigDecimal bd = null;

		for (OrderData r : alRows)
			bd = BDMath.add(bd, r.getPATEarnings());

		return bd;
	}

}
