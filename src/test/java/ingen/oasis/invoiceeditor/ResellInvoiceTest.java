/*
 * Drives the vendor, customer and combined resell invoice editors from end to end against the test
 * database. A one-time setup seeds a separate sell/buy order pair for each test, plus a few stored
 * invoices. Each test then opens an editor on the event thread through the interapp InvoiceEditor,
 * types into it through Desk, and checks both the editor and the saved CHSC_INVOICE rows. Dialogs
 * are answered by title from the shared Dialogs maps, so answers registered during setup apply to
 * every test in the class. Every editor is closed after each test, so that the next test's window
 * lookup finds only its own editor.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.swing.dc.LabeledTextField;

import istad.chs.orders.CHSC_PO_Factory;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The resell invoice editors (vendor, customer, combined) as a user runs them from the Invoices application. */
@ExtendWith(Dialogs.class)
class ResellInvoiceTest
{

	/**
	 * Runs once for the class, so the rows and canned dialog answers here are shared by all tests,
	 * and no test may rely on another having run first.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		// Each call adds a sell order (first id) and its buy order (second id). Every test works
		// on its own pair, so an invoice one test saves never changes the open quantities another
		// test sees.
		Rows.insertResell(20101, 20102);
		Rows.insertResell(20111, 20112);
		Rows.insertResell(20121, 20122);
		Rows.insertResell(20141, 20142);
		Rows.insertResell(20151, 20152);
		Rows.insertResell(20161, 20162);
		Rows.insertResell(20171, 20172);
		// The vendor has invoiced 6 of the 10.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
				+ " VALUES ('1', 20961, 'IE-VI-6', 'IEC1', 'IEM1', 'R', 2, '1', 20162, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, PARTNUMBER, QUANTITY, NETPRICE) VALUES ('1', 20961, 1, 1, 1, 'RS-1', 6, 100)");
		// A vendor invoice and the customer invoice made from it.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
				+ " VALUES ('1', 20971, 'IE-VI-7', 'IEC1', 'IEM1', 'R', 2, '1', 20172, CURRENT_TIMESTAMP), ('1', 20972, 'IE-CI-7', 'IEC1', 'IEM1', 'Y', 2, '1', 20171, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, PARTNUMBER, QUANTITY, NETPRICE) VALUES ('1', 20971, 1, 1, 1, 'RS-1', 4, 100)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, PARTNUMBER, QUANTITY, NETPRICE, VENDORINVOICEDBID, VENDORINVOICEID, VENDORINVOICELINENUMBER)"
				+ " VALUES ('1', 20972, 1, 1, 1, 'RS-1', 4, 150, '1', 20971, 1)");
		// Registered once for the whole class and keyed by the dialog's title. Any dialog titled
		// this way in any test gets the "Invoice" button.
		Dialogs.answers.put("Create invoice?", "Invoice");
		// Answering No keeps a vendor invoice save from going on to a second, customer-side step,
		// so each test's saved rows are only the ones it asserts on.
		Dialogs.answers.put("Create matching customer invoice?", "No");
	}

	@AfterEach
	void close() throws Exception
	{
		// Closes every open InvoiceEditor subclass, so a later Desk.window(cls) call cannot return
		// an editor left behind by this test.
		Desk.dispose(InvoiceEditor.class);
	}

	/**
	 * The call must return true on the event thread; only after that is the new window of class
	 * cls looked up. A null lookup fails with the class name as the message.
	 */
	static <T extends InvoiceEditor> T open(Class<T> cls, Callable<Boolean> call) throws Exception
	{
		assertTrue(Desk.edt(call));
		T ed = Desk.window(cls);
		assertNotNull(ed, cls.getName());
		return ed;
	}

	static istad.chs.orders.CHSC_PO po(int poid) throws Exception
	{
		// Loads order poid from DBID "1" through the order factory. The editors take this as the
		// order to invoice.
		return CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", poid);
	}

