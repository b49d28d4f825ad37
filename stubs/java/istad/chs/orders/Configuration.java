// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import istad.chs.CHSC_PREFERENCES;
import istad.sql.DBObject;

/** The orders configuration dialog: the program's settings (table CHSC_PREFERENCES), edited in a table. */
public class Configuration {

    public static void activate(Component parent) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Setting", "Value" }, 0);
        Connection con = DBObject.connection();
        try (PreparedStatement ps = con.prepareStatement("SELECT NAME, VALUETEXT FROM CHSC_PREFERENCES ORDER BY NAME");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                model.addRow(new Object[] { rs.getString(1), rs.getString(2) });
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Configuration", JOptionPane.ERROR_MESSAGE);
            return;
        }
        int nLoaded = model.getRowCount();
        Object[] before = new Object[nLoaded];
        for (int i = 0; i < nLoaded; i++)
            before[i] = model.getValueAt(i, 1);

        JTable table = new JTable(model);
        JButton add = new JButton("Add Setting");
        add.addActionListener(e -> model.addRow(new Object[] { "", "" }));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(add, BorderLayout.SOUTH);
        if (JOptionPane.showConfirmDialog(parent, panel, "Orders Configuration", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object name = model.getValueAt(i, 0);
            Object value = model.getValueAt(i, 1);
            if (name == null || name.toString().trim().isEmpty())
                continue;
            if (i >= nLoaded || !java.util.Objects.equals(before[i], value))
                CHSC_PREFERENCES.setPreference(name.toString().trim(), value == null ? null : value.toString());
        }
    }
}
