// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A caption and a list of the workgroups (CHSC_TERRITORY) to pick one from; the first entry is all. */
public class LabeledTerritorySelector extends JPanel {
    private final JComboBox<Object> cmb = new JComboBox<>();

    public LabeledTerritorySelector() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        cmb.addItem("(all)");
        for (CHSC_TERRITORY t : CHSC_TERRITORY.getAllRows(null))
            cmb.addItem(t);
        add(new JLabel("Workgroup: "));
        add(cmb);
    }

    /** The picked workgroup's ID, null for all. */
    public String getTerritoryID() {
        return cmb.getSelectedItem() instanceof CHSC_TERRITORY ? ((CHSC_TERRITORY) cmb.getSelectedItem()).getString("TERRITORYID") : null;
    }

    public void addActionListener(ActionListener l) {
        cmb.addActionListener(l);
    }
}
