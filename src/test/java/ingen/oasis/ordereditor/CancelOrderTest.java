/*
 * Seeds sent orders and drives the order editor's cancel and restore features as a user would,
 * checking totals in the editor and the saved rows. rows() first loads the shared customer, maker
 * and CSR rows, then inserts one order per test. Each test follows the same order of steps. It
 * opens a Dialogs answerer whose filler ticks lines and types the note into the dialog, opens the
 * order and runs a feature. It then closes the window and leaves the try block, so the answerer is
 * stopped before the database is read.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.math.BigDecimal;
import java.sql.Connection;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Cancelling one line of a sent order through the cancel request dialog. */
@Timeout(60)
class CancelOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// Order 30060 has two active lines (QUANTITYCODE '1'): 4 × 25 = 100 and 2 × 50 = 100, so
		// its sell total is 200. Order 30061's single line starts with code '0', the value the
		// cancel test later expects on a cancelled line, so the restore test has a line to bring
		// back. Order 30062 repeats 30060's numbers. Orders 30063 and 30064 are a resell order and
		// the buy order whose PARENTID points at it, linked again by the CHSC_PO_TRIGGER row.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30060, 'OE-CAN', 'N', 'OEC1', 'OEM1', 'Cancel Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30060, 1, 1, 'OEM1', 'OE-K1', 4, '1', 25, 20, 10), ('1', 30060, 2, 2, 'OEM1', 'OE-K2', 2, '1', 50, 40, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30061, 'OE-RESTORE', 'N', 'OEC1', 'OEM1', 'Restore Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30061, 1, 1, 'OEM1', 'OE-K3', 4, '0', 25, 20, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30062, 'OE-CANALL', 'N', 'OEC1', 'OEM1', 'Cancel All Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30062, 1, 1, 'OEM1', 'OE-K4', 4, '1', 25, 20, 10), ('1', 30062, 2, 2, 'OEM1', 'OE-K5', 2, '1', 50, 40, 10)",
			// a sent resell order (buy 80 + overage 10, markup 30) and the vendor order it buys from
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE, PARENTTYPE, PARENTDBID, PARENTID) VALUES"
				+ " ('1', 30063, 'OE-CANRS', 'Y', 'OEC1', 'OEM1', 'Resell Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, NULL, NULL),"
				+ " ('1', 30064, 'OE-CANRS-V', 'B', 'OEC1', 'OEM1', 'Resell Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 2, '1', 30063)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE, OVERAGE, BUYPRICE, MARKUP, PARENTLINEUID) VALUES"
				+ " ('1', 30063, 1, 1, 'OEM1', 'OE-K6', 4, '1', 120, 80, 10, 90, 30, NULL), ('1', 30064, 1, 1, 'OEM1', 'OE-K6', 4, '1', 90, 80, 10, 90, NULL, 1)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (30063, '1', 30063, '1', 30064)");
	}

	@Test
	void cancellingOneLineDropsItFromTheTotals() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// OK, Print and Skip answer the dialogs the cancel shows. The filler runs before the
		// cancellation dialog's button is pressed: it ticks row 0 (OE-K1) and types the note that
		// later lands in PONOTES.
		try(Dialogs d = new Dialogs("OK", "Print", "Skip").on("Request Order Cancellation", dlg -> {
			Editors.tick(dlg, 0);
			Editors.find(dlg, JTextArea.class).setText("Customer changed the layout");
		}))
		{
			OrderEditor ed = Editors.open(30060);
			// compareTo is used instead of equals so that a total held with a different scale,
			// such as 200.00, still matches 200.
			assertEquals(0, new BigDecimal("200").compareTo(ed.getTransactionSet().getTotalSellPrice(true)));
			Editors.editorFeature(ed, "CancelOrder");
			assertTrue(d.text().contains("Request Order Cancellation"), d.text());
			assertTrue(ed.getTransactionSet().getRows().get(0).isCancelled());
			// The cancelled line's 4 × 25 = 100 leaves the totals, so 200 − 100 = 100 remains.
			assertEquals(0, new BigDecimal("100").compareTo(ed.getTransactionSet().getTotalSellPrice(true)));
			Editors.onEDT(() -> ed.closeWindow());
		}
		// Read after the answerer is closed. The cancel has saved the line's QUANTITYCODE as '0',
		// the header total as 100 and the dialog's note as PONOTES.
		assertEquals("0", SQL.getString(con, "SELECT QUANTITYCODE FROM CHSC_POLINE WHERE POID = 30060 AND PARTNUMBER = 'OE-K1'"));
		assertEquals(0, new BigDecimal("100").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_PO WHERE POID = 30060")));
		assertEquals("Customer changed the layout", SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30060"));
		try(Dialogs d = new Dialogs("OK"))
		{
			// reopened: the two lines again (the copy kept of the cancelled line as it was hangs under it), one cancelled
			OrderEditor ed = Editors.open(30060);
			assertEquals(2, ed.getTransactionSet().getRows().size());
			assertTrue(ed.getTransactionSet().getRows().get(0).isCancelled());
			// The cancelled total is the cancelled line's 4 × 25 = 100.
			assertEquals(0, new BigDecimal("100").compareTo(ed.getTransactionSet().getTotalCanceledSellPrice(null, true)));
			Editors.onEDT(() -> ed.closeWindow());
		}
	}

	@Test
	void cancellingBothLinesOneAfterTheOtherClosesTheOrder() throws Exception
	{
		try(Dialogs d = new Dialogs("OK", "Print", "Close").on("Request Order Cancellation", dlg -> {
			// Once both lines are cancelled the order asks "Close order?", and the "Close" answer
			// accepts it.
			Editors.tick(dlg, 0, 1); // the first line, then the second as shown
			Editors.find(dlg, JTextArea.class).setText("Project dropped");
		}))
		{
			OrderEditor ed = Editors.open(30062);
			Editors.editorFeature(ed, "CancelOrder");
			assertTrue(d.text().contains("Close order?"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		Connection con = TestDB.context().getAnyConnection();
		// Both lines are now cancelled (code '0'), and the header's status row is the one named
		// Closed.
		assertEquals(2, SQL.getInt(con, "SELECT COUNT(*) FROM CHSC_POLINE WHERE POID = 30062 AND QUANTITYCODE = '0'"));
		assertEquals("Closed", SQL.getString(con, "SELECT s.NAME FROM CHSC_PO p JOIN CHSC_PO_STATUS s ON s.STATUSID = p.STATUS WHERE p.POID = 30062"));
	}

	@Test
	void restoringACancelledLineBringsItBackIntoTheTotals() throws Exception
	{
		// The Restore Cancellation dialog is filled in the same way as the cancel dialog: row 0 is
		// ticked and a note is typed.
		try(Dialogs d = new Dialogs("OK", "Print", "Skip").on("Restore Cancellation", dlg -> {
			Editors.tick(dlg, 0);
			Editors.find(dlg, JTextArea.class).setText("Customer wants it after all");
		}))
		{
			OrderEditor ed = Editors.open(30061);
			Editors.editorFeature(ed, "ShowCancelledLines"); // the cancelled line is hidden until shown
			Editors.editorFeature(ed, "RevertCancelOrder");
			assertTrue(d.text().contains("Restore Cancellation"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		Connection con = TestDB.context().getAnyConnection();
		// Restoring sets the line's code back from '0' to '1' and puts its 4 × 25 = 100 into the
		// header total.
		assertEquals("1", SQL.getString(con, "SELECT QUANTITYCODE FROM CHSC_POLINE WHERE POID = 30061 AND LINEUID = 1"));
		assertEquals(0, new BigDecimal("100").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_PO WHERE POID = 30061")));
	}

	@Test
	void theCancelDialogOfAResellOrderShowsItsSellPrice() throws Exception
	{
		java.util.List<Object> shown = new java.util.ArrayList<>();
		// "Cancel" answers the dialog, so nothing is cancelled. The filler only reads the Sell
		// cell of row 0 while the dialog is showing.
		try(Dialogs d = new Dialogs("Cancel").on("Request Order Cancellation", dlg -> {
			javax.swing.JTable t = Editors.find(dlg, javax.swing.JTable.class);
			shown.add(t.getValueAt(0, t.getColumnModel().getColumnIndex("Sell")));
		}))
		{
			OrderEditor ed = Editors.open(30063);
			Editors.editorFeature(ed, "CancelOrder");
			Editors.onEDT(() -> ed.closeWindow());
		}
		// The resell line's sell price of 120 is shown, not the 90 buy price or the 80 net price
		// of either line.
		assertEquals(0, new BigDecimal("120").compareTo((BigDecimal)shown.get(0)), shown.toString());
	}
}
