/*
 * End-to-end tests of the Invoices list panel, driven through Desk as a user would. Rows inserted
 * once for the class give DTI-100 and DTI-101 for customer DTC1 against order DTP-1, and DTI-200
 * for DTC2. Each test opens a fresh Invoices window and disposes every window afterwards. Tests
 * type into taskbar fields, pick quick searches, fill the Find dialog and save views, then read
 * the table's shown values. Most checks keep only the DTI- or DTD- numbers, so other rows in the
 * database do not disturb them, and print tests compare the outbox's PDF names before and after.
 */
package ingen.oasis.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.find.LabeledCheckBox;
import ingen.oasis.core.find.LabeledField;
import ingen.oasis.core.taskbar.LabeledCombo;
import ingen.oasis.invoices.InvoiceListPanel;

import istad.sql.SQL;

import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Invoices application's list panel as its users run it: searches, find dialog, views, open, delete, print. */
@Timeout(90)
class InvoicesDesktopTest
{
	/**
	 * The Invoices window, its list panel and the panel's first table, set anew before each test.
	 */
	JFrame frame;
	InvoiceListPanel panel;
	JTable table;

	@BeforeAll
	static void rows() throws Exception
	{
		// Runs once for the class, so every test sees the same DTI invoices along with whatever
		// Rows.insert adds.
		Rows.insert();
		// The expected totals follow from the invoice lines, quantity times price (net and
		// customer price agree here): DTI-100 is 1×60 + 2×20 = 100, DTI-101 is 1×250 = 250,
		// DTI-200 is 3×25 = 75.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE, CREATETERRITORYID, TRANSMITTED)"
				+ " VALUES ('1', 10001, 'DTP-1', 'N', 'DTC1', 'DTM1', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 10001, 'Y')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 10001, 1, 1, 'DTM1', 'NF-1', 10, 100, 80, 1000)",
			// commissioned (receivable) and customer side invoices of the order, a vendor invoice (disputed, payable)
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID,"
				+ " INVOICEDATE, CREATEDATE, CREATETERRITORYID, BUYSELL, DISPUTED, PAYABLE, RELATEDORDER) VALUES"
				+ " ('1', 10001, 'DTI-100', 'DTC1', 'DTM1', 2, '1', 10001, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 10001, 'N', 'N', 100, 'DTP-1'),"
				+ " ('1', 10002, 'DTI-101', 'DTC1', 'DTM1', 2, '1', 10001, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 10001, 'Y', 'N', 0, 'DTP-1'),"
				+ " ('1', 10003, 'DTI-200', 'DTC2', 'DTM1', NULL, NULL, NULL, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 10001, 'R', 'Y', 75, 'DTV-9')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, CUSTOMERPRICE) VALUES"
				+ " ('1', 10001, 1, 1, 'DTM1', 'NF-1', 1, 60, 60), ('1', 10001, 2, 2, 'DTM1', 'NF-2', 2, 20, 20),"
				+ " ('1', 10002, 1, 1, 'DTM1', 'NF-1', 1, 250, 250), ('1', 10003, 1, 1, 'DTM1', 'NF-1', 3, 25, 25)");
	}

	@BeforeEach
	void open() throws Exception
	{
		// Desk.open returns the application's frame; the panel and its table are then found depth
		// first.
		frame = Desk.open("Invoices");
		panel = Desk.find(frame.getContentPane(), InvoiceListPanel.class, x -> true);
		table = Desk.table(panel);
	}

	@AfterEach
	void close() throws Exception
	{
		// Disposing every window, including editors and dialogs a test left open, keeps the next
		// test's title lookups from matching leftovers.
		Desk.onEDT(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** The invoice numbers listed that start with the prefix, in the order shown. */
	List<Object> numbers(String strPrefix) throws Exception
	{
		// Copies the shown column and drops other fixtures' rows while keeping the order, e.g.
		// DTX-9, DTI-100, DTI-200 gives [DTI-100, DTI-200].
		List<Object> list = new ArrayList<>(Desk.column(table, "Invoice Number"));
		list.removeIf(o -> !String.valueOf(o).startsWith(strPrefix));
		return list;
	}

	@Test
	void listsInvoicesWithTheirTotalsAndOpensOneInItsEditor() throws Exception
	{
		// The Inv# caption has a trailing space that must match the label exactly; an entry
		// without a wildcard acts as a prefix here, and DTI- lists all three.
		assertEquals("Showing search results (3)", Desk.enter(frame, "Inv# ", "DTI-"));
		assertEquals(Arrays.asList("DTI-100", "DTI-101", "DTI-200"), Desk.column(table, "Invoice Number"));
		List<String> totals = new ArrayList<>();
		for(Object o : Desk.column(table, "Total"))
			totals.add(new BigDecimal(o.toString()).setScale(2).toPlainString());
		assertEquals(Arrays.asList("100.00", "250.00", "75.00"), totals);

		Desk.select(table, "Invoice Number", "DTI-100");
		// CMDOpen is queued because it opens a window; the editor is found by the invoice number
		// in its title, which must also name the order DTP-1.
		Desk.later(panel::CMDOpen);
		JFrame editor = Desk.frame("DTI-100");
		assertTrue(editor.getTitle().contains("DTP-1"), editor.getTitle());
	}

	@Test
	void findDialogListsOneCustomersInvoicesAndRestoresTheLastSearch() throws Exception
	{
		// The Find dialog is modal, so it is opened with later, and its field is filled on the
		// event thread while the test waits.
		Desk.later(panel::CMDFind);
		JDialog dlg = Desk.dialog("Find invoices");
		LabeledField customer = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Customer ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			customer.setValue("DTC1");
			return null;
		});
		Desk.press("Find invoices", "Ok");
		// Two rows means the DTC1 search is done: DTI-100 and DTI-101, not DTC2's DTI-200.
		Desk.waitFor("the customer's invoices", () -> table.getRowCount() == 2);
		assertEquals(Arrays.asList("DTI-100", "DTI-101"), Desk.column(table, "Invoice Number"));

		// Restore Last brings back the criteria of the last search; Cancel leaves the list as it was
		Desk.later(panel::CMDFind);
		JDialog again = Desk.dialog("Find invoices");
		LabeledField customer2 = Desk.find(again.getContentPane(), LabeledField.class, x -> "Customer ".equals(x.getCaption()));
		// A newly opened dialog starts empty even though the last search used DTC1.
		assertEquals("", customer2.getValue());
		Desk.press("Find invoices", "Restore Last");
		Desk.waitFor("restored criteria", () -> "DTC1".equals(customer2.getValue()));
		Desk.press("Find invoices", "Cancel");
		Desk.waitFor("closed dialog", () -> !again.isShowing());
		// The list is still the DTC1 result from before the dialog.
		assertEquals(Arrays.asList("DTI-100", "DTI-101"), Desk.column(table, "Invoice Number"));

		// no criterion at all finds every invoice
		Desk.later(panel::CMDFind);
		Desk.dialog("Find invoices");
		Desk.press("Find invoices", "Ok");
		// More than two rows shows the unfiltered search has replaced the two-row list.
		Desk.waitFor("all invoices", () -> table.getRowCount() > 2);
		assertTrue(numbers("DTI-").containsAll(Arrays.asList("DTI-100", "DTI-101", "DTI-200")));

		// Buy finds the vendor invoice; PO# the invoices naming the order
		Desk.later(panel::CMDFind);
		JDialog kinds = Desk.dialog("Find invoices");
		LabeledCheckBox buy = Desk.find(kinds.getContentPane(), LabeledCheckBox.class, x -> "Buy".equals(x.getCaption()));
		Desk.onEDT(() -> {
			buy.setSelected(true);
			return null;
		});
		Desk.press("Find invoices", "Ok");
		// Fewer than three rows marks the Buy search as done; of the three invoices it lists only
		// DTI-200, the one with BUYSELL 'R'.
		Desk.waitFor("the vendor invoices", () -> table.getRowCount() < 3);
		assertEquals(Arrays.asList("DTI-200"), numbers("DTI-"));
		Desk.later(panel::CMDFind);
		JDialog byOrder = Desk.dialog("Find invoices");
		LabeledField po = Desk.find(byOrder.getContentPane(), LabeledField.class, x -> "PO# ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			// The * wildcard takes any rest, so DTP-* covers DTP-1, the RELATEDORDER of DTI-100
			// and DTI-101.
			po.setValue("DTP-*");
			return null;
		});
		Desk.press("Find invoices", "Ok");
		Desk.waitFor("the order's invoices", () -> table.getRowCount() == 2);
		// Sorting makes the check independent of the order the search returns.
		assertEquals(Arrays.asList("DTI-100", "DTI-101"), sorted(numbers("DTI-")));
	}

	@Test
	void quickSearchesByDaysKindAndLists() throws Exception
	{
		// All three invoices are dated CURRENT_TIMESTAMP, so Today lists each of them.
		assertTrue(Desk.search(frame, "Today").startsWith("Showing today's invoices ("));
		assertEquals(Arrays.asList("DTI-100", "DTI-101", "DTI-200"), sorted(numbers("DTI-")));
		// The first LabeledCombo in the frame is the type choice that the following quick searches
		// apply.
		LabeledCombo type = Desk.find(frame.getContentPane(), LabeledCombo.class, x -> true);
		Desk.onEDT(() -> {
			type.getComboBox().setSelectedItem("Customer");
			return null;
		});
		Desk.search(frame, "7 days");
		// With Customer chosen, 7 days lists only DTI-101, the invoice with BUYSELL 'Y'.
		assertEquals(Arrays.asList("DTI-101"), numbers("DTI-"));
		Desk.onEDT(() -> {
			type.getComboBox().setSelectedItem("Vendor");
			return null;
		});
		Desk.search(frame, "Today");
		// With Vendor chosen, Today narrows to DTI-200.
		assertEquals(Arrays.asList("DTI-200"), numbers("DTI-"));
		Desk.onEDT(() -> {
			// Back to All, so the quick searches below are not narrowed by type.
			type.getComboBox().setSelectedItem("All");
			return null;
		});

		assertTrue(Desk.search(frame, "Disputed").startsWith("Showing disputed invoices ("));
		assertEquals(Arrays.asList("DTI-200"), numbers("DTI-"));
		// The quick searches' status texts differ in form: some start with "Showing", these start
		// with the list's name.
		assertTrue(Desk.search(frame, "Receivable").startsWith("Receivable invoices ("));
		assertEquals(Arrays.asList("DTI-100"), numbers("DTI-"));
		assertTrue(Desk.search(frame, "Payable").startsWith("Payable invoices ("));
		assertEquals(Arrays.asList("DTI-200"), numbers("DTI-"));
		// invoiceable orders are listed as orders
		String strStatus = Desk.search(frame, "Invoiceable Orders");
		// The status is the failure message, so a wrong text shows in the report; this list has a
		// PONumber column because it lists orders.
		assertTrue(strStatus.startsWith("Invoicable Orders ("), strStatus);
		assertTrue(Desk.column(table, "PONumber").contains("DTP-1"));
	}

	@Test
	void numberSearchTakesWildcardsAndRefreshRepeatsIt() throws Exception
	{
		// DTI-1* leaves out DTI-200, giving two rows.
		assertEquals("Showing search results (2)", Desk.enter(frame, "Inv# ", "DTI-1*"));
		assertEquals(Arrays.asList("DTI-100", "DTI-101"), Desk.column(table, "Invoice Number"));
		// Refresh comes from the table's popup menu (the last item with that caption) and repeats
		// the last search, so the count stays 2.
		assertEquals("Showing search results (2)", Desk.popup(frame, table, "Refresh"));
		assertTrue(Desk.enter(frame, "Days: ", "2").startsWith("2 day's invoices ("));
		// Entering days also stores the value under the Find feature's tfNDays preference, read
		// back as the text "2".
		assertEquals("2", istad.util.Preferences.get("ingen.oasis.invoices.feature.Find.tfNDays"));
	}

	@Test
	void savedViewsOpenAgainWithTheirSearch() throws Exception
	{
		// the taskbar's Find keeps the dialog's criteria, with the columns, as the panel's view, saved under a name
		Desk.later(Desk.find(frame.getContentPane(), javax.swing.AbstractButton.class,
			x -> "Find".equals(x.getText()) && javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JToolBar.class, x) == null)::doClick);
		// The Find clicked is the one outside any toolbar, so a toolbar command with the same text
		// is passed over; it opens the same Find invoices dialog.
		JDialog dlg = Desk.dialog("Find invoices");
		LabeledField customer = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Customer ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			customer.setValue("DTC2");
			return null;
		});
		Desk.press("Find invoices", "Ok");
		// DTC2 owns only DTI-200 among the fixtures, so one row means the search finished.
		Desk.waitFor("the view's rows", () -> table.getRowCount() == 1);
		// the user drags the first column to third place: the view keeps the columns as shown
		Desk.onEDT(() -> { table.moveColumn(0, 2); return null; });
		// Headers captured after the move; the reopened view must show this same order.
		List<Object> columns = Desk.headers(table);
		Desk.saveView(frame, "DT vendor invoices");

		// another search lists other rows; the saved view lists its own again
		assertEquals("Showing search results (2)", Desk.enter(frame, "Inv# ", "DTI-1*"));
		// Opening the view reruns its stored search; waiting for one row tells it apart from the
		// two-row DTI-1* list.
		Desk.openView(frame, "DT vendor invoices");
		Desk.waitFor("the view's rows again", () -> table.getRowCount() == 1);
		assertEquals(Arrays.asList("DTI-200"), Desk.column(table, "Invoice Number"));
		assertEquals(columns, Desk.headers(table));

		// a view may also hold an SQL filter
		Hashtable<String, String> h = new Hashtable<>();
		// An empty COLS entry and an SQL condition on the inv alias; istad.util.Hashtable.getXML
		// converts the table before setView takes it.
		h.put("COLS", "");
		h.put("SQL", "inv.DISTRIBUTORID = 'DTC1'");
		Desk.onEDT(() -> {
			panel.setView(istad.util.Hashtable.getXML(h));
			return null;
		});
		// DTC1 owns DTI-100 and DTI-101, hence two rows.
		Desk.waitFor("the filter's rows", () -> table.getRowCount() == 2);
		assertEquals(Arrays.asList("DTI-100", "DTI-101"), sorted(Desk.column(table, "Invoice Number")));
	}

	@Test
	void deletingACustomerInvoiceDeletesItsVendorInvoice() throws Exception
	{
		// Three DTD invoices for DTC3: DTD-1 (BUYSELL 'Y') has a line pointing at DTD-2 (BUYSELL
		// 'R') through VENDORINVOICEID, and DTD-3 is unrelated.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, INVOICEDATE, BUYSELL) VALUES"
				+ " ('1', 10011, 'DTD-1', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'Y'), ('1', 10012, 'DTD-2', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'R'),"
				+ " ('1', 10013, 'DTD-3', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'N')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, QUANTITY, CUSTOMERPRICE, NETPRICE, VENDORINVOICEDBID, VENDORINVOICEID)"
				+ " VALUES ('1', 10011, 1, 1, 1, 50, 50, '1', 10012)");
		assertEquals("Showing search results (3)", Desk.enter(frame, "Inv# ", "DTD-"));

		// cancelling deletes nothing
		Desk.select(table, "Invoice Number", "DTD-1");
		Desk.later(panel::CMDDelete);
		Desk.press("Delete the following invoice(s)?", "Cancel");
		// Cancel leaves nothing to wait for, so a fixed pause gives any delete time to show before
		// the count.
		Thread.sleep(300);
		assertEquals(3, count("INVOICEID BETWEEN 10011 AND 10013"));

		Desk.later(panel::CMDDelete);
		Desk.press("Delete the following invoice(s)?", "Delete");
		// One of three left: DTD-1 and its linked DTD-2 are gone, DTD-3 stays.
		Desk.waitFor("deleted invoices", () -> count("INVOICEID BETWEEN 10011 AND 10013") == 1);
		assertEquals(1, count("INVOICEID = 10013"));
		// The deleted invoice's lines are gone too.
		assertEquals(0, SQL.getInt(TestDB.context().getAnyConnection(), "SELECT COUNT(*) FROM CHSC_INVOICELINE WHERE INVOICEID = ?", 10011));
	}

	@Test
	void printsTheSelectedInvoicesToThePrinter() throws Exception
	{
		assertEquals("Showing search results (1)", Desk.enter(frame, "Inv# ", "DTI-100"));
		Desk.select(table, "Invoice Number", "DTI-100");
		// The PDF names in the outbox before printing, so the new file can be told apart.
		List<String> before = pdfs();
		Desk.later(panel::CMDPrint);
		Desk.press("Print invoices.", "OK");
		File f = newPdf(before);
		assertTrue(f.getName().startsWith("print"), f.getName());
	}

	@Test
	void quickReportPrintsTheGrid() throws Exception
	{
		Desk.enter(frame, "Inv# ", "DTI-");
		List<String> before = pdfs();
		AbstractButton report = Desk.find(frame.getContentPane(), AbstractButton.class, x -> "Print Quick Report".equals(x.getText()));
		Desk.later(report::doClick);
		Desk.press("Invoice Quick Print", "OK");
		// The file name prefix shows which print produced it.
		File f = newPdf(before);
		assertTrue(f.getName().startsWith("Invoice_Quick_Print"), f.getName());
		// the title, the header and the rows on screen
		assertTrue(TestDB.printedLines(f) >= table.getRowCount() + 2, TestDB.printedLines(f) + " lines for " + table.getRowCount() + " rows");
	}

	/**
	 * Counts CHSC_INVOICE rows for the where text, appended as written; checked exceptions become
	 * IllegalStateException so it can run inside a waitFor condition.
	 */
	static int count(String strWhere)
	{
		try
		{
			return SQL.getInt(TestDB.context().getAnyConnection(), "SELECT COUNT(*) FROM CHSC_INVOICE WHERE " + strWhere);
		}
		catch(Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	static List<Object> sorted(List<Object> list)
	{
		// Sorts in place by text and returns the same list, so numbers order as strings.
		list.sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
		return list;
	}

	static File outbox()
	{
		// The outbox.dir system property, or a folder named outbox under the working directory.
		return new File(System.getProperty("outbox.dir", "outbox"));
	}

	static List<String> pdfs()
	{
		// list returns null when the folder does not exist or cannot be read; that counts as no
		// PDFs.
		String[] a = outbox().list((d, n) -> n.endsWith(".pdf"));
		return a == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(a));
	}

	/** The PDF that printing wrote into the outbox (waits for it). */
	static File newPdf(List<String> before) throws Exception
	{
		// The condition recomputes the new names on every poll by removing those present before
		// printing; the first one left is taken.
		List<String> now = new ArrayList<>();
		Desk.waitFor("a printed file", () -> {
			now.clear();
			now.addAll(pdfs());
			now.removeAll(before);
			return !now.isEmpty();
		});
		File f = new File(outbox(), now.get(0));
		// A size over 100 bytes is taken as the file being written out, not merely created.
		Desk.waitFor("the whole file", () -> f.length() > 100);
		return f;
	}
}
