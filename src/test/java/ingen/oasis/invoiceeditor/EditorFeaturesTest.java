/*
 * Drives the commissioned invoice editor through its menu commands against the test database and
 * checks the invoice model and the stored rows after each one. The class setup inserts the shared
 * rows and three extra orders and registers canned dialog answers that stay in force for every
 * test unless a test overrides or removes one. After each test every open InvoiceEditor is
 * disposed, so the next test only finds its own window. New invoices come from
 * CommissionedInvoiceTest.newInvoiceFor with an order id, saved ones are opened again through
 * reopen, and Desk.menu fires menu items by their label.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import istad.chs.payments.CHSC_INVOICE_Factory;

import java.math.BigDecimal;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The invoice editor's own features (menus) and the rules saving and changing rest on. */
@ExtendWith(Dialogs.class)
class EditorFeaturesTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Orders 20013, 20014 and 20015 are added on top of Rows.insert because the save-and-new,
		// tax and quick-lot tests open invoices for exactly those order ids.
		Rows.insert();
		Rows.order(20013);
		Rows.order(20014);
		Rows.order(20015);
		// These answers apply to every test in the class, so newInvoiceFor gets past the creation
		// prompt and the order-line prompt without user input.
		Dialogs.answers.put("Create invoice?", "Invoice");
		Dialogs.answers.put("Show all customer order lines?", "Current");
	}

	@AfterEach
	void close() throws Exception
	{
		// Disposing every editor here keeps Desk.window in a later test from returning a window
		// left behind by an earlier one.
		Desk.dispose(InvoiceEditor.class);
	}

	/**
	 * Disposes any open editor first, so Desk.window at the end can only find the newly opened
	 * one. It looks up the id by invoice number, loads the invoice through the factory and opens
	 * it through the interapp entry point on the event thread, asserting that call returned true.
	 * If no row matches, the Integer cast yields null and the unboxing to int throws.
	 */
	static InvoiceEditor reopen(String number) throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
		int id = (Integer)TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = ?", number);
		assertTrue(Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(Desk.invoices(), TestDB.context(),
			CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", id))));
		return Desk.window(InvoiceEditor.class);
	}

	@Test
	void invoiceAllNoneAndANewMaterialLine() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20003);
		Desk.menu(ed, "Invoice All");
		assertEquals(10, ed.getCustomerInvoice().getLine(0).getQuantity());
		assertEquals(0, new BigDecimal("1000").compareTo(ed.getCustomerInvoice().getTotalPrice()));
		Desk.menu(ed, "Invoice None");
		assertEquals(0, ed.getCustomerInvoice().getLine(0).getQuantity());
		assertEquals(0, ed.getCustomerInvoice().getTotalPrice().signum());

		// The new material line is appended after the part line, which gives two transaction rows,
		// with the part number "Material" and a default quantity of 1.
		Desk.menu(ed, "New Material Line");
		assertEquals(2, ed.getTransactionSet().getRows().size());
		assertEquals("Material", ed.getCustomerInvoice().getLine(1).getPartNumber());
		assertEquals(1, ed.getCustomerInvoice().getLine(1).getQuantity());
	}

	@Test
	void zeroDollarAndDuplicateInvoicesAreSavedOnlyWhenConfirmed() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20004);
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-Z-1");
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		// With "No" to the zero-dollar prompt the save is abandoned: the editor stays open and no
		// row with that number is written.
		Dialogs.answers.put("Zero dollar invoice!", "No");
		Desk.menu(ed, "Save and close");
		assertTrue(ed.isShowing(), "declined: the editor stays open");
		assertNull(TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-Z-1'"));

		// The same editor is saved again with "Yes". Nothing was invoiced, so the stored total is
		// zero.
		Dialogs.answers.put("Zero dollar invoice!", "Yes");
		Desk.menu(ed, "Save and close");
		assertFalse(ed.isShowing(), "saved and closed");
		assertEquals(0, Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-Z-1'").signum());

		// A second invoice of the same manufacturer under the same number is kept only on "Save".
		InvoiceEditor second = CommissionedInvoiceTest.newInvoiceFor(20004);
		// "Don't Save" leaves the second editor dirty and its invoice unstored. The answer is
		// removed at once so it cannot carry into other saves, and the count of 1 shows that only
		// the first invoice exists.
		Dialogs.answers.put("Duplicate invoice!", "Don't Save");
		CommissionedInvoiceTest.fillAndSave(second, "IE-Z-1");
		assertTrue(second.isDirty());
		Dialogs.answers.remove("Duplicate invoice!");
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-Z-1'")).longValue());
	}

	@Test
	void makeChangesOpensASavedInvoiceUnlessItsBatchIsPosted() throws Exception
	{
		CommissionedInvoiceTest.fillAndSave(CommissionedInvoiceTest.newInvoiceFor(20005), "IE-M-1");
		// A saved invoice opened again is read-only even though it is not locked, and Make Changes
		// is what makes it editable.
		InvoiceEditor ed = reopen("IE-M-1");
		assertFalse(ed.isEditableInvoice());
		assertFalse(ingen.oasis.interapp.invoices.Invoice.getInstance().isLocked(ed, TestDB.context(), ed.getTransactionSet()));
		Desk.menu(ed, "Make Changes");
		assertTrue(ed.isEditableInvoice());

		// Attaching the invoice to a posted batch makes isLocked true, so Make Changes then leaves
		// the editor read-only. isLockedO4 gives the reason as text that names the batch code.
		TestDB.exec("INSERT INTO CHSC_BATCH (DBID, BATCHID, POSTED, BATCHCODE) VALUES ('1', 20001, 'Y', 'IE-BATCH')");
		TestDB.exec("UPDATE CHSC_INVOICE SET BATCHDBID = '1', BATCHID = 20001 WHERE INVOICENUMBER = 'IE-M-1'");
		InvoiceEditor locked = reopen("IE-M-1");
		assertTrue(ingen.oasis.interapp.invoices.Invoice.getInstance().isLocked(locked, TestDB.context(), locked.getTransactionSet()));
		Desk.menu(locked, "Make Changes");
		assertFalse(locked.isEditableInvoice());
		String why = ingen.oasis.interapp.invoices.Invoice.getInstance().isLockedO4(TestDB.context(), locked.getCustomerInvoice(), null, new norian.json.JObject()).toString();
		assertTrue(why.contains("Invoice posted as part of batch 'IE-BATCH'"), why);
	}

	@Test
	void saveAndNewSavesAndOpensABlankEditorForTheSameManufacturer() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20013);
		Desk.menu(ed, "Invoice All");
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-N-1");
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		// Save and New stores the invoice, closes this editor and opens a blank one. That editor
		// has no customer invoice yet but keeps the manufacturer.
		Desk.menu(ed, "Save and New");
		assertFalse(ed.isShowing());
		// assertEquals on BigDecimal also compares scale, so the stored total must read exactly
		// 1000.00.
		assertEquals(new BigDecimal("1000.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-N-1'"));
		InvoiceEditor next = Desk.window(InvoiceEditor.class);
		assertNotNull(next, "a new editor");
		assertNull(next.getCustomerInvoice());
		assertEquals("IEM1", next.getInvoiceControls().getManufacturer().getManufacturerID());
	}

	@Test
	void addItemAddsATaxLineAndRemoveTaxTakesItOut() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20014);
		// In the add-item dialog the user presses the button beside "Tax - capture tax charges".
		Dialogs.prepare.put("", d -> {
			for(javax.swing.JLabel l : DisputeTest.all(d, javax.swing.JLabel.class, new java.util.ArrayList<>()))
				if(l.getText().startsWith("Tax"))
				{
					java.awt.Component[] row = l.getParent().getComponents();
					for(int n = 1; n < row.length; n++)
						if(row[n] == l && row[n - 1] instanceof javax.swing.JButton)
							((javax.swing.JButton)row[n - 1]).doClick();
				}
		});
		// finally removes the hook even if sendAddItem throws, so it cannot click buttons in
		// dialogs that later tests open.
		try
		{
			Desk.edt(() -> {
				ed.getInvoiceControls().getBOM().getData().sendAddItem();
				return null;
			});
		}
		finally
		{
			Dialogs.prepare.remove("");
		}
		// Exactly one row is a tax row after the add. After Remove TAX no tax row is left, and
		// only the original part row remains.
		assertEquals(1, ed.getTransactionSet().getRows().stream().filter(r -> ((ingen.oasis.invoices.TransactionSetRow)r).isTax()).count(), "a tax line");
		Desk.menu(ed, "Remove TAX");
		assertEquals(0, ed.getTransactionSet().getRows().stream().filter(r -> ((ingen.oasis.invoices.TransactionSetRow)r).isTax()).count());
		assertEquals(1, ed.getTransactionSet().getRows().size());
	}

	@Test
	void quickLotPutsTheWholeValueOnALotLine() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20015);
		Desk.menu(ed, "Invoice All");
		Desk.type((ingen.oasis.swing.dc.LabeledTextField)ed.getInvoiceControls().getControl("QuickLot"), "750");
		assertEquals(2, ed.getTransactionSet().getRows().size());
		assertEquals(0, ed.getCustomerInvoice().getLine(0).getNetPrice().signum(), "the part line's price is cleared");
		assertTrue(ed.getCustomerInvoice().getLine(1).isLot());
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-L-1");
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		Desk.menu(ed, "Save");
		assertEquals(new BigDecimal("750.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-L-1'"));
	}
}
