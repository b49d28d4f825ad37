// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import java.sql.SQLException;

import istad.chs.UserContext;

/**
 * Shows the full state of an order in one line: what its pending action is (new, hold, release,
 * change, cancel, RMA), whether it went out, its revision, and who has it open (read anew).
 */
public class POState extends javax.swing.JLabel {
    private static final String[] ACTIONS = { "New", "Hold", "Release", "Change", "Cancel", "RMA" };
    private CHSC_PO po;
    private String lockedBy;

    public void setValues(UserContext context, CHSC_PO po) throws SQLException {
        this.po = po;
        lockedBy = po == null || po.isNew() ? null
                : istad.sql.SQL.getString(context != null ? context.getAnyConnection() : po.getConnection(),
                        "SELECT LOCKEDBY FROM CHSC_PO WHERE DBID=? AND POID=?", po.getDBID(), po.getPOID());
        update();
    }

    /** Shows the state of the order last given. */
    public void update() {
        if (po == null) {
            setText("");
            return;
        }
        int n = po.getAction();
        StringBuilder s = new StringBuilder(po.isNewOrder() ? "New" : n >= 0 && n < ACTIONS.length ? ACTIONS[n] : "Action " + n);
        s.append(po.isTransmitted() ? ", transmitted" : ", not transmitted");
        if (po.getRevision() > 0)
            s.append(", rev ").append(po.getRevision());
        if (lockedBy != null && !lockedBy.trim().isEmpty())
            s.append(", open by ").append(lockedBy.trim());
        setText(s.toString());
    }
}
