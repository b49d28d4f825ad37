// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows the prices a part was ordered at before: its order lines, newest first. */
public class PriceHistory {
	private static final PriceHistory instance = new PriceHistory();

	public static PriceHistory getInstance() {
		return instance;
	}

	public void showPriceHistory(Component cmp, boolean bQuotes, String strManufacturerID, String strPartNumber) {
		CHSC_POLINE[] lines = DBObject.rows(CHSC_POLINE.class, "MANUFACTURERID=? AND PARTNUMBER=? ORDER BY DBID, POID DESC",
				strManufacturerID, strPartNumber);
		Object[][] rows = new Object[lines.length][];
		for (int n = 0; n < lines.length; n++)
			rows[n] = new Object[] { lines[n].getString("DBID"), lines[n].getInt("POID"), lines[n].getInt("QUANTITY"),
					lines[n].getSellPrice(), lines[n].getNetPrice() };
		JTable table = new JTable(rows, new String[] { "DBID", "PO", "Quantity", "Sell", "Net" });
		JOptionPane.showMessageDialog(cmp, new JScrollPane(table), "Price history of " + strPartNumber, JOptionPane.INFORMATION_MESSAGE);
	}
}
