/*
 * Builds the report that BootSequence registers under "OrderListing" and runs it the way the
 * report dialog does. The parameter panel is filled in as a user would fill it: group by Customer,
 * maker FTL2, and optionally an account. The per-group tables are then read from the first
 * document the report produces. The seed gives customer FTL1 two orders (1,000 and 500) and FTL3
 * one order (200), each with one line. The report() and run() helpers are shared by all three
 * tests.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.sorter.GroupAndSortPanel;

import istad.chs.UserContext;
import istad.chs.swing.MultiSelectorAccount;
import istad.chs.swing.MultiSelectorManufacturer;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.swing.WaitForMeMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The custom order listing report the Orders module registers, run as the host's report builder runs it. */
class OrderListingReportTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTL1', 'East Supply'), ('FTL3', 'West Supply')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTL2', 'Listing Maker')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40601, 'FT-L1', 'N', 'FTL1', 'FTL2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000),"
				+ " ('1', 40602, 'FT-L2', 'N', 'FTL1', 'FTL2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 500),"
				+ " ('1', 40603, 'FT-L3', 'N', 'FTL3', 'FTL2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 200)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION)"
				+ " VALUES ('1', 40601, 1, 1, 'FTL2', 'LM-1', 10, 100, 100, 1000, 10), ('1', 40602, 1, 1, 'FTL2', 'LM-2', 5, 100, 100, 500, 10),"
				+ " ('1', 40603, 1, 1, 'FTL2', 'LM-3', 2, 100, 100, 200, 5)");
	}

	@Test
	void groupsOneMakersOrdersByCustomerWithTotals() throws Exception
	{
		Map<String, DynamicTable> byGroup = run(report(), "");
		// FTL1: two orders, sell 1,000 + 500 = 1,500, commission 10% of each line, 100 + 50 = 150.
		assertEquals("2", byGroup.get("FTL1").getData("GROUP_COUNT"));
		assertEquals("$1,500.00", byGroup.get("FTL1").getData("TOTAL_SellPrice"));
		assertEquals("$150.00", byGroup.get("FTL1").getData("TOTAL_Commission"));
		assertEquals("1", byGroup.get("FTL3").getData("GROUP_COUNT"));
		// FTL3's single 200 line at 5% commission gives 10.
		assertEquals("$10.00", byGroup.get("FTL3").getData("TOTAL_Commission"));
		// only the chosen manufacturer's orders are listed
		assertEquals("3", byGroup.get("Grand Totals").getData("GROUP_COUNT"));
		// All three orders together: 1,000 + 500 + 200 = 1,700.
		assertEquals("$1,700.00", byGroup.get("Grand Totals").getData("TOTAL_SellPrice"));
	}

	@Test
	void aRunAfterACancelledOneListsAllOrders() throws Exception
	{
		// the report dialog keeps one report for its runs; its Cancel button stopped an earlier run
		IReport rpt = report();
		// Cancelling before the run must not carry over: the fresh run still has to list all three
		// orders.
		rpt.cancel();
		assertEquals("3", run(rpt, "").get("Grand Totals").getData("GROUP_COUNT"));
	}

	@Test
	void anAccountsShareScalesTheInvoicedAndOpenAmountsOnce() throws Exception
	{
		// FT-L1 (bought for $1,000) is a quarter FTA3's, and $400 of its material is invoiced
		TestDB.exec("INSERT INTO CHSC_ACCOUNT (ACCOUNTID, DESCRIPTION, SALES) VALUES ('FTA3', 'FT listing', 'Y')",
			"INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (40611, '1', 40601, 'FTA3', 25)",
			"UPDATE CHSC_POLINE SET BUYPRICE = 100 WHERE POID = 40601",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
				+ " VALUES ('1', 40611, 'FT-LI1', 'FTL1', 'FTL2', 2, '1', 40601, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE) VALUES ('1', 40611, 1, 1, 'FTL2', 'LM-1', 4, 100)");
		// Filtering on account FTA3 leaves only FT-L1, the order split to it. The expected $100 is
		// 25% of the 4 × 100 invoiced, and $250 is 25% of the $1,000 bought, each scaled once.
		DynamicTable t = run(report(), "FTA3").get("FTL1");
		assertEquals(1, t.getRowCount());
		assertEquals("$100.00", t.get(0, "InvoiceMaterialSell"));
		assertEquals("$100.00", t.get(0, "InvoiceProfit"));
		assertEquals("$250.00", t.get(0, "VendorOpen"));
	}

	/** The report the Orders module registers as "OrderListing", as the host's report builder makes it. */
	static IReport report() throws Exception
	{
		// The registry maps the report name to a class name. The class needs a no-argument
		// constructor, and each call builds a new instance.
		return (IReport)Class.forName(BootSequence.getInstance().getReports().get("OrderListing")).getDeclaredConstructor().newInstance();
	}

	/** Runs the report for the maker FTL2 (and the accounts given) grouped by customer; its tables by group. */
	static Map<String, DynamicTable> run(IReport rpt, String strAccounts) throws Exception
	{
		ReportParameterPanel ui = rpt.getUI();
		ui.setValues(context, rpt, null, "");
		GroupAndSortPanel gas = Desktop.all(ui, GroupAndSortPanel.class).get(0);
		// The first combo of the group-and-sort panel picks the grouping. "Customer" makes each
		// table's GROUP the distributor ID.
		Desktop.all(gas, JComboBox.class).get(0).setSelectedItem("Customer");
		Desktop.all(Desktop.all(ui, MultiSelectorManufacturer.class).get(0), JTextField.class).get(0).setText("FTL2");
		// An empty string leaves the account filter open, as the first test's three-order grand
		// total shows.
		Desktop.all(Desktop.all(ui, MultiSelectorAccount.class).get(0), JTextField.class).get(0).setText(strAccounts);

		// Values and report XML are read back from the panel, so they reflect the fields set just
		// above.
		Vector docs = rpt.getDocuments(context, new WaitForMeMonitor(), "Orders", ui.getValues(), ui.getReportXML());
		Map<String, DynamicTable> byGroup = new HashMap<>();
		// The first document's TABLES hold one DynamicTable per group, plus "Grand Totals". They
		// are keyed by their GROUP value, so a repeated group would replace the earlier table.
		for(Object o : (Vector)((Document)docs.get(0)).getData("TABLES"))
			byGroup.put(String.valueOf(((DynamicTable)o).getData("GROUP")), (DynamicTable)o);
		return byGroup;
	}
}
