// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** The price lookup dialog: lists the manufacturer's parts that start with the part number, to pick from. */
public class PLU {
	private static final PLU instance = new PLU();

	public static PLU getInstance() {
		return instance;
	}

	/** The parts the user picked, or null when cancelled or nothing matched. */
	public Part[] showPLU(Component cmp, UserContext context, CHSC_PO po, String strManufacturerID, String strDistributorID,
			String strPartNumber, boolean bMultiple, boolean bSell) {
		PriceListContext plc = new PriceListContext(context);
		plc.setDBO(po);
		plc.setManufacturerID(strManufacturerID);
		plc.setCustomerID(strDistributorID);
		return pick(cmp, "Price lookup", PriceList.getInstance().getItemList(plc, (strPartNumber == null ? "" : strPartNumber) + "%"),
				bMultiple);
	}

	static Part[] pick(Component cmp, String strTitle, Item[] items, boolean bMultiple) {
		if (items.length == 0) {
			JOptionPane.showMessageDialog(cmp, "No matching parts in the price list.", strTitle, JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		String[] shown = new String[items.length];
		for (int n = 0; n < items.length; n++)
			shown[n] = items[n].getDisplayable();
		JList<String> list = new JList<>(shown);
		list.setSelectionMode(bMultiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		if (JOptionPane.showConfirmDialog(cmp, new JScrollPane(list), strTitle, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
				|| list.isSelectionEmpty())
			return null;
		int[] sel = list.getSelectedIndices();
		Part[] parts = new Part[sel.length];
		for (int n = 0; n < sel.length; n++)
			parts[n] = items[sel[n]].getPart();
		return parts;
	}
}
