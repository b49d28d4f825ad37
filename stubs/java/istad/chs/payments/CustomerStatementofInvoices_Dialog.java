// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A customer's statement: its unpaid invoices with what is due and the total. */
public class CustomerStatementofInvoices_Dialog {

    public static void activate(Component owner) throws java.sql.SQLException {
        String id = JOptionPane.showInputDialog(owner, "Customer ID:");
        if (id == null || id.trim().isEmpty())
            return;
        CHSC_DISTRIBUTORS d = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(null, id.trim());
        if (d == null) {
            JOptionPane.showMessageDialog(owner, "No customer " + id);
            return;
        }
        DefaultTableModel m = new DefaultTableModel(new Object[] {"Invoice", "Date", "PO", "Amount", "Due"}, 0);
        BigDecimal total = BigDecimal.ZERO;
        for (CHSC_INVOICE inv : CHSC_INVOICE_Factory.getInstance().getUnpaidInvoices(null, null, null, d.getDistributorID(), true, true, false)) {
            BigDecimal due = inv.getAmountDue(null, false);
            total = total.add(due);
            m.addRow(new Object[] {inv.getInvoiceNumber(), inv.getInvoiceDate(), inv.getRelatedOrder(), inv.getTotalPrice(), due});
        }
        m.addRow(new Object[] {"Total", null, null, null, total});
        JOptionPane.showMessageDialog(owner, new JScrollPane(new JTable(m)), "Statement of " + d.getString("DISTRIBUTORNAME"), JOptionPane.PLAIN_MESSAGE);
    }
}
