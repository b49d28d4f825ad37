// Stand-in for the host platform, written from its callers.
package istad.chs.documents.labels;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Picks a label sheet; the first entry is no choice. Sheets are named with their columns x rows. */
public class LabeledLabelTemplateSelector extends JPanel {
    private final JComboBox<String> cmb = new JComboBox<>(new String[] {"(select a label sheet)", "Address 1in (3x10)", "Shipping 2in (2x5)", "Shipping 3.33in (2x3)"});

    public LabeledLabelTemplateSelector() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Labels: "));
        add(cmb);
    }

    public int getSelectedIndex() {
        return cmb.getSelectedIndex();
    }

    public String getTemplate() {
        return (String) cmb.getSelectedItem();
    }
}
