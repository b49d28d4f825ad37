/*
 * Opens the collected tax page and sets its InvoiceDate range. It then runs the Update or Download
 * XLSX action and checks the totals model, the rendered HTML or the written workbook. Customer
 * TITC has two March 2011 resell invoices. Their tax lines are TISTATE 60 + 30 and TICITY 10. An
 * April invoice with TISTATE 42 falls outside the March range.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;

import java.io.File;
import java.math.BigDecimal;

import norian.iui.table2.ITableModel;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The collected tax report page (Update, Download XLSX). */
class CollectedTaxReportTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Tax lines use quantity 0, with NETPRICE holding the tax amount and ACCOUNTID the tax
		// code. Part lines have no code.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TITC', 'Tax Customer', 'Tax Customer')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80031, 'TI-TPO', 'Y', 'TITC', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			// two resell invoices in March 2011, one in April (outside the period asked)
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
				+ " ('1', 80031, 'TI-T1', 'TITC', 2, '1', 80031, DATE '2011-03-10', CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', 80032, 'TI-T2', 'TITC', 2, '1', 80031, DATE '2011-03-20', CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', 80033, 'TI-T3', 'TITC', 2, '1', 80031, DATE '2011-04-02', CURRENT_TIMESTAMP, 'Y')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, KIND, ACCOUNTID, QUANTITY, NETPRICE) VALUES"
				+ " ('1', 80031, 1, 1, 'PART', NULL, 1, 1000), ('1', 80031, 2, 2, 'TAX', 'TISTATE', 0, 60), ('1', 80031, 3, 3, 'TAX', 'TICITY', 0, 10),"
				+ " ('1', 80032, 1, 1, 'PART', NULL, 1, 500), ('1', 80032, 2, 2, 'TAX', 'TISTATE', 0, 30),"
				+ " ('1', 80033, 1, 1, 'PART', NULL, 1, 700), ('1', 80033, 2, 2, 'TAX', 'TISTATE', 0, 42)");
	}

	/**
	 * The range is written as "start:end". Each call opens a fresh page, so tests do not share
	 * page state.
	 */
	private static PageFrame marchReport() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "CollectedTaxSource");
		page.getControlRegistry().setControlValue("InvoiceDate", "2011-03-01:2011-03-31");
		return page;
	}

	@Test
	void updateListsThePeriodsResellInvoicesAndTotalsTaxPerCode() throws Exception
	{
		PageFrame page = marchReport();
		page.action("Update");
		// The totals model is stored at index 0 under this control-data key. Column 0 holds the
		// code and column 3 the amount.
		ITableModel totals = (ITableModel)page.getControlRegistry().getControlData().getValue("modelCollectedTaxTotalsModel", 0);
		assertEquals(2, totals.getRowCount());
		// TICITY is expected before TISTATE. compareTo ignores scale, so an amount such as "10.00"
		// still equals 10.
		assertEquals("TICITY", totals.getColumn(0).getValueAt(0));
		assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(totals.getColumn(3).getValueAt(0).toString())));
		assertEquals("TISTATE", totals.getColumn(0).getValueAt(1));
		// TISTATE is 60 + 30 = 90. April's 42 is excluded by the date range.
		assertEquals(0, new BigDecimal("90").compareTo(new BigDecimal(totals.getColumn(3).getValueAt(1).toString())));

		String html = page.render();
		// The page lists only the March invoices, and TI-T3 must not appear anywhere in the HTML.
		assertTrue(html.contains("<td>TI-T1</td>") && html.contains("<td>TI-T2</td>") && !html.contains("TI-T3"), html);
	}

	@Test
	void twoTaxLinesOfOneCodeOnAnInvoiceAddUp() throws Exception
	{
		// A May invoice gets its own month, so the March totals used by other tests are
		// unaffected.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
				+ " ('1', 80034, 'TI-T4', 'TITC', 2, '1', 80031, DATE '2011-05-10', CURRENT_TIMESTAMP, 'Y')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, KIND, ACCOUNTID, QUANTITY, NETPRICE) VALUES"
				+ " ('1', 80034, 1, 1, 'TAX', 'TISTATE', 0, 5), ('1', 80034, 2, 2, 'TAX', 'TISTATE', 0, 7)");
		PageFrame page = WebPages.open(TestDB.context(), "CollectedTaxSource");
		page.getControlRegistry().setControlValue("InvoiceDate", "2011-05-01:2011-05-31");
		page.action("Update");
		ITableModel totals = (ITableModel)page.getControlRegistry().getControlData().getValue("modelCollectedTaxTotalsModel", 0);
		// The two TISTATE lines merge into one row: 5 + 7 = 12.
		assertEquals(1, totals.getRowCount());
		assertEquals(0, new BigDecimal("12").compareTo(new BigDecimal(totals.getColumn(3).getValueAt(0).toString())));
	}

	@Test
	void downloadWritesAnXlsxWithTheInvoicesAndTheTotals() throws Exception
	{
		// The awi.outbox property sets where the file is written. The old file is deleted first so
		// that a leftover copy cannot satisfy isFile.
		System.setProperty("awi.outbox", "target/outbox");
		File file = new File("target/outbox/CollectedTax.xlsx");
		file.delete();
		marchReport().action("Download XLSX");
		assertTrue(file.isFile());
		try (Workbook wb = WorkbookFactory.create(file))
		{
			DataFormatter fmt = new DataFormatter();
			Sheet invoices = wb.getSheet("Invoices");
			StringBuilder sb = new StringBuilder();
			// Reads column 0 of every row: the header, then the two March invoices.
			for (Row r : invoices)
				sb.append(fmt.formatCellValue(r.getCell(0))).append(';');
			assertEquals("Invoice Number;TI-T1;TI-T2;", sb.toString());
			Sheet totals = wb.getSheet("Totals");
			// The third row (index 2) of Totals is expected to hold TISTATE. Its currency text has
			// "$" and "," stripped before BigDecimal parses it.
			assertEquals("TISTATE", fmt.formatCellValue(totals.getRow(2).getCell(0)));
			assertEquals(0, new BigDecimal("90").compareTo(new BigDecimal(fmt.formatCellValue(totals.getRow(2).getCell(3)).replace("$", "").replace(",", ""))),
				fmt.formatCellValue(totals.getRow(2).getCell(3)));
		}
	}
}
