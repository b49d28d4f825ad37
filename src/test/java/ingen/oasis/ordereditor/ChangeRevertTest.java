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

/** Completing and reverting a change of a sent order, and holding one item. */
@Timeout(60)
class ChangeRevertTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, INVOICEONLY) VALUES ('OEM5', 'OE Invoice Only', 'Y', 'Y')");
		// Orders 30500 and 30510 are sent (TRANSMITTED 'Y'); 30520 and 30530 are not, because poid
		// >= 30520 selects 'N'. The loop's UPDATE of 30510 only takes effect once that row exists,
		// and it runs again on every pass.
		for(int poid : new int[] {30500, 30510, 30520, 30530})
			TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
					+ " VALUES ('1', " + poid + ", 'OE-" + poid + "', 'N', 'OEC1', 'OEM1', 'Change Job', 0, 'OECSR', '" + (poid >= 30520 ? "N" : "Y") + "', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
				"UPDATE CHSC_PO SET MANUFACTURERID = 'OEM5' WHERE POID = 30510",
				"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
					+ " ('1', " + poid + ", 1, 1, 'OEM1', 'OE-R1', 5, 5, '1', 30, 25, 10), ('1', " + poid + ", 2, 2, 'OEM1', 'OE-R2', 2, 2, '1', 40, 30, 10)");
		// 30510's lines also move to the invoice-only maker OEM5, and 30530's lines get
		// LASTRELEASE 2, the case the refused-hold test relies on.
		TestDB.exec("UPDATE CHSC_POLINE SET MANUFACTURERID = 'OEM5' WHERE POID = 30510", "UPDATE CHSC_POLINE SET LASTRELEASE = 2 WHERE POID = 30530");
	}

	/**
	 * Expects the caller's Dialogs to answer the prompts that MakeChanges and save raise; d.text()
	 * is passed as the failure message so a failed assertion shows what was answered.
	 */
	private static OrderEditor changeQuantity(int poid, Dialogs d) throws Exception
	{
		OrderEditor ed = Editors.open(poid);
		Editors.editorFeature(ed, "MakeChanges");
		assertFalse(ed.getTransactionSet().getCustomerPO().isTransmitted(), d.text());
		Editors.onEDT(() -> {
			ed.getTransactionSet().getRows().get(0).setQuantity(9);
			return null;
		});
		assertTrue(Editors.onEDT(() -> ed.save()), d.text());
		return ed;
	}

	@Test
	void revertRestoresThePreviousRevision() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue", "Yes"))
		{
			OrderEditor ed = changeQuantity(30500, d);
			// Saving the change raises the order's REVISION to 1.
			assertEquals(1, SQL.getInt(con, "SELECT REVISION FROM CHSC_PO WHERE POID = 30500"));
			Editors.editorFeature(ed, "Revert");
			assertTrue(d.text().contains("Cancel change?"), d.text());
			assertFalse(ed.isShowing());
			OrderEditor again = Editors.showing(OrderEditor.class);
			assertEquals(5, again.getTransactionSet().getRows().get(0).getCustomerPOLine().getQuantity());
			Editors.onEDT(() -> again.closeWindow());
		}
		// the change (line 1 to 9, and the copy of the line as it was) is gone again
		assertEquals("1:5,2:2", SQL.getString(con, "SELECT LISTAGG(LINEUID || ':' || QUANTITY, ',') WITHIN GROUP (ORDER BY LINEUID) FROM CHSC_POLINE WHERE POID = 30500"));
		// Revert leaves a single header row for the order, so the revision does not survive as a
		// second PO row.
		assertEquals(1, SQL.getInt(con, "SELECT COUNT(*) FROM CHSC_PO WHERE POID = 30500"));
	}

	@Test
	void completeChangesEndsTheChange() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue", "Yes"))
		{
			OrderEditor ed = changeQuantity(30510, d);
			Editors.editorFeature(ed, "CompleteChanges");
			assertTrue(d.text().contains("Complete change order?"), d.text());
			assertTrue(ed.getTransactionSet().getCustomerPO().isTransmitted());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals("Y 9", SQL.getString(con, "SELECT P.TRANSMITTED || ' ' || L.QUANTITY FROM CHSC_PO P JOIN CHSC_POLINE L ON L.POID = P.POID AND L.LINEUID = 1 WHERE P.POID = 30510"));
	}

	@Test
	void placeItemOnHoldReleasesNothingOfTheMarkedLine() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue", "Yes"))
		{
			OrderEditor ed = holdSecondLine(30520);
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals("1:5,2:0", SQL.getString(con, "SELECT LISTAGG(LINEUID || ':' || RELEASED, ',') WITHIN GROUP (ORDER BY LINEUID) FROM CHSC_POLINE WHERE POID = 30520"));
	}

	/** Opens the order, marks its second line and runs Place Item On Hold on it. */
	private static OrderEditor holdSecondLine(int poid) throws Exception
	{
		OrderEditor ed = Editors.open(poid);
		Editors.onEDT(() -> {
			// Marking the row selects which line the hold applies to; without it the feature has
			// no marked line to hold.
			ed.getControls().getBOM().getData().getRowMarkerModel().add(ed.getTransactionSet().getRows().get(1));
			return null;
		});
		Editors.editorFeature(ed, "PlaceItemOnHold");
		return ed;
	}

	@Test
	void anItemReleasedBeforeStaysReleasedWhenTheHoldIsRefused() throws Exception
	{
		try(Dialogs d = new Dialogs("OK", "Continue", "No"))
		{
			OrderEditor ed = holdSecondLine(30530);
			assertTrue(d.text().contains("Place item on hold?"), d.text());
			assertEquals(2, ed.getTransactionSet().getRows().get(1).getReleased());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}
}
