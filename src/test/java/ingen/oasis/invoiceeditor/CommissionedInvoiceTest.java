/*
 * Runs the commissioned invoice editor the way a user of the Invoices application does: opening a
 * new invoice, filling it, saving it and reading the database, then reopening and printing.
 * Dialogs, as the class's extension, clicks the answers put in its map by dialog title, and Desk
 * drives menus and fields on the event thread. newInvoiceFor and fillAndSave are shared with
 * DisputeTest, and every test's editor is disposed after it so the next one finds no stale window.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.math.BigDecimal;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The commissioned invoice editor as a user runs it from the Invoices application. */
@ExtendWith(Dialogs.class)
class CommissionedInvoiceTest
{

	@BeforeAll
	static void rows() throws Exception
	{
		// The orders the tests open, such as POIDs 20001 and 20002, come from these rows.
		Rows.insert();
		// Keys are dialog titles and values the caption of the button to press; any other title
		// gets "OK".
		Dialogs.answers.put("Create invoice?", "Invoice");
		Dialogs.answers.put("Print invoice ....", "Ok");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
	}

	/** Opens a new invoice for the order through the interapp call, as an order window does. */
	static InvoiceEditor newInvoiceFor(int poid) throws Exception
	{
		// Runs on the event thread and returns whether the editor opened; the editor is then
		// looked up among the showing windows.
		boolean b = Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(),
			CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", poid)));
		assertTrue(b);
		return Desk.window(InvoiceEditor.class);
	}

	/** Invoices every line, keys the number and due date and saves. */
	static void fillAndSave(InvoiceEditor ed, String number) throws Exception
	{
		// Invoice All comes first so every line carries its quantity before the number and due
		// date are keyed.
		Desk.menu(ed, "Invoice All");
		Desk.type(ed.getInvoiceControls().getInvoice(), number);
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		Desk.menu(ed, "Save");
	}

	@Test
	void newCommissionedInvoiceFeatureLocatesTheOrderAndSaves() throws Exception
	{
		Desk.edt(() -> {
			// The feature is reached through the registry by name, with null action arguments
			// apart from the Invoices window, as a menu entry would invoke it.
			FeatureRegistry.getInstance().getFeature("ingen.oasis.invoices.feature.NewCommissionedInvoice").getImplementation(null)
				.action(new FeatureAction(null, Desk.invoices(), null, null));
			return null;
		});
		InvoiceEditor ed = Desk.window(InvoiceEditor.class);
		assertNotNull(ed);
		// Opened from the feature with no order yet, the editor has no transaction set until the
		// manufacturer and PO are keyed below.
		assertNull(ed.getTransactionSet());
		Desk.type(ed.getInvoiceControls().getManufacturer(), "IEM1");
		Desk.type(ed.getInvoiceControls().getPO(), "IE-20001");
		assertNotNull(ed.getCustomerInvoice(), "the order was located and an invoice started");
		assertTrue(ed.getTitle().contains("IE Maker Invoice") && ed.getTitle().contains("IE-20001"), ed.getTitle());
		assertEquals(1, ed.getCustomerInvoice().getRowCount());
		// The located order's one line starts with quantity 0; fillAndSave's Invoice All fills it.
		assertEquals(0, ed.getCustomerInvoice().getLine(0).getQuantity());

		fillAndSave(ed, "IE-INV-1");

		// After saving, the line holds 10 units and the invoice totals 1000.00 against order
		// 20001.
		assertEquals(new BigDecimal("1000.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-INV-1' AND PARENTID = 20001"));
		assertEquals(10, TestDB.value("SELECT l.QUANTITY FROM CHSC_INVOICELINE l JOIN CHSC_INVOICE i ON i.DBID = l.DBID AND i.INVOICEID = l.INVOICEID"
			+ " WHERE i.INVOICENUMBER = 'IE-INV-1' AND l.PARTNUMBER = 'NF-200' AND l.PARENTLINEUID = 1"));
		// A successful save leaves the editor with no unsaved changes.
		assertFalse(ed.isDirty());
	}

	@Test
	void savedInvoiceReopensWithItsLinesAndPrintsToTheOutbox() throws Exception
	{
		fillAndSave(newInvoiceFor(20002), "IE-INV-2");
		Desk.dispose(InvoiceEditor.class);
		// The id is read back from the database so the reopen goes through a freshly loaded
		// invoice rather than the editor's own object.
		int id = (Integer)TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-INV-2'");

		assertTrue(Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(Desk.invoices(), TestDB.context(),
			istad.chs.payments.CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", id))));
		InvoiceEditor ed = Desk.window(InvoiceEditor.class);
		assertEquals("IE-INV-2", ed.getCustomerInvoice().getInvoiceNumber());
		assertEquals(1, ed.getTransactionSet().getRows().size());
		assertEquals(10, ed.getCustomerInvoice().getLine(0).getQuantity());
		assertEquals(0, new BigDecimal("1000").compareTo(ed.getCustomerInvoice().getTotalPrice()));
		// Reopening shows the saved number, one transaction row, 10 units and a 1000 total, but
		// the invoice is not editable.
		assertFalse(ed.isEditableInvoice(), "a saved invoice opens read-only");

		File pdf = new File(System.getProperty("outbox.dir"), "Invoice_IE-INV-2.pdf");
		// Deleted first because File.length() is 0 for a missing file, so a positive length proves
		// this Print wrote it.
		pdf.delete();
		Desk.menu(ed, "Print");
		assertTrue(pdf.length() > 0, "printed to " + pdf);
	}
}
