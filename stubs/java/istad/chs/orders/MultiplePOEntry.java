// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Enters invoices for many orders at once: a row per order number, invoice number and amount. */
public class MultiplePOEntry {

    /** Shows the entry table; each filled row becomes an invoice (a credit when asked) of the order with that number. */
    public static void activate(Component owner, boolean credit) {
        DefaultTableModel m = new DefaultTableModel(new Object[] {"PO Number", "Invoice Number", "Amount"}, 10);
        JTable t = new JTable(m);
        if (JOptionPane.showConfirmDialog(owner, new JScrollPane(t), credit ? "Credits for several POs" : "Invoices for several POs", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        if (t.isEditing())
            t.getCellEditor().stopCellEditing();
        StringBuilder done = new StringBuilder();
        for (int r = 0; r < m.getRowCount(); r++) {
            Object po = m.getValueAt(r, 0), no = m.getValueAt(r, 1), amt = m.getValueAt(r, 2);
            if (po == null || no == null || amt == null || po.toString().trim().isEmpty())
                continue;
            try {
                CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(null, null, false, null, false, po.toString().trim(), 0);
                if (pos.length != 1) {
                    done.append(po).append(": ").append(pos.length == 0 ? "not found" : "several orders").append('\n');
                    continue;
                }
                CHSC_INVOICE inv = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(istad.chs.UserLogin.getContext(), pos[0], credit, 0);
                inv.setInvoiceNumber(no.toString().trim());
                CHSC_INVOICELINE l = inv.addLine(-1);
                l.makeLot();
                BigDecimal bd = new BigDecimal(amt.toString().trim());
                l.setNetPrice(credit ? bd.negate() : bd);
                inv.recalculate();
                inv.save(inv.getConnection());
                done.append(po).append(": invoice ").append(no).append('\n');
            } catch (SQLException e) {
                done.append(po).append(": ").append(e.getMessage()).append('\n');
            }
        }
        JOptionPane.showMessageDialog(owner, done.length() == 0 ? "Nothing entered." : done.toString());
    }
}
