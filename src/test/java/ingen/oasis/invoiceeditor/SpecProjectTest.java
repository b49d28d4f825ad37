/*
 * Tests the editor features that act on an invoice's order and maker, using commissioned invoices
 * opened by CommissionedInvoiceTest.newInvoiceFor. Setup adds one order per test, plus a quote for
 * the spec project test and a two-agency commission split for the splits test. Each dialog is
 * driven through a Dialogs.prepare hook that edits the dialog before it is answered, and the hook
 * is always removed in finally. Editors are closed after each test.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.editor.InvoiceEditor;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The editor features on the invoice's order and maker: adding it to a spec project (a quote), its agency splits, the maker's website. */
@ExtendWith(Dialogs.class)
class SpecProjectTest
{
	/**
	 * Each test gets its own order from 20021 to 20023, so a project or split set by one test is
	 * not seen by another.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		Rows.order(20021);
		Rows.order(20022);
		Rows.order(20023);
		// Quote 20021 is the only one created here, so it is the row the spec project dialog is
		// expected to list first.
		TestDB.exec("INSERT INTO CHSC_QUOTE (DBID, QUOTEID, QUOTENUMBER, FULLQUOTENUMBER, PROJECT, BIDNAME, QUOTERUSERID, CREATETERRITORYID)"
			+ " VALUES ('1', 20021, 'IE-Q1', 'IE-Q1-A', 'IE Spec Tower', 'Tower bid', 'admin', 20001)",
			// the order's share given to another agency
			"INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (DBID, POID, OPPORTUNITYID, SALESPERCENT, COMMISSIONPERCENT, OVERAGEPERCENT, THISAGENCY, OTHERAGENCY)"
			+ " VALUES ('1', 20022, 'IEOP', 40, 40, 40, 'N', 'IEREP'), ('1', 20022, 'IEOA', 60, 60, 60, 'Y', NULL)");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
	}

	@Test
	void addToSpecProjectLinksTheOrderToTheChosenQuoteAndTakesItsProject() throws Exception
	{
		// The editor opens on order 20021, whose project starts as the default from Rows.order.
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20021);
		// The user picks the quote listed in the dialog and presses Ok.
		Dialogs.answers.put("Add to spec project ...", "Ok");
		// A one-slot array lets the dialog hook, a lambda, report what it saw back to the test.
		String[] listed = new String[1];
		Dialogs.prepare.put("Add to spec project ...", d -> {
			JTable t = DisputeTest.all(d, JTable.class, new java.util.ArrayList<>()).get(0);
			// Records the first column's header and the first model row's first two values, for
			// example "Quote# IE-Q1, IE Spec Tower".
			listed[0] = t.getColumnName(0) + " " + t.getModel().getValueAt(0, 0) + ", " + t.getModel().getValueAt(0, 1);
			// The model row is converted to a view index, so the right row is selected even if the
			// table is sorted.
			t.setRowSelectionInterval(t.convertRowIndexToView(0), t.convertRowIndexToView(0)); // the row that shows it
		});
		try
		{
			Desk.menu(ed, "Add To Spec Project");
		}
		finally
		{
			// Removed in finally, so a failure here does not leave the hook acting on later
			// dialogs.
			Dialogs.prepare.remove("Add to spec project ...");
		}
		assertTrue(Dialogs.seen.contains("Add to spec project ..."), String.valueOf(Dialogs.seen));
		assertEquals("Quote# IE-Q1, IE Spec Tower", listed[0]);
		assertEquals("IE Spec Tower", ed.getTransactionSet().getCustomerPO().getProject());
		// Taking the quote makes its id, 20021, the order's parent and copies its project and full
		// quote number.
		assertEquals(20021, ed.getTransactionSet().getCustomerPO().getParentID());
		assertEquals("IE-Q1-A", ed.getTransactionSet().getCustomerPO().getAgentQuote());
		assertEquals("IE Spec Tower", ed.getInvoiceControls().getProject().getText());
	}

	@Test
	void agencySplitsOpensTheHostDialogOnTheInvoicesOrder() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20022);
		// Cleared so that the assertion below sees only the dialogs this test opened.
		Dialogs.seen.clear();
		// the user gives this agency 70 %, the other agency 30 %
		Dialogs.prepare.put("Agency Splits", d -> {
			JTable t = DisputeTest.all(d, JTable.class, new java.util.ArrayList<>()).get(0);
			// Columns 3 to 5 of every row get the same value: 70 for the row whose first column is
			// IEOA, and 30 for every other row.
			for(int r = 0; r < t.getRowCount(); r++)
				for(int c = 3; c <= 5; c++)
					ingen.oasis.Cells.type(t, r, c, "IEOA".equals(t.getValueAt(r, 0)) ? "70" : "30");
		});
		try
		{
			Desk.menu(ed, "Agency Splits");
		}
		finally
		{
			Dialogs.prepare.remove("Agency Splits");
		}
		// Only the splits dialog itself was opened. The noneMatch check below confirms no message
		// titled "Agency Splits" was shown.
		assertEquals(java.util.List.of("Agency Splits"), Dialogs.seen);
		assertTrue(Dialogs.texts.stream().noneMatch(t -> t.startsWith("Agency Splits")), String.valueOf(Dialogs.texts));
		// the other agency's share stays the other agency's
		ingen.oasis.interapp.supervisor.IAssignedRepresentative rep = ((ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider)ed.getTransactionSet())
			.getRepresentatives(ed.getTransactionSet().getCustomerPO()).get(0);
		// The first representative keeps IEREP as its id and stays marked as not this agency.
		assertEquals("IEREP false", rep.getRepresentativeID() + " " + rep.isThisAgency());
		// the editor shows, and the saved order keeps, the agency's 70 % of the 1,000 sold
		assertEquals("$700.00", ((ingen.oasis.swing.dc.Text)ed.getPOControls().getControl("AgencySell")).getValue());
		CommissionedInvoiceTest.fillAndSave((ingen.oasis.invoices.commissioned.InvoiceEditor)ed, "IE-INV-22");
		// compareTo ignores scale, so a stored 70.00 still matches 70.
		assertEquals(0, new java.math.BigDecimal(70).compareTo((java.math.BigDecimal)TestDB.value("SELECT AGENCYSALESPERCENTAGE FROM CHSC_PO WHERE POID = 20022")));
	}

	@Test
	void websiteOpensTheManufacturersAddress() throws Exception
	{
		// Where the desktop has a browser the page would really open there; the test runs only where the address is logged.
		org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.Desktop.isDesktopSupported()
			&& java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE));
		TestDB.exec("UPDATE CHSC_MANUFACTURERS SET WWW = 'https://maker.example/ie' WHERE MANUFACTURERID = 'IEM1'");
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20023);
		// Standard error is swapped for a buffer so the logged address can be read back. The
		// original stream is kept for restoring.
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(log, true));
		try
		{
			Desk.menu(ed, "Website");
		}
		finally
		{
			// Restored in finally, so later tests write to the real stream even if the menu action
			// throws.
			System.setErr(err);
		}
		assertTrue(log.toString().contains("open in browser: https://maker.example/ie"), log.toString());
	}
}
