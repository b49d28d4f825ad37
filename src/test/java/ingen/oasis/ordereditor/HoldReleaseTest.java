/*
 * Puts a sent order on hold in its editor, saves, then releases all its material and saves again,
 * and checks the database after each step. The setup adds sent order 30070 with two lines,
 * released 6 and 3. Between the two saves the order is marked transmitted again, so the release
 * starts from a sent order. One Dialogs instance, answering with OK and Yes, stays open for the
 * whole run, and its collected text serves both as the thing checked and as the failure message.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Putting a sent order on hold, releasing it again, and changing it (make / complete changes). */
@Timeout(60)
class HoldReleaseTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Runs before the inserts below, which refer to OEC1, OEM1 and OECSR.
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30070, 'OE-HOLD', 'N', 'OEC1', 'OEM1', 'Hold Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30070, 1, 1, 'OEM1', 'OE-H1', 6, 6, '1', 25, 20, 10), ('1', 30070, 2, 2, 'OEM1', 'OE-H2', 3, 3, '1', 50, 40, 10)");
	}

	@Test
	void holdThenReleaseAllMaterial() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Yes"))
		{
			OrderEditor ed = Editors.open(30070);
			Editors.editorFeature(ed, "MakeHold");
			assertTrue(d.text().contains("Place order on hold?"), d.text() + " showing " + ed.getControls().getBOM().getShowingTransactionSetRows());
			assertFalse(ed.getTransactionSet().getCustomerPO().isTransmitted()); // a change of the sent order is pending
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			// The hold must zero RELEASED on every line whose LINEACTION is not 1. The COALESCE
			// keeps lines with a null action in the sum, so 6 + 3 must drop to 0.
			assertEquals(0, SQL.getInt(con, "SELECT SUM(RELEASED) FROM CHSC_POLINE WHERE POID = 30070 AND COALESCE(LINEACTION, 0) <> 1"));
			// Saving this first change of the sent order leaves it at revision 1.
			assertEquals(1, SQL.getInt(con, "SELECT REVISION FROM CHSC_PO WHERE POID = 30070"));

			// sent again (as printing does), then all released
			Editors.onEDT(() -> {
				// Marks the order transmitted again, so the release is a second change of a sent
				// order.
				ed.getTransactionSet().getCustomerPO().setTransmitted("Y");
				return null;
			});
			Editors.editorFeature(ed, "MakeRelease");
			assertTrue(d.text().contains("Release all material now?"), d.text());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// After the release the sum returns to 6 + 3 = 9, and the second saved change gives
		// revision 2.
		assertEquals(9, SQL.getInt(con, "SELECT SUM(RELEASED) FROM CHSC_POLINE WHERE POID = 30070 AND COALESCE(LINEACTION, 0) <> 1"));
		assertEquals(2, SQL.getInt(con, "SELECT REVISION FROM CHSC_PO WHERE POID = 30070"));
	}
}
