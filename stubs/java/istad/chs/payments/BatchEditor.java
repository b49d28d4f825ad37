// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JOptionPane;

/** Starts a new batch of invoices (a CHSC_BATCH row) under a name the user gives. */
public class BatchEditor {

    public static CHSC_BATCH newBatch(Component owner) {
        String name = JOptionPane.showInputDialog(owner, "Name of the new batch:");
        if (name == null || name.trim().isEmpty())
            return null;
        CHSC_BATCH b = new CHSC_BATCH();
        b.set("DESCRIPTION", name.trim());
        b.set("CREATEDATE", new Date());
        b.set("POSTED", "N");
        try {
            b.save(b.getConnection());
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(owner, e.getMessage(), "New Batch", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        JOptionPane.showMessageDialog(owner, "Batch " + b.getInt("BATCHID") + " created.");
        return b;
    }
}
