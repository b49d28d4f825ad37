/*
 * Turns a transmitted commissioned order into a resell pair. Order 30160, with one line of 6
 * OE-RC1, is put alone into the Orders window's list panel and selected. The
 * CreateMatchingResellContainer feature then runs with that panel as its source. The customer
 * picker is answered by selecting the OEC1 entry. Afterwards the database must show the original
 * order changed to BUYSELL 'R' and pointing through PARENTID at a new 'Y' order with the same PO
 * number, customer and line.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.orders.POListPanel;
import ingen.oasis.orders.resell.OrderEditor;

import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.Connection;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A matching resell transaction made for a commissioned order selected in the Orders list. */
@Timeout(60)
class ResellContainerTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30160, 'OE-CONT', 'N', 'OEC1', 'OEM1', 'Container Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30160, 1, 1, 'OEM1', 'OE-RC1', 6, 6, '1', 30, 25, 10)");
	}

	@Test
	void matchingResellOrderBuysTheCommissionedOne() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		javax.swing.JFrame main = Editors.ordersWindow();
		// The panel's data and its row selection are changed on the event thread. The panel is
		// returned so the feature call can be handed it.
		POListPanel panel = Editors.onEDT(() -> {
			POListPanel p = Editors.find(main.getContentPane(), POListPanel.class);
			p.setData(new DBObject[] {CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 30160)}, "OE orders");
			// With only one row set, index 0 is order 30160, the order the feature works from.
			Editors.find(p, JTable.class).setRowSelectionInterval(0, 0);
			return p;
		});
		try(Dialogs d = new Dialogs("Yes", "OK").on("Select customer", dlg -> {
			javax.swing.JList<?> list = Editors.find(dlg, javax.swing.JList.class);
			// Every entry containing OEC1 gets selected in turn, so if several match, the last one
			// stays selected.
			for(int i = 0; i < list.getModel().getSize(); i++)
				if(list.getModel().getElementAt(i).toString().contains("OEC1"))
					list.setSelectedIndex(i);
		}))
		{
			Editors.onEDT(() -> {
				// The feature is looked up in the registry by its full class name and run on the
				// event thread.
				FeatureRegistry.getInstance().getFeature("ingen.oasis.orders.feature.CreateMatchingResellContainer").action(new FeatureAction(null, panel, panel, null));
				return null;
			});
			assertTrue(d.text().contains("Create matching resell transaction"), d.text());
			OrderEditor ed = Editors.showing(OrderEditor.class);
			assertNotNull(ed, d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		finally
		{
			// The Orders window is disposed even when an assertion inside the try fails.
			main.dispose();
		}
		assertEquals("R", SQL.getString(con, "SELECT BUYSELL FROM CHSC_PO WHERE POID = 30160"));
		// After the run, the commissioned order's PARENTID is the id of the resell order that buys
		// it. The next assertions read that order.
		int resell = SQL.getInt(con, "SELECT PARENTID FROM CHSC_PO WHERE POID = 30160");
		assertEquals("Y OE-CONT OEC1", SQL.getString(con, "SELECT CONCAT_WS(' ', BUYSELL, PONUMBER, DISTRIBUTORID) FROM CHSC_PO WHERE POID = ?", resell));
		// the container's line has the manufacturer of the order it buys
		assertEquals(6, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-RC1' AND MANUFACTURERID = 'OEM1'", resell));
	}
}
