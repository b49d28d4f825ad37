// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A caption and a list of the active users (CHSC_USERS) to pick one from; the first entry is none. */
public class LabeledUserSelector extends JPanel {
    private final JLabel caption = new JLabel("User: ");
    private final JComboBox<Object> cmb = new JComboBox<>();

    public LabeledUserSelector() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        cmb.addItem("");
        for (CHSC_USERS u : CHSC_USERS.getActiveUsers(null))
            cmb.addItem(u);
        add(caption);
        add(cmb);
    }

    public void setCaption(String s) {
        caption.setText(s);
    }

    public CHSC_USERS getUser() {
        return cmb.getSelectedItem() instanceof CHSC_USERS ? (CHSC_USERS) cmb.getSelectedItem() : null;
    }

    public String getUserID() {
        return getUser() == null ? null : getUser().getString("USERID");
    }

    public void setValue(CHSC_USERS user) {
        setValue(user == null ? null : user.getString("USERID"));
    }

    /** Selects the user of the ID (none for an unknown ID). */
    public void setValue(String userID) {
        cmb.setSelectedIndex(0);
        for (int i = 1; i < cmb.getItemCount(); i++)
            if (((CHSC_USERS) cmb.getItemAt(i)).getString("USERID").equals(userID))
                cmb.setSelectedIndex(i);
    }
}
