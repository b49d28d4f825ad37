// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.inventory;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Stock status of parts. The stand-in cannot ask manufacturers (no network), so it answers from
 * the local warehouse (Inventory) and shows the answer in a table (or prints it when headless).
 */
public class MFGStockStatus {
	private static final MFGStockStatus instance = new MFGStockStatus();

	public static MFGStockStatus getInstance() {
		return instance;
	}

	public void printStockStatus(Component cmp, MFGStockStatusContext sc) {
		Object[][] rows = new Object[sc.getRequests().size()][];
		int n = 0;
		for (MFGStockStatusContext.Request r : sc.getRequests())
			rows[n++] = row(sc.getContext(), r.strManufacturerID, r.strPartNumber, r.bdQuantity);
		show(cmp, rows);
	}

	public void showStockStatus(Component cmp, CHSC_MANUFACTURERS mfg, String strPartNumber) {
		UserContext uc = mfg.getContext();
		show(cmp, new Object[][] { row(uc, mfg.getManufacturerID(), strPartNumber, null) });
	}

	private static Object[] row(UserContext uc, String strManufacturerID, String strPartNumber, Object quantity) {
		return new Object[] { strManufacturerID, strPartNumber, quantity,
				Inventory.getInstance().getAvailableToPromise(uc, 0, null, strManufacturerID, strPartNumber) };
	}

	private static void show(Component cmp, Object[][] rows) {
		String[] cols = { "Manufacturer", "Part", "Wanted", "On hand" };
		if (GraphicsEnvironment.isHeadless()) {
			for (Object[] r : rows)
				System.out.println("Stock status: " + r[0] + " " + r[1] + " wanted " + r[2] + ", on hand " + r[3]);
			return;
		}
		JOptionPane.showMessageDialog(cmp, new JScrollPane(new JTable(rows, cols)), "Stock status", JOptionPane.INFORMATION_MESSAGE);
	}
}