	/**
	 * Invoices every line and sets the invoice number and a due date before saving. Without the
	 * due date the save is refused, as the blank due date test shows.
	 */
	static void fillAndSave(InvoiceEditor ed, String number) throws Exception
	{
		Desk.menu(ed, "Invoice All");
		Desk.type(ed.getInvoiceControls().getInvoice(), number);
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		Desk.menu(ed, "Save");
	}

	@Test
	void eachNewInvoiceFeatureOpensItsEditor() throws Exception
	{
		// Each pair is a feature name, used as a suffix of "ingen.oasis.invoices.feature.", and
		// the editor class that feature is expected to open.
		Object[][] features = {
			{"NewCommissionedInvoice", ingen.oasis.invoices.commissioned.InvoiceEditor.class},
			{"NewResellInvoice", ingen.oasis.invoices.resell.InvoiceEditor.class},
			{"NewResellVendorInvoice", ingen.oasis.invoices.resell.vendor.InvoiceEditor.class},
			{"NewResellCustomerInvoice", ingen.oasis.invoices.resell.customer.InvoiceEditor.class}};
		for(Object[] f : features)
		{
			// The feature's action runs on the event thread with the Invoices application as its
			// context. The window is looked up only after that call returns.
			Desk.edt(() -> {
				FeatureRegistry.getInstance().getFeature("ingen.oasis.invoices.feature." + f[0]).getImplementation(null)
					.action(new FeatureAction(null, Desk.invoices(), null, null));
				return null;
			});
			@SuppressWarnings("unchecked")
			InvoiceEditor ed = Desk.window((Class<InvoiceEditor>)f[1]);
			assertNotNull(ed, (String)f[0]);
			// A feature opened with no order has no customer invoice yet, so getCustomerInvoice is
			// null.
			assertEquals(null, ed.getCustomerInvoice(), "a blank editor waits for the order");
			// Disposed inside the loop, so the next feature's window lookup cannot find this
			// editor.
			Desk.dispose(InvoiceEditor.class);
		}
	}

