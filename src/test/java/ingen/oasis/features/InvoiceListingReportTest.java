/*
 * Runs the Invoices module's custom invoice listing report the way the host builds and runs it,
 * then checks the grouped tables it produces and the file it prints. report() loads the report
 * class by the name registered under InvoiceListing. run() fills the report's parameter panel,
 * groups by customer, sets an account filter and collects the first document's tables keyed by
 * their GROUP value. The rows from rows() give customer FTR1 two invoices on one order and FTR2
 * one invoice on another, so the group counts and totals below can be traced by hand.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.PanelListing;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.sorter.GroupAndSortPanel;

import istad.chs.UserContext;
import istad.chs.swing.MultiSelectorAccount;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.swing.WaitForMeMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The custom invoice listing report the Invoices module registers, run as the host's report builder runs it. */
class InvoiceListingReportTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// FTR1's order FT-R1 (1000 at commission 10) is invoiced in two parts, 4 and 6 of RF-2 at
		// 100. FTR2's order FT-R2 (500) has one invoice of 5 at 100. Each invoice line's
		// PARENTLINEUID 1 ties it to its order's line.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTR1', 'North Supply'), ('FTR2', 'South Supply')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, ORDERTYPE)"
				+ " VALUES ('1', 40101, 'FT-R1', 'N', 'FTR1', 'FTM1', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0),"
				+ " ('1', 40102, 'FT-R2', 'N', 'FTR2', 'FTM1', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 500, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION)"
				+ " VALUES ('1', 40101, 1, 1, 'FTM1', 'RF-2', 10, 100, 100, 1000, 10), ('1', 40102, 1, 1, 'FTM1', 'RF-3', 5, 100, 100, 500, 10)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, STATUS)"
				+ " VALUES ('1', 40101, 'FT-R1A', 'N', 'FTR1', 'FTM1', 2, '1', 40101, CURRENT_TIMESTAMP, 0),"
				+ " ('1', 40102, 'FT-R1B', 'N', 'FTR1', 'FTM1', 2, '1', 40101, CURRENT_TIMESTAMP, 0),"
				+ " ('1', 40103, 'FT-R2A', 'N', 'FTR2', 'FTM1', 2, '1', 40102, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, COMMISSION, PARENTLINEUID)"
				+ " VALUES ('1', 40101, 1, 1, 'FTM1', 'RF-2', 4, 100, 10, 1), ('1', 40102, 1, 1, 'FTM1', 'RF-2', 6, 100, 10, 1),"
				+ " ('1', 40103, 1, 1, 'FTM1', 'RF-3', 5, 100, 10, 1)");
	}

	/** The report the Invoices module registers as "InvoiceListing", as the host's report builder makes it. */
	static IReport report() throws Exception
	{
		// Reflection through the no-argument constructor, so each call yields a new report object.
		return (IReport)Class.forName(BootSequence.getInstance().getReports().get("InvoiceListing")).getDeclaredConstructor().newInstance();
	}

	/** Runs the report grouped by customer (and filtered to the accounts given); its tables by group. */
	static Map<String, DynamicTable> run(IReport rpt, String strAccounts) throws Exception
	{
		ReportParameterPanel ui = rpt.getUI();
		// The panel is given the context and the report before its group-and-sort and account
		// components are looked up and set below.
		ui.setValues(context, rpt, null, "");
		GroupAndSortPanel gas = Desktop.all(ui, GroupAndSortPanel.class).get(0);
		// Choosing Customer in the first combo box is what keys the tables by customer id, FTR1
		// and FTR2.
		Desktop.all(gas, JComboBox.class).get(0).setSelectedItem("Customer");
		// An empty string leaves every order in, as groupsByCustomerWithTotals shows; an account
		// id keeps only the orders split to it.
		Desktop.all(Desktop.all(ui, MultiSelectorAccount.class).get(0), JTextField.class).get(0).setText(strAccounts);

		Vector docs = rpt.getDocuments(context, new WaitForMeMonitor(), "Invoices", ui.getValues(), ui.getReportXML());
		assertEquals("Invoices", ((Document)docs.get(0)).getData("Title"));
		Map<String, DynamicTable> byGroup = new HashMap<>();
		// Each table is stored under the string form of its GROUP value, so a repeated value would
		// replace the earlier table.
		for(Object o : (Vector)((Document)docs.get(0)).getData("TABLES"))
			byGroup.put(String.valueOf(((DynamicTable)o).getData("GROUP")), (DynamicTable)o);
		return byGroup;
	}

	@Test
	void groupsByCustomerWithTotals() throws Exception
	{
		Map<String, DynamicTable> byGroup = run(report(), "");
		DynamicTable t = byGroup.get("FTR1");
		// FTR1's two invoices give 4 x 100 + 6 x 100 = 1,000, and commission 10 on that gives 100
		// earned and 100 receivable.
		assertEquals("2", t.getData("GROUP_COUNT"));
		assertEquals(2, t.getRowCount());
		assertEquals("$1,000.00", t.getData("TOTAL_InvoiceTotal"));
		assertEquals("$100.00", t.getData("TOTAL_Earnings"));
		assertEquals("$100.00", t.getData("TOTAL_Receivable"));
		assertEquals("1", byGroup.get("FTR2").getData("GROUP_COUNT"));
		assertEquals("$500.00", byGroup.get("FTR2").getData("TOTAL_InvoiceTotal"));
	}

	@Test
	void aRunAfterACancelledOneListsAllInvoices() throws Exception
	{
		// the report dialog keeps one report for its runs; its Cancel button stopped an earlier run
		IReport rpt = report();
		rpt.cancel();
		// Calling cancel() before the run must not leave the report stopped: the run still counts
		// both FTR1 invoices.
		assertEquals("2", run(rpt, "").get("FTR1").getData("GROUP_COUNT"));
	}

	@Test
	void printsTheNamesAndFiguresToTheOutbox() throws Exception
	{
		// the cells as the printout shows them: the records by their names, the amounts as figures
		DynamicTable t = run(report(), "").get("FTR1");
		List<String> printed = new ArrayList<>();
		for(int r = 0; r < t.getRowCount(); r++)
			for(Object o : t.getRow(r))
				printed.add(Document.format(o));
		// Invoice and order numbers, the customer name, and the line amounts 4 x 100 = 400.00 and
		// 6 x 100 = 600.00.
		assertTrue(printed.containsAll(List.of("FT-R1A", "FT-R1B", "FT-R1", "North Supply", "400.00", "600.00")), printed.toString());

		// run from its feature, as the host's menu runs it: the report dialog prints into the outbox
		List<File> before = Desktop.outbox();
		IReport rpt = (IReport)Class.forName(BootSequence.getInstance().getReports().get("InvoiceListing")).getDeclaredConstructor().newInstance();
		PanelListing panel = Desktop.panel("Invoices");
		// The feature's action runs on the event thread as a menu press would, with a
		// FeatureAction that carries only the Invoices panel.
		SwingUtilities.invokeAndWait(() -> ((FeatureWrapper)rpt).action(new FeatureAction(null, panel, null, null)));
		JDialog dlg = Desktop.dialog("Report", 10);
		Desktop.press(dlg, "Run");
		// Polls every 100 ms for at most 150 rounds, about 15 seconds, for a label starting with
		// Done. On timeout it falls through, and the file count below fails instead.
		for(int i = 0; i < 150 && Desktop.all(dlg, JLabel.class).stream().noneMatch(l -> l.getText().startsWith("Done")); i++)
			Thread.sleep(100);
		// Only new files with the report's prefix count, so other output in the outbox does not
		// affect the check.
		List<File> printedFiles = Desktop.outboxSince(before).stream().filter(f -> f.getName().startsWith("InvoiceListing_")).toList();
		assertEquals(1, printedFiles.size(), printedFiles.toString());
		assertTrue(TestDB.printedLines(printedFiles.get(0)) > 6);
	}

	@Test
	void accountFilterScalesBySplitAndDropsOrdersWithoutOne() throws Exception
	{
		// FTA1 takes 25 percent of order 40101's commission; order 40102 gets no split.
		TestDB.exec("INSERT INTO CHSC_ACCOUNT (ACCOUNTID, DESCRIPTION, SALES) VALUES ('FTA1', 'FT sales', 'Y')",
			"INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (40101, '1', 40101, 'FTA1', 25)");
		Map<String, DynamicTable> byGroup = run(report(), "FTA1");
		// Filtered to FTA1, FTR1's figures are scaled by its 25 percent: 1,000 x 0.25 = 250.00 and
		// 100 x 0.25 = 25.00.
		assertEquals("$250.00", byGroup.get("FTR1").getData("TOTAL_InvoiceTotal"));
		assertEquals("$25.00", byGroup.get("FTR1").getData("TOTAL_Earnings"));
		// The first row's SalesAccounts cell joins the account id and its share.
		assertEquals("FTA1/25%", byGroup.get("FTR1").get(0, "SalesAccounts"));
		// FTR2's order has no split to FTA1, so its group is left out.
		assertEquals(null, byGroup.get("FTR2"));
		// The Grand Totals table counts the two FTR1 invoices that remain.
		assertEquals("2", byGroup.get("Grand Totals").getData("GROUP_COUNT"));
	}
}
