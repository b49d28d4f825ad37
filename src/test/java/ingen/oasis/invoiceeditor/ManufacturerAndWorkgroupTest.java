/*
 * Covers the editor's Notes and Change Workgroup menus for commissioned invoices. The setup gives
 * manufacturer IEM1 internal notes and customer copy terms, and it adds territory 20002 so the
 * workgroup dialog has that choice. After each test the workgroup hook and the open editors are
 * removed.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The manufacturer's notes and the order's workgroup from the invoice editor. */
@ExtendWith(Dialogs.class)
class ManufacturerAndWorkgroupTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		TestDB.exec("UPDATE CHSC_MANUFACTURERS SET INTERNALNOTES = 'Bill freight separately', CUSTOMERCOPYTERMS = 'Net 30' WHERE MANUFACTURERID = 'IEM1'",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, NAME) VALUES (20002, 'IE East')");
		Dialogs.answers.put("Create invoice?", "Invoice");
	}

	@AfterEach
	void close() throws Exception
	{
		Dialogs.prepare.remove("Select workgroup");
		Desk.dispose(InvoiceEditor.class);
	}

	@Test
	void notesShowTheManufacturersInternalNotesAndTerms() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20007);
		Desk.menu(ed, "Notes");
		// Dialogs.texts collects the texts of shown dialogs. The notes dialog must join the
		// manufacturer's name, its internal notes and, after a newline, its terms.
		assertTrue(Dialogs.texts.contains("Internal notes for: IE Maker: Bill freight separately\nNet 30"), Dialogs.texts.toString());
	}

	@Test
	void changeWorkgroupMovesTheOrderToTheChosenWorkgroup() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20010);
		// The hook picks the "IE East" entry in the first combo box of the workgroup dialog.
		Dialogs.prepare.put("Select workgroup", d -> {
			JComboBox<?> cmb = DisputeTest.all(d, JComboBox.class, new java.util.ArrayList<>()).get(0);
			for(int n = 0; n < cmb.getItemCount(); n++)
				if("IE East".equals(String.valueOf(cmb.getItemAt(n))))
					cmb.setSelectedIndex(n);
		});
		Desk.menu(ed, "Change Workgroup");
		// The change applies to the in-memory order at once, and the database row shows it only
		// after the invoice is saved.
		assertEquals(20002, ed.getTransactionSet().getCustomerPO().getCreateTerritoryID());
		CommissionedInvoiceTest.fillAndSave(ed, "IE-W-1");
		assertEquals(20002, TestDB.value("SELECT CREATETERRITORYID FROM CHSC_PO WHERE POID = 20010"));
	}
}