	@Test
	void vendorInvoiceOfTheBuyOrderSavesAtTheBuyPrice() throws Exception
	{
		ingen.oasis.invoices.resell.vendor.InvoiceEditor ed = open(ingen.oasis.invoices.resell.vendor.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), po(20102)));
		assertTrue(ed.getTitle().startsWith("Vendor Invoice"), ed.getTitle());
		fillAndSave(ed, "IE-V-1");
		assertFalse(ed.isDirty());
		// The saved vendor invoice hangs off buy order 20102 and carries BUYSELL "R".
		assertEquals("R", TestDB.value("SELECT BUYSELL FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-V-1' AND PARENTID = 20102"));
		// All 10 units at the buy price of 100 give 10 x 100 = 1000, and Rows.amount scales that
		// to 1000.00 for an exact BigDecimal match.
		assertEquals(new BigDecimal("1000.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-V-1'"));
	}

	@Test
	void aVendorInvoiceWithABlankDueDateIsNotSavedAndTheUserIsToldWhy() throws Exception
	{
		ingen.oasis.invoices.resell.vendor.InvoiceEditor ed = open(ingen.oasis.invoices.resell.vendor.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), po(20112)));
		Desk.menu(ed, "Invoice All");
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-V-BLANK");
		// Typing an empty string clears the due date, which is the case the save must refuse.
		Desk.type(ed.getInvoiceControls().getDueDate(), "");
		Desk.menu(ed, "Save");
		// The refusal reaches the user as a message dialog, and its text is recorded in
		// Dialogs.texts.
		assertTrue(Dialogs.texts.contains("Date required: Due Date may not be blank; tick \"none\" for no date."), Dialogs.texts.toString());
		// A null value means no row was written under that invoice number.
		assertEquals(null, TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-V-BLANK'"));
	}

	@Test
	void customerInvoiceOfTheSellOrderSavesAtTheSellPrice() throws Exception
	{
		ingen.oasis.invoices.resell.customer.InvoiceEditor ed = open(ingen.oasis.invoices.resell.customer.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), po(20111)));
		// A new customer invoice lists the order's part lines with quantity 0 until "Invoice All"
		// or "Select Invoiceable" fills them.
		assertEquals(0, ed.getCustomerInvoice().getLine(0).getQuantity(), "part lines start uninvoiced");
		fillAndSave(ed, "IE-C-1");
		assertFalse(ed.isDirty());
		// The customer invoice hangs off sell order 20111 and carries BUYSELL "Y".
		assertEquals("Y", TestDB.value("SELECT BUYSELL FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-C-1' AND PARENTID = 20111"));
		// All 10 units at the sell price of 150 give 10 x 150 = 1500.
		assertEquals(new BigDecimal("1500.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-C-1'"));
	}

	@Test
	void combinedResellInvoiceSavesTheVendorAndTheCustomerInvoice() throws Exception
	{
		ingen.oasis.invoices.resell.InvoiceEditor ed = open(ingen.oasis.invoices.resell.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewResellInvoiceLike(Desk.invoices(), TestDB.context(), po(20122), false));
		// The combined editor has its own vendor fields, reached by control name. They must be
		// filled before fillAndSave saves both invoices.
		Desk.type((LabeledTextField)ed.getInvoiceControls().getControl("Vendor Due Date"), "12/31/2026");
		Desk.type((LabeledTextField)ed.getInvoiceControls().getControl("VendorInvoiceNumber"), "IE-DV-1");
		fillAndSave(ed, "IE-D-1");
		assertFalse(ed.isDirty());
		// The combined invoice is stored on sell order 20121 at the sell total of 1500. The query
		// accepts either BUYSELL code.
		assertEquals(new BigDecimal("1500.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-D-1' AND PARENTID = 20121 AND BUYSELL IN ('Y', 'R')"));
		// One save also writes the vendor invoice IE-DV-1, on buy order 20122, at the buy total of
		// 10 x 100 = 1000.
		assertEquals(new BigDecimal("1000.00"), Rows.amount("SELECT TOTALPRICE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DV-1' AND PARENTID = 20122 AND BUYSELL = 'R'"));
	}

	@Test
	void customerInvoicePrintsTheCopiesAskedFor() throws Exception
	{
		ingen.oasis.invoices.resell.customer.InvoiceEditor ed = open(ingen.oasis.invoices.resell.customer.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), po(20141)));
		fillAndSave(ed, "IE-C-2");
		// The printed file is expected in the folder named by the outbox.dir system property,
		// under the invoice number.
		java.io.File pdf = new java.io.File(System.getProperty("outbox.dir"), "Invoice_IE-C-2.pdf");
		// A file left from an earlier run is deleted first, so a non-zero length afterwards can
		// only come from this print.
		pdf.delete();
		Dialogs.answers.put("Print invoice ....", "Ok");
		// Runs on the print dialog before it is answered and ticks only the "Customer Copy" box.
		Dialogs.prepare.put("Print invoice ....", d -> {
			for(javax.swing.JCheckBox cb : DisputeTest.all(d, javax.swing.JCheckBox.class, new java.util.ArrayList<>()))
				cb.setSelected(cb.getText().equals("Customer Copy"));
		});
		try
		{
			Desk.menu(ed, "Print");
		}
		finally
		{
			// Removed in finally so that no later dialog with this title gets its boxes changed,
			// even if printing throws.
			Dialogs.prepare.remove("Print invoice ....");
		}
		assertTrue(pdf.length() > 0, "printed to " + pdf);
	}

	@Test
	void theCombinedInvoiceReopensInTheCombinedEditorWithBothSides() throws Exception
	{
		ingen.oasis.invoices.resell.InvoiceEditor ed = open(ingen.oasis.invoices.resell.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewResellInvoiceLike(Desk.invoices(), TestDB.context(), po(20152), false));
		Desk.type((LabeledTextField)ed.getInvoiceControls().getControl("Vendor Due Date"), "12/31/2026");
		Desk.type((LabeledTextField)ed.getInvoiceControls().getControl("VendorInvoiceNumber"), "IE-DV-2");
		fillAndSave(ed, "IE-D-2");
		// The new editor is closed before reopening, so the lookup below must find a fresh window.
		Desk.dispose(InvoiceEditor.class);

		// The id is read back from the database because the editor assigned it on save.
		int id = (Integer)TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-D-2'");
		assertTrue(Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(Desk.invoices(), TestDB.context(),
			istad.chs.payments.CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", id))));
		ingen.oasis.invoices.resell.InvoiceEditor reopened = Desk.window(ingen.oasis.invoices.resell.InvoiceEditor.class);
		assertNotNull(reopened, "a combined (gold screen) invoice reopens in the combined editor");
		assertEquals("IE-DV-2", reopened.getTransactionSetRS().getVendorInvoice().getInvoiceNumber());
		// compareTo is used because the stored total's scale may differ from "1500". The customer
		// side is 10 x 150.
		assertEquals(0, new BigDecimal("1500").compareTo(reopened.getCustomerInvoice().getTotalPrice()));
		assertEquals(0, new BigDecimal("1000").compareTo(reopened.getTransactionSetRS().getVendorInvoice().getTotalPrice()));
		// the customer line names the vendor line it was made with (Open Customer Invoice and Open Vendor Invoice open one from the other by it)
		int vendorID = (Integer)TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DV-2'");
		// The customer line points at its vendor line as "dbid:invoiceid:linenumber", for example
		// "1:" + vendorID + ":1".
		assertEquals("1:" + vendorID + ":1", TestDB.value("SELECT VENDORINVOICEDBID || ':' || VENDORINVOICEID || ':' || VENDORINVOICELINENUMBER FROM CHSC_INVOICELINE WHERE INVOICEID = " + id));
	}

	@Test
	void selectInvoiceableInvoicesTheCustomerWhatTheVendorHasInvoiced() throws Exception
	{
		ingen.oasis.invoices.resell.customer.InvoiceEditor ed = open(ingen.oasis.invoices.resell.customer.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), po(20161)));
		Desk.menu(ed, "Select Invoiceable");
		// The vendor invoice 20961 seeded on buy order 20162 covers 6 of the 10 units, so "Select
		// Invoiceable" puts 6 on the customer line.
		assertEquals(6, ed.getCustomerInvoice().getLine(0).getQuantity());
		// 6 units at the sell price of 150 give 6 x 150 = 900.
		assertEquals(0, new BigDecimal("900").compareTo(ed.getCustomerInvoice().getTotalPrice()));
	}

	@Test
	void aVendorInvoiceOpensTheCustomerInvoiceMadeFromIt() throws Exception
	{
		// Opens the seeded vendor invoice 20971. Its customer invoice 20972 names it through
		// VENDORINVOICEID.
		assertTrue(Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(Desk.invoices(), TestDB.context(),
			istad.chs.payments.CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", 20971))));
		ingen.oasis.invoices.resell.vendor.InvoiceEditor vendor = Desk.window(ingen.oasis.invoices.resell.vendor.InvoiceEditor.class);
		assertNotNull(vendor, "a vendor invoice opens in the vendor editor");
		Desk.menu(vendor, "Open Customer Invoice");
		ingen.oasis.invoices.resell.customer.InvoiceEditor customer = Desk.window(ingen.oasis.invoices.resell.customer.InvoiceEditor.class);
		assertNotNull(customer, "the customer invoice opens");
		assertEquals("IE-CI-7", customer.getCustomerInvoice().getInvoiceNumber());
		// The seeded customer invoice has 4 at 150, so 4 x 150 = 600.
		assertEquals(0, new BigDecimal("600").compareTo(customer.getCustomerInvoice().getTotalPrice()));
	}
}
