package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** An RMA request on a line of a sent order, printed, with its replacement order. */
@Timeout(60)
class RMATest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30080, 'OE-RMA', 'N', 'OEC1', 'OEM1', 'RMA Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30080, 1, 1, 'OEM1', 'OE-BROKEN', 8, 8, '1', 30, 25, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30081, 'OE-RMA2', 'N', 'OEC1', 'OEM1', 'RMA Two Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30081, 1, 1, 'OEM1', 'OE-DENTED', 8, 8, '1', 30, 25, 10), ('1', 30081, 2, 2, 'OEM1', 'OE-SCRATCHED', 6, 6, '1', 20, 15, 10)");
	}

	@Test
	void rmaRequestOnALineMakesItsRMALineAndAReplacementOrder() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// The Request RMA handler ticks row 0 and types the reason into the dialog's text area.
		try(Dialogs d = new Dialogs("OK", "Print", "Yes", "No", "Continue").on("Request RMA", dlg -> {
			Editors.tick(dlg, 0);
			Editors.find(dlg, JTextArea.class).setText("Arrived broken");
		}))
		{
			OrderEditor ed = Editors.open(30080);
			Editors.editorFeature(ed, "RMARequest");
			assertTrue(d.text().contains("Create replacement PO?"), d.text());
			// the RMA line hangs under the returned line
			assertEquals(1, ed.getTransactionSet().getRows().get(0).getRMAs().size());

			OrderEditor repl = null;
			// Polls up to 50 times at 100 ms for a showing OrderEditor other than the original,
			// which is the replacement.
			for(int i = 0; i < 50 && repl == null; i++)
			{
				for(java.awt.Frame f : java.awt.Frame.getFrames())
					if(f instanceof OrderEditor && f.isShowing() && f != ed)
						repl = (OrderEditor)f;
				Thread.sleep(100);
			}
			assertNotNull(repl, d.text());
			OrderEditor r = repl;
			// The replacement's PO number is the original's with -REPL added.
			assertEquals("OE-RMA-REPL", r.getTransactionSet().getCustomerPO().getPONumber());
			Editors.onEDT(() -> {
				((ingen.oasis.swing.dc.LabeledComboBox)r.getControls().getComponent("CSR")).getField().setSelectedItem("OECSR");
				return null;
			});
			Editors.editorFeature(r, "SaveAndClose");
			// The replacement editor must have closed after saving.
			assertTrue(!r.isShowing(), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals("Arrived broken", SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30080"));
		assertEquals(1, SQL.getInt(con, "SELECT COUNT(*) FROM CHSC_POLINE WHERE POID = 30080 AND SPLITLINEUID = 1 AND COALESCE(LINEACTION, 0) <> 1"));
		int repl = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PONUMBER = 'OE-RMA-REPL'");
		assertEquals(30080, SQL.getInt(con, "SELECT PARENTID FROM CHSC_PO WHERE POID = ?", repl));
		// The replacement copies the returned part with its full quantity of 8, not a part of it.
		assertEquals(8, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-BROKEN'", repl));
	}

	@Test
	void rmaRequestOnTwoLinesTickedAndTypedOneAfterTheOther() throws Exception
	{
		try(Dialogs d = new Dialogs("OK", "Print", "No").on("Request RMA", dlg -> {
			Editors.tick(dlg, 0, 1); // the first line, then the second as shown
			// Row 0 gets quantity 1 and row 1 gets 5, each typed after both rows are ticked.
			Editors.typeCell(dlg, "Qty", 0, "1");
			Editors.typeCell(dlg, "Qty", 1, "5");
			Editors.find(dlg, JTextArea.class).setText("Two arrived damaged");
		}))
		{
			OrderEditor ed = Editors.open(30081);
			Editors.editorFeature(ed, "RMARequest");
			assertTrue(d.text().contains("Create replacement PO?"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		Connection con = TestDB.context().getAnyConnection();
		// the RMA lines under the first and the second line: Qty 1 and Qty 5
		assertEquals("1,5", SQL.getString(con, "SELECT LISTAGG(QUANTITY, ',') WITHIN GROUP (ORDER BY SPLITLINEUID) FROM CHSC_POLINE"
				+ " WHERE POID = 30081 AND SPLITLINEUID > 0 AND COALESCE(LINEACTION, 0) <> 1"));
	}
}
