/*
 * Checks the PAT aging report for customer TIPC over a sliding 12 months, both as the rendered
 * page and as the XLSX its export process writes. The setup inserts two resell orders of 1000 and
 * 500 with their unpaid order and invoice payment predictions (earnings 150 and 75), two invoices,
 * and one posted payment of 600 credited to the first invoice. The page test reads totals and
 * table cells from the HTML, and a second test adds its own customer to check how prediction rows
 * merge. The export test maps the sheet's header row to its first data row.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.invoices.awi.reports.pat_aging.AgingXLS_process;

import java.io.File;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import norian.util.WaitForMeMonitor;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The PAT aging report page and its XLSX, for one customer's resell business over three months. */
class PatAgingReportTest
{
	/**
	 * The page id is followed by key and value pairs naming the customer and the timeframe.
	 */
	private static final String URI = "PATAging:DistributorID:TIPC:Timeframe:Sliding 12 Months";

	@BeforeAll
	static void rows() throws Exception
	{
		// Dates are set relative to now so each amount falls in a known month counted back from
		// today: orders at 70 and 40 days back, order predictions at 60 and 30, invoices at 65 and
		// 35, invoice predictions at 50 and 20, and the payment at 10.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIPC', 'Aging Customer', 'Aging Customer')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 80071, 'TI-PA1', 'Y', 1, 'TIPC', DATEADD('DAY', -70, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80072, 'TI-PA2', 'Y', 1, 'TIPC', DATEADD('DAY', -40, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80071, 1, 1, 'Y', 'PA-1', 1, 1, 1000, 1000), ('1', 80072, 1, 1, 'Y', 'PA-2', 1, 1, 500, 500)",
			// the orders' predicted payments, not paid yet
			"INSERT INTO PAT_ORDER_PREDICTION (DBID, POID, LINEUID, CLOSED, PATPAYMENTDATE, PATSALESCREDIT, PATEARNINGS, AUDITSTATE, UPDATEDATE) VALUES"
				+ " ('1', 80071, 1, 'N', DATEADD('DAY', -60, CURRENT_TIMESTAMP), '1000', 150, 'PASS', CURRENT_TIMESTAMP),"
				+ " ('1', 80072, 1, 'N', DATEADD('DAY', -30, CURRENT_TIMESTAMP), '500', 75, 'PASS', CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
				+ " ('1', 80071, 'TI-PI1', 'TIPC', 2, '1', 80071, DATEADD('DAY', -65, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', 80072, 'TI-PI2', 'TIPC', 2, '1', 80072, DATEADD('DAY', -35, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y')",
			"INSERT INTO PAT_INVOICE_PREDICTION (DBID, INVOICEID, CLOSED, PATPAYMENTDATE, PATSALESCREDIT, PATEARNINGS, AUDITSTATE, UPDATEDATE) VALUES"
				+ " ('1', 80071, 'N', DATEADD('DAY', -50, CURRENT_TIMESTAMP), 1000, 150, 'PASS', CURRENT_TIMESTAMP),"
				+ " ('1', 80072, 'N', DATEADD('DAY', -20, CURRENT_TIMESTAMP), 500, 75, 'PASS', CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_PAYMENT (DBID, PAYMENTID, DISTRIBUTORID, DATERECEIVED, POSTED, CHECKAMOUNT, BUYSELL) VALUES"
				+ " ('1', 80071, 'TIPC', DATEADD('DAY', -10, CURRENT_TIMESTAMP), 'Y', 600, 'Y')",
			"INSERT INTO CHSC_PAYMENTLINK (DBID, PAYMENTID, LINEUID, AMOUNTCREDITED, AMOUNTPAID, INVOICEDBID, INVOICEID) VALUES"
				+ " ('1', 80071, 1, 600, 600, '1', 80071)");
	}

	@Test
	void pageShowsThePredictedSalesEarningsAndPayments() throws Exception
	{
		String html = WebPages.open(TestDB.context(), URI).render();
		// Order and invoice sell totals are 1000 + 500 = 1500, earnings 150 + 75 = 225, and
		// received is the single 600 payment.
		for (String[] total : new String[][] {{"PATOrderSalesTotal", "$1,500.00"}, {"PATOrderEarningsTotal", "$225.00"},
			{"PATInvoiceSalesTotal", "$1,500.00"}, {"PATInvoiceEarningsTotal", "$225.00"}, {"ReceivedTotal", "$600.00"}})
			assertTrue(html.contains("id=\"" + total[0] + "\"><label>") && html.contains("</label> <span>" + total[1] + "</span>"), total[0] + " " + html);
		// One order cell and one invoice cell show that both tables list TIPC's documents.
		assertTrue(html.contains("<td>TI-PA1</td>") && html.contains("<td>TI-PI2</td>"), html);
	}

	@Test
	void orderPredictionsOfOnePOWithTheSamePaymentDateShareOneRow() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIPD', 'Aging Lines', 'Aging Lines')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 80073, 'TI-PA3', 'Y', 1, 'TIPD', DATEADD('DAY', -70, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80073, 1, 1, 'Y', 'PA-3', 1, 1, 100, 100), ('1', 80073, 2, 2, 'Y', 'PA-4', 1, 1, 200, 200), ('1', 80073, 3, 3, 'Y', 'PA-5', 1, 1, 300, 300)",
			// lines 1 and 3 are predicted to be paid on the same day, line 2 later
			"INSERT INTO PAT_ORDER_PREDICTION (DBID, POID, LINEUID, CLOSED, PATPAYMENTDATE, PATSALESCREDIT, PATEARNINGS, AUDITSTATE, UPDATEDATE) VALUES"
				+ " ('1', 80073, 1, 'N', DATEADD('DAY', -45, CURRENT_DATE), '100', 10, 'PASS', CURRENT_TIMESTAMP),"
				+ " ('1', 80073, 2, 'N', DATEADD('DAY', -15, CURRENT_DATE), '200', 20, 'PASS', CURRENT_TIMESTAMP),"
				+ " ('1', 80073, 3, 'N', DATEADD('DAY', -45, CURRENT_DATE), '300', 30, 'PASS', CURRENT_TIMESTAMP)");
		String html = WebPages.open(TestDB.context(), "PATAging:DistributorID:TIPD:Timeframe:Sliding 12 Months").render();
		assertEquals(2, html.split("<td>TI-PA3</td>", -1).length - 1, html);
	}

	/** The month (as the XLSX heads it, "YYYY-M") of the day that many days ago. */
	private static String month(int nDaysAgo)
	{
		LocalDate d = LocalDate.now().minusDays(nDaysAgo);
		// getMonthValue is not zero padded, so a day in March gives the year followed by -3.
		return d.getYear() + "-" + d.getMonthValue();
	}

	@Test
	void xlsxHoldsTheMonthlyFigures() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), URI);
		// The old file is deleted first so the workbook read below can only be the one this run
		// writes, and mkdirs makes sure target/outbox exists.
		File file = new File("target/outbox/PATAging.xlsx");
		file.getParentFile().mkdirs();
		file.delete();
		// The export process is given the opened page's control registry, the format xlsx and the
		// output file, then run in the test context.
		new AgingXLS_process().getProcess(page.getControlRegistry(), new WaitForMeMonitor(), "xlsx", null, file).run(TestDB.context());
		try (Workbook wb = WorkbookFactory.create(file))
		{
			// DataFormatter returns each cell as displayed, so money cells compare as strings such
			// as $1,000.00.
			DataFormatter fmt = new DataFormatter();
			Sheet sheet = wb.getSheet("PAT Aging");
			Map<String, String> row = new HashMap<>();
			// Each header in row 0 is keyed to the same column of row 1, the first data row,
			// giving a map from column name to value.
			for (Cell c : sheet.getRow(0))
				row.put(fmt.formatCellValue(c), fmt.formatCellValue(sheet.getRow(1).getCell(c.getColumnIndex())));
			assertEquals("TIPC", row.get("Customer"));
			// PO 80071's order prediction, dated 60 days back, lands in that month's Order Sell
			// and Order Earnings columns as 1000 and 150.
			assertEquals("$1,000.00", row.get(month(60) + " Order Sell"));
			assertEquals("$150.00", row.get(month(60) + " Order Earnings"));
			assertEquals("$500.00", row.get(month(30) + " Order Sell"));
			// Invoice predictions fall in their own months: 1000 sell at 50 days back and 75
			// earnings at 20 days back.
			assertEquals("$1,000.00", row.get(month(50) + " Invoice Sell"));
			assertEquals("$75.00", row.get(month(20) + " Invoice Earnings"));
			// The single 600 payment, received 10 days back.
			assertEquals("$600.00", row.get(month(10) + " Payments"));
		}
	}
}
