// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;

import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The order's search tags: one field per tag key (CHSC_ATTACHMENT_KEYS), values kept as CHSC_PO_ATTACHMENTS rows. */
public class AttachmentKeyPanel extends JPanel {
    private final Map<String, JTextField> fields = new LinkedHashMap<>();
    private CHSC_PO po;

    public AttachmentKeyPanel() {
        super(new GridLayout(0, 2));
    }

    /** Shows the keys of the kind (1: order keys) with the order's values. */
    public void setValues(UserContext context, int kind, CHSC_PO po) {
        this.po = po;
        removeAll();
        fields.clear();
        for (CHSC_ATTACHMENT_KEYS k : CHSC_ATTACHMENT_KEYS.getPOKeys(context == null ? null : context.getAnyConnection())) {
            JTextField tf = new JTextField(15);
            fields.put(k.getString("KEYNAME"), tf);
            add(new JLabel(k.getString("KEYNAME") + ": "));
            add(tf);
        }
        for (CHSC_PO_ATTACHMENTS a : CHSC_PO_ATTACHMENTS.getKeys(context, po.getDBID(), po.getPOID()))
            if (fields.containsKey(a.getString("TAGKEY")))
                fields.get(a.getString("TAGKEY")).setText(a.getString("TAGVALUE"));
        revalidate();
    }

    /** Level 2 and up edits, below only shows. */
    public void setEditable(int level) {
        for (JTextField tf : fields.values())
            tf.setEditable(level >= 2);
    }

    /** Writes the values: a row per key with a value, none for a blank one. */
    public void save(UserContext context) throws SQLException {
        if (po != null)
            save(context, po);
    }

    /** Writes the same values onto another order (a resell vendor PO). */
    public void clone(UserContext context, CHSC_PO target) throws SQLException {
        save(context, target);
    }

    private void save(UserContext context, CHSC_PO po) throws SQLException {
        for (Map.Entry<String, JTextField> e : fields.entrySet()) {
            CHSC_PO_ATTACHMENTS a = CHSC_PO_ATTACHMENTS.getTagAttachment(context, po.getDBID(), po.getPOID(), e.getKey());
            String v = e.getValue().getText().trim();
            if (v.isEmpty()) {
                if (a != null)
                    a.delete(po.getConnection());
                continue;
            }
            if (a == null) {
                a = new CHSC_PO_ATTACHMENTS(context, po);
                a.set("TAGKEY", e.getKey());
            }
            a.set("TAGVALUE", v);
            a.save(po.getConnection());
        }
    }
}
