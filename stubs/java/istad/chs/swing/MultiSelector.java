// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A caption and a choice of several records, kept as their IDs separated by ";" (typed, or
 * picked from the list the "..." button shows). No choice means all. The IDs are the
 * preferences text.
 */
public abstract class MultiSelector extends JPanel {
	private final JLabel lblCaption = new JLabel();
	private final JTextField tf = new JTextField(20);

	protected MultiSelector() {
		super(new BorderLayout(4, 0));
		JButton cmd = new JButton("...");
		cmd.addActionListener(e -> pick());
		add(lblCaption, BorderLayout.WEST);
		add(tf, BorderLayout.CENTER);
		add(cmd, BorderLayout.EAST);
	}

	/** All records to choose from. */
	protected abstract Object[] getChoices() throws java.sql.SQLException;

	private Object[] choices() {
		try {
			return getChoices();
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ID a record is kept by. */
	protected abstract String getID(Object o);

	public void setCaption(String str) {
		lblCaption.setText(str);
	}

	public void setPreferences(String str) {
		tf.setText(str == null ? "" : str);
	}

	public String getPreferences() {
		return tf.getText();
	}

	/** The IDs chosen. */
	public List<String> getIDs() {
		List<String> ids = new ArrayList<>();
		for (String str : tf.getText().split(";"))
			if (!str.trim().isEmpty())
				ids.add(str.trim());
		return ids;
	}

	/** The records chosen, of the choices. */
	protected List<Object> getSelected() {
		List<Object> sel = new ArrayList<>();
		List<String> ids = getIDs();
		if (ids.isEmpty())
			return sel;
		Object[] choices = choices();
		if (choices != null)
			for (Object o : choices)
				if (o != null && ids.contains(getID(o)))
					sel.add(o);
		return sel;
	}

	private void pick() {
		Object[] choices = choices();
		JList<Object> list = new JList<>(choices == null ? new Object[0] : choices);
		List<String> ids = getIDs();
		List<Integer> idx = new ArrayList<>();
		for (int n = 0; choices != null && n < choices.length; n++)
			if (ids.contains(getID(choices[n])))
				idx.add(n);
		list.setSelectedIndices(idx.stream().mapToInt(Integer::intValue).toArray());
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), lblCaption.getText(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		StringBuilder sb = new StringBuilder();
		for (Object o : list.getSelectedValuesList())
			sb.append(sb.length() > 0 ? ";" : "").append(getID(o));
		tf.setText(sb.toString());
	}
}
