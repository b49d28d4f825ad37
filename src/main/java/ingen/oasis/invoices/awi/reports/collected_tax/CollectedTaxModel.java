/*
 * Builds the collected-tax invoice report. The constructor turns an invoice-date or payment-date
 * range into a SQL filter and loads each matching invoice with BuySell = 'Y' as an InvoiceData
 * row. It also feeds every tax code of every row into a CollectedTaxTotalsModel. It then lays out
 * eleven fixed columns followed by one TaxAmount column per distinct tax code found. All querying
 * happens in the constructor; the other methods only serve the table framework by row index or
 * column name.
 */
package ingen.oasis.invoices.awi.reports.collected_tax;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.invoice_column.CustomerCity;
import ingen.oasis.invoices.awi.reports.invoice_column.CustomerName;
import ingen.oasis.invoices.awi.reports.invoice_column.CustomerState;
import ingen.oasis.invoices.awi.reports.invoice_column.Freight;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceData;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceDate;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceModel;
import ingen.oasis.invoices.awi.reports.invoice_column.InvoiceNumber;
import ingen.oasis.invoices.awi.reports.invoice_column.PONumber;
import ingen.oasis.invoices.awi.reports.invoice_column.TaxAmount;
import ingen.oasis.invoices.awi.reports.invoice_column.TaxStatus;
import ingen.oasis.invoices.awi.reports.invoice_column.TotalTax;
import ingen.oasis.invoices.awi.reports.invoice_column.Value;
import ingen.oasis.invoices.awi.reports.invoice_column.ZipCode;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import norian.calendar.FromToTimeframe;
import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.util.NString;

public class CollectedTaxModel implements ITableModel, InvoiceModel
{
	UserContext context;
	String strInvoiceDate;
	String strPaymentDate;
	List<InvoiceData> alRows = new ArrayList<InvoiceData>();
	List<ITableModelColumn> alColumns = new ArrayList<ITableModelColumn>();
	/**
	 * Per-tax-code totals, filled during construction alongside alRows and exposed through
	 * getCollectedTaxTotalsModel.
	 */
	CollectedTaxTotalsModel cttm = new CollectedTaxTotalsModel();

	public CollectedTaxModel(UserContext context, String strInvoiceDate, String strPaymentDate) throws Exception
	{
		this.context = context;
		this.strInvoiceDate = strInvoiceDate;
		this.strPaymentDate = strPaymentDate;

		FromToTimeframe tfInvoiceDate = new FromToTimeframe();
		FromToTimeframe tfPaymentDate = new FromToTimeframe();
		tfInvoiceDate.setValue(strInvoiceDate);
		tfPaymentDate.setValue(strPaymentDate);
		String strInvoiceDateSQL = tfInvoiceDate.getQuery(context.getAnyConnection(), "inv.InvoiceDate", context.getDBTime());
		String strPaymentDateSQL = tfPaymentDate.getQuery(context.getAnyConnection(), "pmt.DateReceived", context.getDBTime());

		// The invoice-date range wins when both are given. The payment-date range is used only
		// when the invoice-date SQL is blank, and then matches invoices with at least one linked
		// payment received in that range. If both are blank the filter stays null, no query runs,
		// and the model has no rows and only the fixed columns.
		String strFilter = null;
		if (!NString.blank(strInvoiceDateSQL))
			strFilter = strInvoiceDateSQL;
		else if (!NString.blank(strPaymentDateSQL))
			strFilter = " (SELECT COUNT(*) FROM CHSC_PaymentLink link, CHSC_Payment pmt\n"
				+ " WHERE link.InvoiceDBID = inv.DBID\n"
				+ " AND link.InvoiceID = inv.InvoiceID\n"
				+ " AND link.DBID = pmt.DBID\n"
				+ " AND link.PaymentID = pmt.PaymentID\n"
				+ " AND " + strPaymentDateSQL + ") > 0";

		HashSet<String> hsAccounts = new HashSet<String>();
		if (!NString.blank(strFilter))
		{
			String strQuery = "SELECT DBID, INVOICEID  FROM CHSC_INVOICE inv "
			+ " WHERE " + strFilter + " AND BuySell = 'Y' ";
			try (Statement stmt = context.getAnyConnection().createStatement(); ResultSet rset = stmt.executeQuery(strQuery);) { 
				while (rset.next())
				{
					String strDBID = rset.getString(1);
					int nPOID = rset.getInt(2);
					CHSC_INVOICE invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(context, strDBID, nPOID);
					// Invoices the factory does not return are skipped, so the row count can be
					// lower than the number of rows the query returned.
					if (invoice != null) 
					{
						InvoiceData id = new InvoiceData(invoice);
						alRows.add(id);

						// An invoice is added to the totals once per tax code it carries. For
						// example, invoice X with codes A and B and invoice Y with code B give
						// three add calls, and X's invoice, material and freight amounts count
						// under both A and B.
						for (String strTaxID : id.getTaxCodes())
							cttm.add(strTaxID, id, id.getTax(strTaxID));
						
						hsAccounts.addAll(Arrays.asList(id.getTaxCodes()));
					}
				}
			}
		}

		alColumns.add(new InvoiceNumber(this));
		alColumns.add(new InvoiceDate(this));
		alColumns.add(new PONumber(this));
		alColumns.add(new CustomerName(this));
		alColumns.add(new CustomerCity(this));
		alColumns.add(new CustomerState(this));
		alColumns.add(new TaxStatus(this));
		alColumns.add(new Value(this));
		alColumns.add(new TotalTax(this));
		alColumns.add(new Freight(this));
		alColumns.add(new ZipCode(this));
		// Continuing that example, hsAccounts holds A and B, so the model ends with thirteen
		// columns, with the two tax columns placed after the fixed eleven in sorted order.
		for (String strAccountID : norian.util.HashSet.getAndSortKeysNoCase(hsAccounts, true))
			alColumns.add(new TaxAmount(this, strAccountID));
	}
	
	@Override
	public UserContext getContext()
	{
		return context;
	}

	@Override
	public InvoiceData getInvoiceData(int nRow)
	{
		return alRows.get(nRow);
	}

	public List<ITableModelColumn> getColumns()
	{
		return alColumns;
	}

	@Override
	public ITableModelColumn getColumn(String name)
	{
		// Linear search by exact name; returns the first match, or null when no column has that
		// name.
		ITableModelColumn c = null;
		for (ITableModelColumn cT : alColumns)
		{
			if (cT.getColumnName().equals(name)) {c = cT; break;} 
		}
		return c;
	}

	public ITableModelColumn getColumn(int nCol)
	{
		return alColumns.get(nCol);
	}

	public String getRowUri(int nRow)
	{
		CHSC_INVOICE inv = alRows.get(nRow).getInvoice();
		URICreator uric = new URICreator(inv);
		return uric.getURI();
	}

	public void setRowUri(int row, String uri)
	{
	}

	public String getExternalRowUri(int row)
	{
		return null;
	}

	public void setExternalRowUri(int row, String uri)
	{
	}

	public boolean hasExternalUri()
	{
		return false;
	}

	@Override
	public int getRowCount()
	{
		return alRows.size();
	}

	/**
	 * @return the cttm
	 */
	public CollectedTaxTotalsModel getCollectedTaxTotalsModel()
	{
		return cttm;
	}
}
