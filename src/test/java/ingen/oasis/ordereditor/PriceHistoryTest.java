/*
 * Builds a price history for part OEK-LAMP from two older sent orders (30700 and 30701) and one
 * unsent order (30702), which also carry OEK-POLE lines. The test focuses 30702's lamp line and
 * runs PriceHistory. The dialog's table is copied into a string, each cell followed by a space and
 * each row ended with a comma. The checks require both older orders, in the expected order with
 * their prices, and no pole rows.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The price history of the focused line lists the prices its part was ordered at before. */
@Timeout(60)
class PriceHistoryTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 30700, 'OEK-OLD1', 'N', 'OEC1', 'OEM1', 'Old Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 30701, 'OEK-OLD2', 'N', 'OEC1', 'OEM1', 'Old Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 30702, 'OEK-NEW', 'N', 'OEC1', 'OEM1', 'New Job', 0, 'OECSR', 'N', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30700, 1, 1, 'OEM1', 'OEK-LAMP', 6, '1', 40, 31, 10), ('1', 30701, 1, 1, 'OEM1', 'OEK-LAMP', 9, '1', 44, 35, 10),"
				+ " ('1', 30701, 2, 2, 'OEM1', 'OEK-POLE', 1, '1', 99, 80, 10),"
				+ " ('1', 30702, 1, 1, 'OEM1', 'OEK-POLE', 2, '1', 98, 79, 10), ('1', 30702, 2, 2, 'OEM1', 'OEK-LAMP', 3, '1', 46, 36, 10)");
	}

	@Test
	void priceHistoryListsTheEarlierPricesOfTheFocusedPart() throws Exception
	{
		StringBuilder shown = new StringBuilder();
		// The handler runs on the dialog titled for the lamp part, before it is answered with OK.
		try(Dialogs d = new Dialogs("OK").on("Price history of OEK-LAMP", dlg -> {
			javax.swing.JTable t = Editors.find(dlg, javax.swing.JTable.class);
			for(int r = 0; r < t.getRowCount(); r++)
				for(int c = 0; c < t.getColumnCount(); c++)
					shown.append(t.getValueAt(r, c)).append(c == t.getColumnCount() - 1 ? "," : " ");
		}))
		{
			OrderEditor ed = Editors.open(30702);
			Editors.onEDT(() -> {
				// Index 1 is 30702's second line, OEK-LAMP, so the history is for the lamp.
				ed.getControls().getBOM().requestFocus(ed.getTransactionSet().getRows().get(1));
				return null;
			});
			Editors.editorFeature(ed, "PriceHistory");
			assertTrue(d.text().contains("Price history of OEK-LAMP"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// newest order first: this order's line, then the two earlier orders with their sell and net prices; no other part
		String s = shown.toString().replaceAll("(\\.\\d*?)0+(?= |,)", "$1").replaceAll("\\.(?= |,)", "");
		// 30701's row must end "9 44 35", directly followed by a row ending "1 30700 6 40 31",
		// which puts the newer earlier order first.
		assertTrue(s.contains("30701 9 44 35,1 30700 6 40 31,"), s);
		// Neither the pole part nor 30702's pole line (quantity 2, price 98) may appear.
		assertTrue(!s.contains("OEK-POLE") && !s.contains(" 2 98"), s);
	}
}
