/*
 * Covers editor features that reach beyond the invoice: copying the order's ship-to address,
 * exporting to Quickbooks, and opening the order itself. The setup gives order 20007 a complete
 * ship-to address. After each test the invoice editors are disposed, and so is any order editor
 * that Edit Order left open.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Editor features that reach the order, its addresses and workgroup, and outside services. */
@ExtendWith(Dialogs.class)
class RelatedFeaturesTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		TestDB.exec("UPDATE CHSC_PO SET SHIPNAME = 'IE Site', SHIPLINE1 = '1 Main St', SHIPCITY = 'Springfield', SHIPSTATE = 'IL', SHIPZIP = '62701' WHERE POID = 20007");
		Dialogs.answers.put("Create invoice?", "Invoice");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
		// The order editor is disposed on the event thread when Desk.window finds one for "IE-",
		// so later tests do not see it.
		ingen.oasis.orders.editor.OrderEditor order = Desk.window(ingen.oasis.orders.editor.OrderEditor.class, "IE-");
		if(order != null)
			Desk.edt(() -> {
				order.dispose();
				return null;
			});
	}

	@Test
	void usePrimaryAddressCopiesTheOrdersShipTo() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20007);
		// The ship name and city are overwritten first, so Use Primary has to copy them back from
		// the order's ship-to.
		Desk.edt(() -> {
			ed.getCustomerInvoice().setShipName("Elsewhere");
			ed.getCustomerInvoice().setShipCity("Shelbyville");
			return null;
		});
		Desk.menu(ed, "Use Primary");
		assertEquals("IE Site", ed.getCustomerInvoice().getShipName());
		assertEquals("1 Main St", ed.getCustomerInvoice().getShipLine1());
		assertEquals("Springfield", ed.getCustomerInvoice().getShipCity());
	}

	@Test
	void exportToQuickbooksLeavesTheExportInTheOutbox() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20008);
		CommissionedInvoiceTest.fillAndSave(ed, "IE-Q-1");
		File outbox = new File(System.getProperty("outbox.dir"));
		outbox.mkdirs();
		// Files changed from one second before the export onward count as new. Older quickbooks
		// files are ignored rather than deleted, so exactly one is expected.
		long before = System.currentTimeMillis() - 1000;
		Dialogs.answers.put("Export Customer Invoice", "Yes");
		Desk.menu(ed, "Export to Quickbooks");
		File[] notes = outbox.listFiles((dir, name) -> name.startsWith("quickbooks-") && new File(dir, name).lastModified() >= before);
		assertEquals(1, notes.length);
		String text = Files.readString(notes[0].toPath());
		// The note must name the invoice and carry the total of 1000 from the fully invoiced
		// order.
		assertTrue(text.contains("Invoice: IE-Q-1") && text.contains("Total: 1000"), text);
	}

	@Test
	void editOrderClosesTheInvoiceAndOpensItsOrder() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20007);
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-O-1");
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		// The closing prompt is answered "No", yet the editor still closes and the order editor
		// opens. A short pause gives that window time to appear before Desk.window looks for it.
		Dialogs.answers.put("Closing invoice editor.", "No");
		Desk.menu(ed, "Edit Order");
		Thread.sleep(300);
		ingen.oasis.orders.editor.OrderEditor order = Desk.window(ingen.oasis.orders.editor.OrderEditor.class, "IE-20007");
		assertFalse(ed.isShowing(), "the invoice editor closed");
		assertNotNull(order, "the order editor shows the order");
	}
}
