// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import istad.chs.UserContext;
import istad.sql.DBObject;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JPanel;

/** The sales accounts sharing a problem's cost (CHSC_PO_PROBLEMSPLIT rows) in an editable table. */
public class CHSC_PO_PROBLEMSPLIT_TABLE extends JPanel {
    private final IntegratedTable table = new IntegratedTable();
    private DBTableModel model;
    private CHSC_PO po;
    private int problemID;

    public CHSC_PO_PROBLEMSPLIT_TABLE() {
        super(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

    /** Shows the problem's splits and an empty row for a new one. */
    public void setValues(UserContext context, CHSC_PO po, int problemID) {
        this.po = po;
        this.problemID = problemID;
        model = new DBTableModel(CHSC_PO_PROBLEMSPLIT.getAllForPOProblem(context, po, problemID));
        model.setEditable(true);
        model.addColumn("AccountID", 0, true);
        model.addColumn("Percent", 1, true);
        model.addRow(-1);
        table.setModel(model);
    }

    /** Ends any edit in progress. */
    public void getValues() {
        table.stopEditing();
    }

    /** Writes the rows with an account (the problem's keys set), deletes those cleared. */
    public void save(Connection con) throws SQLException {
        for (int i = 0; i < model.getRowCount(); i++) {
            DBObject o = model.getRowDBObject(i);
            if (!(o instanceof CHSC_PO_PROBLEMSPLIT))
                continue;
            if (o.get("ACCOUNTID") == null || o.get("ACCOUNTID").trim().isEmpty()) {
                if (!o.isNew())
                    o.delete(con);
                continue;
            }
            o.set("DBID", po.getDBID());
            o.set("POID", po.getPOID());
            o.set("PROBLEMID", problemID);
            o.save(con);
        }
    }
}
