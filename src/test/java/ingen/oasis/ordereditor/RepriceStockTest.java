/*
 * Seeds one manufacturer price list holding a single part, stock of that part in two warehouses,
 * and two open orders, then drives three editor features and checks what was saved or shown. Order
 * 30600 mixes a listed part (OE-PL1) with an unlisted one (OE-NOTLISTED), so the reprice and stock
 * tests can tell listed lines from unlisted ones. Order 30610 serves the price lookup: its second
 * line carries only the start of the listed number. The seed runs once for the class, so the
 * reprice and stock tests share order 30600. The reprice save changes prices and descriptions but
 * not manufacturer, part, quantity or stock, so the stock assertion holds whichever test runs
 * first.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Repricing an order's lines from the manufacturer's price list, and the stock status of its parts. */
@Timeout(60)
class RepriceStockTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// The list gives OE-PL1 a net of 21.5 and a book of 33, and the warehouse rows hold 12 and
		// 5 of it. The stock test expects these as one on-hand figure, 17. The inserts name OEC1,
		// OEM1, OECSR and territory 30000 without creating them, and they run after
		// Editors.rows().
		TestDB.exec("INSERT INTO CHSC_MANUFACTURER_PARTS_LIST (ROWUID, MANUFACTURERID, DBID, PARTSLISTIDN) VALUES (30600, 'OEM1', '1', 'OEPL')",
			"INSERT INTO CHSC_MANUFACTURERPARTSLISTDATA (ROWUID, DBID, PARTSLISTIDN, PARTNUMBER, MANUFACTURERID, DESCRIPTION, NETPRICE, BOOKPRICE) VALUES"
				+ " (30600, '1', 'OEPL', 'OE-PL1', 'OEM1', 'OE wall pack', 21.5, 33)",
			"INSERT INTO CHSC_WHSE_INVENTORY (ROWUID, WAREHOUSEID, MANUFACTURERID, PARTNUMBER, ONHAND) VALUES (30600, 'OEW1', 'OEM1', 'OE-PL1', 12), (30601, 'OEW2', 'OEM1', 'OE-PL1', 5)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30600, 'OE-PRICE', 'N', 'OEC1', 'OEM1', 'Price Job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30600, 1, 1, 'OEM1', 'OE-PL1', 4, 4, '1', 15, 10, 10), ('1', 30600, 2, 2, 'OEM1', 'OE-NOTLISTED', 2, 2, '1', 9, 7, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30610, 'OE-PLU', 'N', 'OEC1', 'OEM1', 'Lookup Job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30610, 1, 1, 'OEM1', 'OE-OTHER', 1, 1, '1', 5, 4, 10), ('1', 30610, 2, 2, 'OEM1', 'OE-PL', 3, 3, '1', 0, 0, 10)");
	}

	@Test
	void repriceTakesTheListCostOfListedPartsOnly() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("All", "OK", "Yes", "Continue"))
		{
			OrderEditor ed = Editors.open(30600);
			Editors.editorFeature(ed, "RepriceTool");
			// Only OE-PL1 appears in the list, so one of the order's two lines is repriced.
			assertTrue(d.text().contains("Repriced 1 items on the order"), d.text());
			// Without a successful save, the query below would read the seeded net prices 10 and 7
			// instead of 21.50 and 7.00.
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// the listed part takes the list's cost and description; the part not in the list keeps its cost
		assertEquals("OE-PL1 OE wall pack 21.50,OE-NOTLISTED 7.00", SQL.getString(con, "SELECT LISTAGG(CONCAT_WS(' ', PARTNUMBER, DESCRIPTION, CAST(NETPRICE AS DECIMAL(10,2))), ',') WITHIN GROUP (ORDER BY LINEUID) FROM CHSC_POLINE WHERE POID = 30600"));
	}

	@Test
	void priceLookupFillsTheFocusedLineFromThePartPicked() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Yes", "Continue"))
		{
			OrderEditor ed = Editors.open(30610);
			// Row index 1 is the OE-PL line (LINEUID 2), so the lookup works on it and leaves
			// OE-OTHER at its seeded net of 4.
			Editors.onEDT(() -> {
				ed.getControls().getBOM().requestFocus(ed.getTransactionSet().getRows().get(1));
				return null;
			});
			Editors.editorFeature(ed, "PriceLookup");
			assertTrue(d.text().contains("Price lookup"), d.text());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// the typed start of the number found the listed part; a commissioned line takes its price at the level (book) as net
		assertEquals("OE-OTHER 4.00,OE-PL1 33.00", SQL.getString(con, "SELECT LISTAGG(CONCAT_WS(' ', PARTNUMBER, CAST(NETPRICE AS DECIMAL(10,2))), ',') WITHIN GROUP (ORDER BY LINEUID) FROM CHSC_POLINE WHERE POID = 30610"));
	}

	@Test
	void stockStatusShowsWhatTheWarehousesHold() throws Exception
	{
		StringBuilder shown = new StringBuilder();
		// The handler walks the table row by row, putting a space between cells and a comma after
		// each row's last cell. Two rows of four columns therefore read "a b c d,e f g h,", which
		// is why the expected string ends in a comma. StringBuilder.append(Object) would write a
		// null cell as "null".
		try(Dialogs d = new Dialogs("OK").on("Stock status", dlg -> {
			javax.swing.JTable t = Editors.find(dlg, javax.swing.JTable.class);
			for(int r = 0; r < t.getRowCount(); r++)
				for(int c = 0; c < t.getColumnCount(); c++)
					shown.append(t.getValueAt(r, c)).append(c == t.getColumnCount() - 1 ? "," : " ");
		}))
		{
			OrderEditor ed = Editors.open(30600);
			Editors.editorFeature(ed, "StockStatus");
			assertTrue(d.text().contains("Stock status"), d.text());
			// Stock status only displays data, so nothing is saved before the window closes.
			Editors.onEDT(() -> ed.closeWindow());
		}
		// manufacturer, part, quantity wanted, on hand in both warehouses
		assertEquals("OEM1 OE-PL1 4 17,OEM1 OE-NOTLISTED 2 0,", shown.toString());
	}
}
