// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Lets the user pick one order from those found. */
public class MultipleInvoiceEntry_SelectObject {

    /** Orders of the manufacturer and customer with the number (any kind), one picked; null when none or cancelled. */
    public static CHSC_PO activatePO(Component owner, String title, String mfgID, String distID, String poNumber, boolean openOnly) {
        try {
            return activate(owner, title, mfgID, distID, poNumber, CHSC_PO_Factory.getInstance().getMatchingRows(null, mfgID, openOnly, distID, false, poNumber, -1));
        } catch (java.sql.SQLException e) {
            JOptionPane.showMessageDialog(owner, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /** One of the given orders (or, with none given, of the orders whose number starts with the text). */
    public static CHSC_PO activate(Component owner, String title, String mfgID, String distID, String text, CHSC_PO[] pos) {
        if (pos == null || pos.length == 0) {
            String s = JOptionPane.showInputDialog(owner, "PO number:", text);
            if (s == null)
                return null;
            pos = CHSC_PO_Factory.getInstance().getMatchingPOs(null, null, mfgID, distID, null, null, null, null, -1, null, null);
            pos = java.util.Arrays.stream(pos).filter(p -> p.getPONumber() != null && p.getPONumber().startsWith(s.trim())).toArray(CHSC_PO[]::new);
        }
        if (pos.length == 0) {
            JOptionPane.showMessageDialog(owner, "No matching PO found.");
            return null;
        }
        String[] names = new String[pos.length];
        for (int i = 0; i < pos.length; i++)
            names[i] = pos[i].getPONumber() + "  " + pos[i].getManufacturerID() + "  " + pos[i].getDistributorID() + "  " + (pos[i].getProject() == null ? "" : pos[i].getProject());
        Object o = JOptionPane.showInputDialog(owner, "Order:", title, JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        for (int i = 0; i < names.length; i++)
            if (names[i] == o)
                return pos[i];
        return null;
    }
}
