// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

import istad.sql.DBObject;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/** Shows a pick's lines; the counts picked may be changed and saved. */
public class PickEditor {

    public static void edit(Component owner, String dbid, int pickID) throws SQLException {
        CHSC_WHSE_PICK pick = DBObject.row(CHSC_WHSE_PICK.class, "DBID=? AND PICKID=?", dbid, pickID);
        if (pick == null) {
            JOptionPane.showMessageDialog(owner, "No pick " + dbid + ":" + pickID);
            return;
        }
        DBTableModel model = new DBTableModel(pick.getLines().toArray(new CHSC_WHSE_PICKLINE[0]));
        model.setEditable(true);
        model.addColumn("WarehouseID", 0, false);
        model.addColumn("ManufacturerID", 1, false);
        model.addColumn("PartNumber", 2, false);
        model.addColumn("NeededCount", 3, false);
        model.addColumn("Picked", 4, true);
        IntegratedTable table = new IntegratedTable();
        table.setModel(model);
        table.setPreferredSize(new java.awt.Dimension(600, 250));
        if (JOptionPane.showConfirmDialog(owner, table, "Pick " + pickID, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            table.stopEditing();
            pick.save(pick.getConnection());
        }
    }
}
