/*
 * Loads posted payments received within a timeframe and exposes each payment line that has an
 * invoice as a table row. The payments can be narrowed by manufacturer (with its child
 * manufacturers), distributor and territory. Callers set the filter IDs first, then call update,
 * which runs one query, fills the row list and appends the seven display columns; those columns
 * read rows back through getPaymentData. bMaxRows tells the caller whether loading stopped at the
 * row cap.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.payment;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.payment_column.CustomerName;
import ingen.oasis.invoices.awi.reports.payment_column.DateReceived;
import ingen.oasis.invoices.awi.reports.payment_column.InvoiceDate;
import ingen.oasis.invoices.awi.reports.payment_column.InvoiceNumber;
import ingen.oasis.invoices.awi.reports.payment_column.ManufacturerName;
import ingen.oasis.invoices.awi.reports.payment_column.PONumber;
import ingen.oasis.invoices.awi.reports.payment_column.PaymentData;
import ingen.oasis.invoices.awi.reports.payment_column.PaymentModel;
import ingen.oasis.invoices.awi.reports.payment_column.Received;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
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
import norian.util.NString;

public class AgingModel implements ITableModel, PaymentModel {
	/**
	 * Checked before each line is added; because the test is size > MAX_ROWS, up to 2001 rows can
	 * be kept.
	 */
	static final int MAX_ROWS = 2000;
	UserContext context;
	Timeframe timeframe;
	List<PaymentData> alRows;
	List<ITableModelColumn> alColumns;
	String strManufacturerID;
	String strDistributorID;
	String strTerritoryID;
	/**
	 * Set by update once the cap is passed; nothing in this class clears it again.
	 */
	boolean bMaxRows;
	
	public AgingModel(UserContext context, Timeframe timeframe) {
		alRows = new ArrayList<>();
		alColumns = new ArrayList<>();
		bMaxRows = false;
		
		this.context = context;
		this.timeframe = timeframe;
	}
	
	public void update() throws Exception {
		Quote q = Quote.getInstance(context.getAnyConnection());
		// Values are quoted through the connection's Quote helper and concatenated; the date range
		// is inclusive at both ends and only rows with Posted = 'Y' are read.
		String strQuery = "SELECT " + CHSC_PAYMENT.aliasSelectList(CHSC_PAYMENT.getSelectListS(), "p")
		+ " FROM CHSC_PAYMENT p\n WHERE p.DateReceived >= "
		+ q.quote(timeframe.getStartDate())
		+ " AND p.DateReceived <= "
		+ q.quote(timeframe.getEndDate()) + " AND Posted = 'Y' ";

		// The selected manufacturer and each of its child manufacturers go into one IN list, e.g.
		// parent A with children B and C gives IN (A, B, C) with each value quoted.
		if (!NString.isBlank(strManufacturerID)) {
			strQuery += " AND p.ManufacturerID IN (";
			strQuery += q.quote(strManufacturerID);
			for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, strManufacturerID)) {
				strQuery += ",";
				strQuery += q.quote(m.getManufacturerID());
			}
			strQuery += ") ";
		}

		if (!NString.isBlank(strDistributorID)) {
			strQuery += " AND p.DistributorID = "
				+ q.quote(strDistributorID);
		}
		
		if (!NString.isBlank(strTerritoryID)) {
			strQuery += " AND p.CreateTerritoryID = "
				+ q.quote(strTerritoryID);
		}
		
		try (Statement stmt = context.getAnyConnection().createStatement();
				ResultSet rset = stmt.executeQuery(strQuery);) {
			while (rset.next()) {
				CHSC_PAYMENT p = new CHSC_PAYMENT(context, rset);
				for (int n = 0; n < p.getRowCount(); n++) {
					// break only leaves this payment's line loop; later payments are still read,
					// but each of their loops stops here at once, so no more rows are added.
					if (alRows.size() > MAX_ROWS) {
						bMaxRows = true;
						break;							
					}
					PaymentData id = new PaymentData(context, p, p.getLine(n));
					// Lines without an invoice are dropped, which lets getRowUri call getInvoice
					// without a null check.
					if (id.getInvoice() != null) {
						alRows.add(id);	
					}
				}
			}
		}
		System.out.println("PAYMENT LEN: " + alRows.size());		
		// Columns are built after the rows and each is given this model; every call to update
		// appends another seven.
		alColumns.add(new DateReceived(this));
		alColumns.add(new InvoiceNumber(this));
		alColumns.add(new InvoiceDate(this));
		alColumns.add(new PONumber(this));
		alColumns.add(new ManufacturerName(this));
		alColumns.add(new CustomerName(this));
		alColumns.add(new Received(this));
	}
	
	public boolean isMaxRows() {
		return this.bMaxRows;
	}
	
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
	
	public PaymentData getPaymentData(int nRow) {
		return alRows.get(nRow);
	}
	
	/**
	 * Return an ArrayList of column objects. 
	 */
	public List<ITableModelColumn> getColumns() {
		return alColumns;
	}
	
	/**
	 * Returns the first column whose name equals strName, or null when none matches.
	 */
	public ITableModelColumn getColumn(String strName) {
		ITableModelColumn c = null;
		for (ITableModelColumn cT : alColumns) {
			if (cT.getColumnName().equals(strName)) {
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
		String uri = null;
		CHSC_INVOICE inv = alRows.get(nRow).getInvoice();
		URICreator uric = new URICreator(inv);
		uri = uric.getURI();
		return uri;
	}
	
	public void setRowUri(int nRow, String uri) {		
	}

	public String getExternalRowUri(int nRow) {
		return null;
	}

	public void setExternalRowUri(int nRow, String uri) {		
	}
	
	public boolean hasExternalUri() {
		return false;
	}	
	
	public int getRowCount() {
		return alRows.size();
	}
	
	/**
	 * Folds each row's credited amount through BDMath.add starting from null; with no rows the
	 * result is null.
	 */
	public BigDecimal getTotalAmountCredited() {
		BigDecimal bd = null;
		for (PaymentData p : this.alRows) {
			bd = BDMath.add(bd, p.getPaymentLink().getAmountCredited());
		}
		return bd;
	}
}
