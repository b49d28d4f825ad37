// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.sql.DBObject;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/** Shows a payment's invoices and amounts; the amounts may be changed and saved. */
public class PaymentEditor {

    public static void edit(Component owner, String dbid, int paymentID) throws SQLException {
        CHSC_PAYMENT pmt = DBObject.row(CHSC_PAYMENT.class, "DBID=? AND PAYMENTID=?", dbid, paymentID);
        if (pmt == null) {
            JOptionPane.showMessageDialog(owner, "No payment " + dbid + ":" + paymentID);
            return;
        }
        DBTableModel model = new DBTableModel(pmt.getLines().toArray(new CHSC_PAYMENTLINK[0]));
        model.setEditable(true);
        model.addColumn("InvoiceID", 0, false);
        model.addColumn("AmountPaid", 1, true);
        model.addColumn("CashDiscount", 2, true);
        model.addColumn("MiscDiscount", 3, true);
        IntegratedTable table = new IntegratedTable();
        table.setModel(model);
        table.setPreferredSize(new java.awt.Dimension(500, 250));
        if (JOptionPane.showConfirmDialog(owner, table, "Payment " + paymentID + " from " + (pmt.getString("DISTRIBUTORID") != null ? pmt.getString("DISTRIBUTORID") : pmt.getString("MANUFACTURERID")),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            table.stopEditing();
            pmt.save(pmt.getConnection());
        }
    }
}
