/*
 * One test copies an order's BOM to the system clipboard, pastes it into a new commissioned order,
 * removes a row and saves, then checks the stored lines and total. Another puts tab-separated
 * lines without line numbers on the clipboard and pastes them into an empty order. Both tests use
 * the real system clipboard.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.commissioned.OrderEditor;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.sql.SQL;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** BOM lines copied from one order, pasted into a new one, one removed, saved. */
@Timeout(60)
class BOMEditTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// Three lines: OE-A1 2 at 30, OE-A2 3 at 40 and OE-A3 4 at 50.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30090, 'OE-BOM', 'N', 'OEC1', 'OEM1', 'BOM Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30090, 1, 1, 'OEM1', 'OE-A1', 2, 2, '1', 30, 25, 10), ('1', 30090, 2, 2, 'OEM1', 'OE-A2', 3, 3, '1', 40, 30, 10),"
				+ " ('1', 30090, 3, 3, 'OEM1', 'OE-A3', 4, 4, '1', 50, 35, 10)");
	}

	@Test
	void copyPasteAndRemoveLines() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "No", "Yes", "Continue"))
		{
			ingen.oasis.orders.editor.OrderEditor from = Editors.open(30090);
			Editors.editorFeature(from, "CopyBOM");
			// CopyBOM leaves text that starts with the order's "PO:" line and lists its parts.
			String clip = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			assertTrue(clip.startsWith("PO: OE-BOM") && clip.contains("OE-A2"), clip);
			Editors.onEDT(() -> from.closeWindow());

			// The new order opens in its own window, which showing then looks up by class.
			Editors.feature("ingen.oasis.orders.feature.NewCommissionedOrder", null);
			OrderEditor ed = Editors.showing(OrderEditor.class);
			assertNotNull(ed, d.text());
			// The header fields are typed as a user would. CSR is a combo box, so it is set on the
			// event thread.
			Editors.type(ed.getControls().getManufacturer().getField(), "OEM1");
			Editors.type(ed.getControls().getCustomer().getField(), "OEC1");
			Editors.type(ed.getControls().getPO().getField(), "OE-PASTED");
			Editors.onEDT(() -> {
				((LabeledComboBox)ed.getControls().getComponent("CSR")).getField().setSelectedItem("OECSR");
				return null;
			});
			// A row is inserted first, and then PasteBOM fills rows from the clipboard text.
			Editors.editorFeature(ed, "InsertRow");
			Editors.editorFeature(ed, "PasteBOM");
			Editors.onEDT(() -> {
				// marks the pasted OE-A2 row, as a click in its marker column does
				for(ingen.oasis.interapp.orders.ITransactionSetRow row : ed.getTransactionSet().getRows())
					if("OE-A2".equals(row.getCustomerPOLine().getPartNumber()))
						ed.getControls().getBOM().getData().getRowMarkerModel().add(row);
				return null;
			});
			// RemoveSelected asks "Delete order row(s)?", and the Yes given to Dialogs answers it.
			Editors.editorFeature(ed, "RemoveSelected");
			assertTrue(d.text().contains("Delete order row(s)?"), d.text());
			Editors.editorFeature(ed, "SaveAndClose");
			assertTrue(!ed.isShowing(), d.text());
		}
		int poid = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PONUMBER = 'OE-PASTED'");
		// The lines kept are OE-A1 and OE-A3, so the total is 2 × 30 + 4 × 50 = 260, which is
		// checked next.
		assertEquals("OE-A1 2 30.00,OE-A3 4 50.00", SQL.getString(con, "SELECT LISTAGG(PARTNUMBER || ' ' || QUANTITY || ' ' || CAST(SELLPRICE AS DECIMAL(10,2)), ',') WITHIN GROUP (ORDER BY LINENUMBER) FROM CHSC_POLINE WHERE POID = ?", poid));
		assertEquals(0, new java.math.BigDecimal("260").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_PO WHERE POID = ?", poid)));
	}

	@Test
	void pastedLinesWithABlankFirstCellKeepTheirColumns() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, ENTRYDATE, CREATEDATE)"
			+ " VALUES ('1', 30095, 'OE-BOM2', 'N', 'OEC1', 'OEM1', 'BOM Job', 0, 'OECSR', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
		try(Dialogs d = new Dialogs("OK", "No"))
		{
			ingen.oasis.orders.editor.OrderEditor ed = Editors.open(30095);
			// lines without line numbers, as a spreadsheet gives them
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(
				"PO: OE-BOM\n\n\t2\t2\t2\t\t\tOE-B1\n\t5\t5\t5\t\t\tOE-B2\n"), null);
			// After the "PO:" line and a blank line, each row's first cell is empty: a tab, three
			// counts, two empty cells, then the part number.
			Editors.editorFeature(ed, "PasteBOM");
			String rows = Editors.onEDT(() -> {
				String s = "";
				// Rows with no part number, such as the inserted blank ones, are left out of the
				// string.
				for(ingen.oasis.interapp.orders.ITransactionSetRow row : ed.getTransactionSet().getRows())
					if(row.getPartNumber() != null)
						s += row.getPartNumber() + " " + row.getQuantity() + ",";
				return s;
			});
			assertEquals("OE-B1 2,OE-B2 5,", rows, d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}
}
