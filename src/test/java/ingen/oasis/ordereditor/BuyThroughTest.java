/*
 * Runs the resell Buy Through feature on two resell orders and checks the orders it writes.
 * buyThrough opens the order and starts the feature. The dialog handler picks the supplier and a
 * distributor in the dialog's two combo boxes, ticks the given lines and types an agent cost of
 * 45, then Dialogs presses the listed buttons. The tests then find the vendor order by PARENTID
 * equal to the resell order. They find the distributor's order by its distributor, OEC2 or OEC3,
 * one per test, so each query finds one row.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Buying a resell order's vendor material through a distributor (rf:BuyThrough). */
@Timeout(60)
class BuyThroughTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// OEM2 is the supplier chosen in the dialog and carries BUYSELLOK 'Y'. Each test has its
		// own distributor, so its order can be found by DISTRIBUTORID alone.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, ROLE, CREATETERRITORYID) VALUES ('OEC2', 'OE Distributor', 'OE Distributor', 'Y', 'Distributor', 30000)",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, BUYSELLOK) VALUES ('OEM2', 'OE Supplier', 'Y', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30210, 'OE-BT', 'Y', 'OEC1', 'BT Job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, BUYPRICE) VALUES"
				+ " ('1', 30210, 1, 1, 'OEM1', 'OE-BT1', 4, 4, '1', 60, 40, 40)",
			// a second order, billed by another distributor: its second line is held locally (source 5), so allocation puts it on no vendor order
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, ROLE, CREATETERRITORYID) VALUES ('OEC3', 'OE Wholesale', 'OE Wholesale', 'Y', 'Distributor', 30000)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30211, 'OE-BT2', 'Y', 'OEC1', 'BT Hold Job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, BUYPRICE, SOURCEHINT) VALUES"
				+ " ('1', 30211, 1, 1, 'OEM1', 'OE-BT2', 2, 2, '1', 60, 40, 40, NULL), ('1', 30211, 2, 2, 'OEM1', 'OE-BT3', 3, 3, '1', 50, 30, 30, 5)");
	}

	/**
	 * Searches depth first in component order. buyThrough takes the first combo found as Buy From
	 * and the second as Vendor Bills.
	 */
	private static List<JComboBox<?>> combos(Container c, List<JComboBox<?>> l)
	{
		for(Component k : c.getComponents())
			if(k instanceof JComboBox)
				l.add((JComboBox<?>)k);
			else if(k instanceof Container)
				combos((Container)k, l);
		return l;
	}

	private static void choose(JComboBox<?> cb, String text)
	{
		// Every item whose text contains the string is selected in turn, so the last match stays
		// chosen. With no match the selection is unchanged.
		for(int i = 0; i < cb.getItemCount(); i++)
			if(String.valueOf(cb.getItemAt(i)).contains(text))
				cb.setSelectedIndex(i);
	}

	/** The text the combo shows for its chosen entry (its renderer, as the combo paints it). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String shown(JComboBox<?> cb)
	{
		// Index -1 asks the renderer for the combo's own display cell rather than a list row. The
		// cast expects a JLabel renderer.
		return ((JLabel)((ListCellRenderer)cb.getRenderer()).getListCellRendererComponent(new JList<>(), cb.getSelectedItem(), -1, false, false)).getText();
	}

	/**
	 * Opens the order and runs its Buy Through feature; in the dialog buys from OE Supplier, billed by the named
	 * distributor, ticks the given lines at agent cost 45 and presses Ok (an error shown is dismissed, then Cancel).
	 * Adds what the Buy From and Vendor Bills lists showed to lists; gives the dialogs seen.
	 */
	private static String buyThrough(int nPOID, String strDistributor, List<String> lists, int... rows) throws Exception
	{
		try(Dialogs d = new Dialogs("Ok", "OK", "No", "Continue").on("Buy Product Through ...", dlg -> {
			List<JComboBox<?>> cb = combos(dlg.getContentPane(), new ArrayList<>()); // buy from, vendor bills
			choose(cb.get(0), "OE Supplier");
			choose(cb.get(1), strDistributor);
			lists.add(shown(cb.get(0)) + "/" + shown(cb.get(1)));
			for(int row : rows)
			{
				Editors.tick(dlg, "", row); // the line's check box, then its agent cost
				Editors.typeCell(dlg, "Agent Cost", row, "45");
			}
		}).on("Error creating buy through order", err -> Editors.press(err.getOwner(), "Cancel")))
		{
			OrderEditor ed = Editors.open(nPOID);
			Editors.onEDT(() -> {
				// The feature runs on the event thread with no event, and the handlers above fill
				// its dialogs as they open.
				ed.getControls().getFeature("ingen.oasis.orders.resell.feature.BuyThrough").action(new FeatureAction(null, ed, ed, null));
				return null;
			});
			// Every order editor still showing is closed, not only ed.
			for(java.awt.Frame f : java.awt.Frame.getFrames())
				if(f instanceof OrderEditor && f.isShowing())
					Editors.onEDT(() -> ((OrderEditor)f).closeWindow());
			// Read inside the try, so the text is taken before Dialogs is closed.
			return d.text();
		}
	}

	@Test
	void distributorOrderIsMadeForTheVendorLines() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		List<String> lists = new ArrayList<>();
		// Row 0 is the order's only line, OE-BT1 of 4.
		String seen = buyThrough(30210, "OE Distributor", lists, 0);
		assertTrue(seen.contains("Buy Product Through"), seen);
		// the Buy From and Vendor Bills lists name the manufacturer and the distributor
		assertEquals("[OE Supplier/OE Distributor]", lists.toString());
		// the vendor order (made by the allocation the feature runs first) now buys from the supplier ...
		int vendor = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PARENTID = 30210");
		assertEquals("OEM2", SQL.getString(con, "SELECT MANUFACTURERID FROM CHSC_PO WHERE POID = ?", vendor));
		// ... and the distributor buys the material from the original manufacturer
		int dist = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE DISTRIBUTORID = 'OEC2'");
		// The expected string joins BUYSELL, MANUFACTURERID and PARENTID with spaces: N, OEM1 and
		// the vendor order's id.
		assertEquals("N OEM1 " + vendor, SQL.getString(con, "SELECT CONCAT_WS(' ', BUYSELL, MANUFACTURERID, PARENTID) FROM CHSC_PO WHERE POID = ?", dist));
		// The distributor's line keeps the resell line's quantity of 4.
		assertEquals(4, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-BT1'", dist));
		// the order's line now buys at the agent cost typed
		assertEquals(45, SQL.getInt(con, "SELECT BUYPRICE FROM CHSC_POLINE WHERE POID = 30210"));
	}

	@Test
	void distributorOrderIsMadeWhenATickedLineIsOnNoVendorOrder() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// Rows 0 and 1 are both ticked, including OE-BT3, whose source hint 5 keeps it off every
		// vendor order. The run must still end without an error dialog.
		String seen = buyThrough(30211, "OE Wholesale", new ArrayList<>(), 0, 1);
		assertFalse(seen.contains("Error"), seen);
		// the distributor buys the material of the line's vendor order from the original manufacturer
		int vendor = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PARENTID = 30211");
		int dist = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE DISTRIBUTORID = 'OEC3'");
		assertEquals("N OEM1 " + vendor, SQL.getString(con, "SELECT CONCAT_WS(' ', BUYSELL, MANUFACTURERID, PARENTID) FROM CHSC_PO WHERE POID = ?", dist));
		// OE-BT2 keeps its quantity of 2 on the distributor's order.
		assertEquals(2, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-BT2'", dist));
	}
}
