// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.Date;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A caption and a date field; optionally a check box that says whether there is a date at all. */
public class LabeledDateField extends JPanel {
	protected final JLabel lblCaption = new JLabel();
	protected final DateField df = new DateField();
	private JCheckBox cbSet;

	public LabeledDateField() {
		super(new BorderLayout(4, 0));
		add(lblCaption, BorderLayout.WEST);
		add(df, BorderLayout.CENTER);
	}

	public void setCaption(String str) {
		lblCaption.setText(str);
	}

	public void setColumns(int n) {
		df.setColumns(n);
	}

	/** The date, or null when there is none (or the check box is cleared). */
	public Date getDateValue() {
		if (cbSet != null && !cbSet.isSelected())
			return null;
		return df.getDateValue();
	}

	public void setValue(Date d) {
		df.setValue(d);
		if (cbSet != null) {
			cbSet.setSelected(d != null);
			df.setEnabled(d != null);
		}
	}

	public void setAllowNull(boolean b) {
		df.setAllowNull(b);
	}

	/** Adds the check box that switches between a date and no date. */
	public void setOverrideNullCheckbox() {
		if (cbSet != null)
			return;
		cbSet = new JCheckBox();
		cbSet.setSelected(df.getDateValue() != null);
		cbSet.addActionListener(e -> df.setEnabled(cbSet.isSelected()));
		add(cbSet, BorderLayout.EAST);
	}

	public DateField getField() {
		return df;
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		df.setEnabled(b);
		if (cbSet != null)
			cbSet.setEnabled(b);
	}

	public void addActionListener(ActionListener l) {
		df.addActionListener(l);
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		if (df == null)
			super.addFocusListener(l);
		else
			df.addFocusListener(l);
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		if (df == null)
			super.addMouseListener(l);
		else
			df.addMouseListener(l);
	}
}
