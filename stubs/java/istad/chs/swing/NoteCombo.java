// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.PreferenceArea;
import istad.chs.UserContext;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A list of stock notes kept for the user under a path (one note a line); picking one adds it
 * to the text area. The last entry edits the list.
 */
public class NoteCombo extends JComboBox<String> {
	private static final String EDIT = "(Edit notes...)";
	private PreferenceArea prefs;
	private String strPath;
	private JTextArea ta;

	public NoteCombo() {
		addActionListener(this::cmb_actionPerformed);
	}

	public void setPath(UserContext context, JTextArea ta, String strPath) throws SQLException {
		this.ta = ta;
		this.strPath = strPath;
		this.prefs = context.getUserPreferences("NoteCombo");
		load();
	}

	private void load() {
		removeAllItems();
		addItem("");
		for (String str : prefs.get(strPath, "").split("\\n"))
			if (!str.trim().isEmpty())
				addItem(str);
		addItem(EDIT);
		setSelectedIndex(0);
	}

	/** The note picked (null for none), and the list back at its blank entry. */
	public String getAndResetSelected() {
		Object o = getSelectedItem();
		if (o == null || getSelectedIndex() <= 0)
			return null;
		if (EDIT.equals(o)) {
			edit();
			return null;
		}
		setSelectedIndex(0);
		return o.toString();
	}

	private void edit() {
		JTextArea taEdit = new JTextArea(prefs.get(strPath, ""), 12, 40);
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(taEdit), "Notes (one a line)", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			prefs.set(strPath, taEdit.getText());
		load();
	}

	protected void cmb_actionPerformed(ActionEvent e) {
		if (prefs == null)
			return;
		String str = getAndResetSelected();
		if (str != null && ta != null)
			ta.insert(str, ta.getCaretPosition());
	}
}
