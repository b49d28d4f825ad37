/*
 * Tests the NewOrderLike feature. The Orders application's list panel is loaded with order 30050
 * and its row is selected, then the feature is run from the panel so it copies that order into a
 * new commissioned editor. The copy gets its own PO number and is saved. The database then shows a
 * new POID with the project, lines and commission split copied, while the original's lines stay as
 * they were.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.core.IApplication;
import ingen.oasis.orders.POListPanel;
import ingen.oasis.orders.commissioned.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A new order like the one selected in the Orders list (f:NewOrderLike). */
class CopyOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// The original carries internal notes and one commission split row (100% to OEACC) so the
		// test can tell which parts the copy takes over.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, INTERNALNOTES, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30050, 'OE-ORIG', 'N', 'OEC1', 'OEM1', 'Copied Job', 0, 'OECSR', 'internal only', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30050, 1, 1, 'OEM1', 'OE-A', 3, 20, 15, 10), ('1', 30050, 2, 2, 'OEM1', 'OE-B', 7, 10, 8, 10)",
			"INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (30050, '1', 30050, 'OEACC', 100)");
	}

	/**
	 * Depth-first search for the first JTable in component order. A container holding a table is
	 * searched twice: once to test and once to return the result.
	 */
	private static JTable table(Container c)
	{
		for(Component k : c.getComponents())
		{
			if(k instanceof JTable)
				return (JTable)k;
			if(k instanceof Container && table((Container)k) != null)
				return table((Container)k);
		}
		return null;
	}

	@Test
	void newOrderLikeTheSelectedOneCopiesHeaderAndLines() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// If more than one application is named Orders, the last one in the list is used.
		IApplication orders = null;
		for(IApplication app : BootSequence.getInstance().getApplications())
			if(app.getName().equals("Orders"))
				orders = app;
		IApplication app = orders;
		POListPanel panel = Editors.onEDT(() -> {
			// The cast goes through Object because the panel's declared type does not convert to
			// POListPanel directly.
			POListPanel p = (POListPanel)(Object)app.getPanel();
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 30050);
			// The list shows only the original order, so selecting row 0 makes it the order that
			// NewOrderLike copies.
			p.setData(new DBObject[] {po}, "OE orders");
			table(p).setRowSelectionInterval(0, 0);
			return p;
		});
		try(Dialogs d = new Dialogs("OK", "No", "Continue"))
		{
			Editors.onEDT(() -> {
				// The panel is passed as both source and owner of the action, so the feature reads
				// the selection from it.
				FeatureRegistry.getInstance().getFeature("ingen.oasis.orders.feature.NewOrderLike").action(new FeatureAction(null, panel, panel, null));
				return null;
			});
			OrderEditor ed = Editors.showing(OrderEditor.class);
			assertNotNull(ed, d.text());
			assertTrue(ed.getTransactionSet().getCustomerPO().isNewOrder());
			// Internal notes are not copied: the new order's internal notes are empty even though
			// the original has "internal only".
			assertEquals("", ed.getTransactionSet().getCustomerPO().getInternalNotes());
			Editors.type(ed.getControls().getPO().getField(), "OE-COPY");
			Editors.editorFeature(ed, "SaveAndClose");
			assertTrue(!ed.isShowing(), d.text());
		}
		int poid = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PONUMBER = 'OE-COPY'");
		assertNotEquals(30050, poid);
		assertEquals("Copied Job", SQL.getString(con, "SELECT PROJECT FROM CHSC_PO WHERE POID = ?", poid));
		// The lines come over in LINENUMBER order with their part numbers and quantities, OE-A 3
		// then OE-B 7.
		assertEquals("OE-A 3,OE-B 7", SQL.getString(con, "SELECT LISTAGG(PARTNUMBER || ' ' || QUANTITY, ',') WITHIN GROUP (ORDER BY LINENUMBER) FROM CHSC_POLINE WHERE POID = ?", poid));
		assertEquals(2, SQL.getInt(con, "SELECT COUNT(*) FROM CHSC_POLINE WHERE POID = 30050"));
		// CAST AS INT turns a decimal percentage such as 100.00 into "100", so the string
		// comparison holds.
		assertEquals("OEACC 100", SQL.getString(con, "SELECT ACCOUNTID || ' ' || CAST(PERCENTOFCOMMISSION AS INT) FROM CHSC_POSPLIT WHERE POID = ?", poid));
	}
}
