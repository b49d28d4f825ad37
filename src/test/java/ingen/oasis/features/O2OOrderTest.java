/*
 * Drops O2O order documents on the Orders panel, presses Create in the preview the drop opens, and
 * checks the order rows written to the database. The first test creates a plain order, then drops
 * it again to see the duplicate refused. The second adds quote ids so the order is built from a
 * quote, with the quantities released now typed into the quote dialog. Desktop.answers holds the
 * replies for the dialogs that come up along the way, keyed by their text.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.Cells;
import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.sql.SQL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An O2O order document dropped on the Orders panel becomes an order, as the Orders module's drop action makes it. */
class O2OOrderTest
{
	static UserContext context;

	/**
	 * From customer FTO1, order FT-O2O-1 for project Oak School has two FTO2 lines: 4 of OK-1 at
	 * 50 sell and 40 net, and 2 of OK-2 at 300 sell and 250 net.
	 */
	static final String ORDER = "<NewOrder><FromDBID>FTX</FromDBID>"
		+ "<From><ID>FTO1</ID><Name>Oak Supply</Name><City>Dover</City><State>DE</State></From>"
		+ "<PONumber>FT-O2O-1</PONumber><ProjectName>Oak School</ProjectName>"
		+ "<SoldTo><ID>FTO1</ID><Name>Oak Supply</Name></SoldTo>"
		+ "<ShipTo><Name>Oak School</Name><Line1>5 Elm St</Line1><City>Dover</City><State>DE</State></ShipTo>"
		+ "<Line><YourLineUID>1</YourLineUID><OrderLineCode></OrderLineCode><MyManufacturerID>FTO2</MyManufacturerID>"
		+ "<CatalogNumber>OK-1</CatalogNumber><Description>Wall pack</Description><Quantity>4</Quantity><SellPrice>50</SellPrice><NetPrice>40</NetPrice></Line>"
		+ "<Line><YourLineUID>2</YourLineUID><OrderLineCode></OrderLineCode><MyManufacturerID>FTO2</MyManufacturerID>"
		+ "<CatalogNumber>OK-2</CatalogNumber><Description>Bollard</Description><Quantity>2</Quantity><SellPrice>300</SellPrice><NetPrice>250</NetPrice></Line>"
		+ "</NewOrder>";

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// Only the customer and the manufacturer exist beforehand; each test's drop makes its own
		// order.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTO1', 'Oak Supply', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTO2', 'Oak Lighting', 'Y')");
	}

	/** Drops the document on the Orders panel and presses Create in the preview the drop action shows. */
	static void dropAndCreate(String strXML) throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.dropFile(panel, "order.xml", strXML);
		JDialog dlg = Desktop.dialog("Create New Order", 10);
		// the preview shows the order's page
		assertTrue(Desktop.all(dlg, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 500));
		Desktop.press(dlg, "Create");
		Desktop.settle(15);
	}

	@Test
	void droppedNewOrderBecomesAStockOrderOnce() throws Exception
	{
		// Create answers the stock-order question. No answers the duplicate question, which only
		// the second drop should raise.
		Desktop.answers.put("Create stock order?", "Create");
		Desktop.answers.put("Order already exists - create anyway?", "No");
		dropAndCreate(ORDER);
		// MAX picks the newest POID for that number.
		int nPOID = SQL.getInt(context.getAnyConnection(), "SELECT MAX(POID) FROM CHSC_PO WHERE PONUMBER='FT-O2O-1'");
		assertEquals("FTO1", SQL.getString(context.getAnyConnection(), "SELECT DISTRIBUTORID FROM CHSC_PO WHERE POID=?", nPOID));
		assertEquals("FTO2", SQL.getString(context.getAnyConnection(), "SELECT MANUFACTURERID FROM CHSC_PO WHERE POID=?", nPOID));
		assertEquals("Oak School", SQL.getString(context.getAnyConnection(), "SELECT PROJECT FROM CHSC_PO WHERE POID=?", nPOID));
		// Lines come in LINENUMBER order, and rows without a part number are left out, so only the
		// two document lines are compared.
		assertEquals("OK-1 4 Wall pack|OK-2 2 Bollard", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(PARTNUMBER || ' ' || QUANTITY || ' ' || DESCRIPTION, '|') WITHIN GROUP (ORDER BY LINENUMBER) FROM CHSC_POLINE WHERE POID=? AND PARTNUMBER IS NOT NULL", nPOID));

		// the same order dropped again is found, and answering No creates nothing
		dropAndCreate(ORDER);
		// Answering No leaves a single order with that number, and the duplicate question must
		// have been asked.
		assertEquals(1, SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) FROM CHSC_PO WHERE PONUMBER='FT-O2O-1'"));
		assertTrue(Desktop.seen.stream().anyMatch(s -> s.startsWith("Order already exists - create anyway?")), Desktop.seen.toString());
	}

	@Test
	void orderForAQuoteIsLinkedToTheQuote() throws Exception
	{
		// Quote 41801 lists OK-1 at 45 and OK-2 at 280 for the same quantities as the document,
		// with one split giving FTACC 100 percent.
		TestDB.exec("INSERT INTO CHSC_QUOTE (DBID, QUOTEID, PROJECT) VALUES ('1', 41801, 'Oak Library')",
			"INSERT INTO CHSC_QUOTELINE (DBID, QUOTEID, LINEUID, LINENUMBER, MANUFACTURERID, PART, SELL, PARTNUMBER, BASEQUANTITY, LEVEL18PRICE)"
				+ " VALUES ('1', 41801, 1, 1, 'FTO2', 'Y', 'N', 'OK-1', 4, 45), ('1', 41801, 2, 2, 'FTO2', 'Y', 'N', 'OK-2', 2, 280)",
			"INSERT INTO CHSC_QUOTESPLIT (ROWUID, DBID, QUOTEID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (41801, '1', 41801, 'FTACC', 100)");
		// A new PO number keeps this order from matching the one the first test made; the quote
		// ids go in just before PONumber.
		String strXML = ORDER.replace("FT-O2O-1", "FT-O2O-Q").replace("<PONumber>", "<YourQuoteDBID>1</YourQuoteDBID><YourQuoteID>41801</YourQuoteID><PONumber>");
		PanelListing panel = Desktop.panel("Orders");
		Desktop.dropFile(panel, "order.xml", strXML);
		Desktop.press(Desktop.dialog("Create New Order", 10), "Create");
		JDialog dlg = Desktop.dialog("Create new order from quote ...", 10);
		List<String> shown = new ArrayList<>();
		// the user reads the quote's sell prices and total, and types how many of OK-1 to release now
		SwingUtilities.invokeAndWait(() -> {
			JTable table = Desktop.all(dlg, JTable.class).get(0);
			int nRow = 0;
			// Walks the rows until the Part column reads OK-1, since the test does not fix the row
			// order in the dialog.
			while(!"OK-1".equals(table.getValueAt(nRow, table.getColumnModel().getColumnIndex("Part"))))
				nRow++;
			// 3 of OK-1's 4 are released now; OK-2 is left at 0.
			Cells.type(table, nRow, table.getColumnModel().getColumnIndex("Releasing"), "3");
			int nSell = table.getColumnModel().getColumnIndex("Sell");
			for(int n = 0; n < table.getRowCount(); n++)
				shown.add(table.getValueAt(n, table.getColumnModel().getColumnIndex("Part")) + " " + ((JLabel)table.prepareRenderer(table.getCellRenderer(n, nSell), n, nSell)).getText());
			// The list is sorted before the total is appended, so the total always ends it.
			Collections.sort(shown);
			Desktop.all(dlg, JLabel.class).stream().filter(l -> String.valueOf(l.getText()).startsWith("Total")).forEach(l -> shown.add(l.getText()));
		});
		// The quote's prices are shown, not the document's: 4 x 45 + 2 x 280 = 180 + 560 = 740.00.
		assertEquals("[OK-1 45.00, OK-2 280.00, Total: 740.00]", shown.toString());
		Desktop.press(dlg, "Create");
		Desktop.settle(15);
		// PARENTTYPE 1 with PARENTDBID 1 and PARENTID 41801 ties the order to the quote.
		assertEquals("1 1 41801", SQL.getString(context.getAnyConnection(), "SELECT PARENTTYPE || ' ' || PARENTDBID || ' ' || PARENTID FROM CHSC_PO WHERE PONUMBER='FT-O2O-Q'"));
		// Each line keeps its full quantity alongside the released amount typed: OK-1 4 ordered
		// and 3 released, OK-2 2 and 0.
		assertEquals("OK-1 4 3|OK-2 2 0", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(l.PARTNUMBER || ' ' || l.QUANTITY || ' ' || l.RELEASED, '|') WITHIN GROUP (ORDER BY l.LINENUMBER) FROM CHSC_POLINE l JOIN CHSC_PO p ON p.DBID = l.DBID AND p.POID = l.POID"
				+ " WHERE p.PONUMBER='FT-O2O-Q' AND l.PARTNUMBER IS NOT NULL"));
		// the quote's sales split is copied with its share
		assertEquals("FTACC 100", SQL.getString(context.getAnyConnection(),
			"SELECT s.ACCOUNTID || ' ' || CAST(s.PERCENTOFCOMMISSION AS INT) FROM CHSC_POSPLIT s JOIN CHSC_PO p ON p.DBID = s.DBID AND p.POID = s.POID WHERE p.PONUMBER='FT-O2O-Q'"));
	}
}
