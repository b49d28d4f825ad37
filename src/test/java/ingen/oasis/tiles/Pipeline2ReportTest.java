/*
 * Seeds customer TIP2 with two resell orders and their predicted release, ship and payment dates.
 * It also seeds a commissioned order, TI-PL3, from manufacturer TIM2, entered by CSR TICSR and
 * sold by a ten-count unit. The tests open the Pipeline 2 page in its Paid, Released and Shipped
 * views. The Paid test also exports that page's control registry through the Pipeline 2 XLSX
 * process and reads the monthly columns back. page() builds the customer-filtered URI; the
 * manufacturer test builds its own URI filtered by ManufacturerID.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.invoices.awi.reports.pipeline2.Pipeline2XLS_process;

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

/** The Pipeline 2 report page (views Paid, Shipped, Released) and its XLSX, for one customer's projected resell orders. */
class Pipeline2ReportTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Each resell order steps from release to ship to payment four days apart: 68/64/60 and
		// 38/34/30 days back. Sales total 800 + 400 = 1200 and earnings 120 + 60 = 180.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIP2', 'Pipeline Customer', 'Pipeline Customer')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 80081, 'TI-PL1', 'Y', 1, 'TIP2', DATEADD('DAY', -70, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80082, 'TI-PL2', 'Y', 1, 'TIP2', DATEADD('DAY', -40, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80081, 1, 1, 'Y', 'PL-1', 1, 1, 800, 800), ('1', 80082, 1, 1, 'Y', 'PL-2', 1, 1, 400, 400)",
			"INSERT INTO PAT_ORDER_PREDICTION (DBID, POID, LINEUID, CLOSED, PATRELEASEDATE, PATSHIPMENTDATE, PATPAYMENTDATE, PATSALESCREDIT, PATEARNINGS, AUDITSTATE, UPDATEDATE) VALUES"
				+ " ('1', 80081, 1, 'N', DATEADD('DAY', -68, CURRENT_TIMESTAMP), DATEADD('DAY', -64, CURRENT_TIMESTAMP), DATEADD('DAY', -60, CURRENT_TIMESTAMP), 800, 120, 'PASS', CURRENT_TIMESTAMP),"
				+ " ('1', 80082, 1, 'N', DATEADD('DAY', -38, CURRENT_TIMESTAMP), DATEADD('DAY', -34, CURRENT_TIMESTAMP), DATEADD('DAY', -30, CURRENT_TIMESTAMP), 400, 60, 'PASS', CURRENT_TIMESTAMP)",
			// a commissioned order of a manufacturer, by a CSR, with a line sold by the box of 10
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('TIM2', 'Pipeline Maker')",
			"INSERT INTO CHSC_USERS (USERID, FIRSTNAME, LASTNAME) VALUES ('TICSR', 'Pia', 'Pipe')",
			"INSERT INTO CHSC_UNIT_QUANTITY (ROWUID, CODE, CODEDESCRIPTION, COUNT) VALUES (8, 'TIBOX', 'Box of 10', 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, CSRUSERID, AGENCYSALESPERCENTAGE, AGENCYCOMMISSIONPERCENTAGE, AGENCYOVERAGEPERCENTAGE,"
				+ " ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES ('1', 80083, 'TI-PL3', 'N', 1, 'TIP2', 'TIM2', 'TICSR', 100, 100, 100, DATEADD('DAY', -5, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, SPLITLINEUID, MANUFACTURERID, PART, PARTNUMBER, QUANTITYCODE, UNITQUANTITY, QUANTITY, RELEASED,"
				+ " NETPRICE, COMMISSION, COMMISSIONPD, OVERAGE, OVERAGEPERCENT) VALUES ('1', 80083, 1, 1, 0, 'TIM2', 'Y', 'PL-3', '1', 'TIBOX', 20, 20, 500, 10, '%', 0, 0)");
	}

	private static PageFrame page(String view) throws Exception
	{
		// This page takes ampersand-separated name=value parameters, unlike the colon form used
		// for PATAging.
		return WebPages.open(TestDB.context(), "Pipeline2&DistributorID=TIP2&View=" + view);
	}

	/** The month (as the XLSX heads it, "YYYY-M") of the day that many days ago. */
	private static String month(int nDaysAgo)
	{
		// Same heading form as the XLSX uses: year, dash, month 1 to 12 without padding.
		LocalDate d = LocalDate.now().minusDays(nDaysAgo);
		return d.getYear() + "-" + d.getMonthValue();
	}

	@Test
	void paidViewShowsTheProjectedOrderPaymentsAndWritesThemByMonth() throws Exception
	{
		PageFrame page = page("Paid");
		String html = page.render();
		// The view title span holds two leading spaces before the view name.
		assertTrue(html.contains("<span>  Paid-Resell</span>"), html);
		// 800 + 400 from the two resell orders' PATSALESCREDIT.
		assertTrue(html.contains("id=\"OrderSalesTotalData\"><label>Order sales</label> <span>$1,200.00</span>"), html);
		// 120 + 60 from their PATEARNINGS.
		assertTrue(html.contains("id=\"OrderEarningsTotalData\"><label>Order earnings</label> <span>$180.00</span>"), html);
		assertTrue(html.contains("<td>TI-PL1</td>") && html.contains("<td>TI-PL2</td>"), html);

		File file = new File("target/outbox/Pipeline2.xlsx");
		file.getParentFile().mkdirs();
		// Removes any earlier workbook so only this run's output is read.
		file.delete();
		// The workbook is read right after run returns, so the export must be complete by then.
		new Pipeline2XLS_process().getProcess(page.getControlRegistry(), new WaitForMeMonitor(), "xlsx", null, file).run(TestDB.context());
		try (Workbook wb = WorkbookFactory.create(file))
		{
			DataFormatter fmt = new DataFormatter();
			Sheet sheet = wb.getSheet("Pipeline 2");
			Map<String, String> row = new HashMap<>();
			// Header row 0 names the columns; row 1 is expected to be TIP2's row.
			for (Cell c : sheet.getRow(0))
				row.put(fmt.formatCellValue(c), fmt.formatCellValue(sheet.getRow(1).getCell(c.getColumnIndex())));
			assertEquals("TIP2", row.get("Customer"));
			// The Paid view files figures under the payment month: 80081's payment is 60 days
			// back.
			assertEquals("$800.00", row.get(month(60) + " Order Sell"));
			assertEquals("$120.00", row.get(month(60) + " Order Earnings"));
			// 80082's payment is 30 days back.
			assertEquals("$400.00", row.get(month(30) + " Order Sell"));
		}
	}

	@Test
	void releasedViewNamesItsTotalsAsOrderTotals() throws Exception
	{
		String html = page("Released").render();
		// The Released view labels its total "Order Sales Total", while the Shipped view labels
		// its total "PAT Sales Total".
		assertTrue(html.contains("<span>  Released-Resell</span>") && html.contains("<span>Order Sales Total</span>"), html);
		assertTrue(page("Shipped").render().contains("<span>PAT Sales Total</span>"));
	}

	/** Released and Shipped list the manufacturer's orders: 2 boxes at 500 net, 10% commission, by the CSR's full name. */
	@Test
	void releasedAndShippedListTheManufacturersOrders() throws Exception
	{
		for (String view : new String[] {"Released", "Shipped"})
		{
			// Filtered by manufacturer rather than customer, so TI-PL3 (BUYSELL 'N') is the order
			// expected.
			String html = WebPages.open(TestDB.context(), "Pipeline2&ManufacturerID=TIM2&View=" + view).render();
			// 20 units at 10 per TIBOX is 2 boxes; 2 × 500 net is $1,000.00, and the 10 '%'
			// commission on that is $100.00.
			assertTrue(html.contains("<td>TI-PL3</td>") && html.contains("Pia Pipe") && html.contains("$1,000.00") && html.contains("$100.00"), html);
		}
	}
}
