// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** A caption and a choice; subclasses map the chosen item to the bound field. */
public class LabeledComboBox extends DataControl {
	protected final JComboBox<Object> field = new JComboBox<>();
	private boolean bShowing;

	public LabeledComboBox() {
		add(lblCaption);
		add(field);
		field.addActionListener(e -> {
			if (!bShowing)
				changed();
		});
	}

	public LabeledComboBox(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	public JComboBox<Object> getField() {
		return field;
	}

	public void setModel(Object[] items) {
		bShowing = true;
		field.setModel(new DefaultComboBoxModel<>(items == null ? new Object[0] : items));
		bShowing = false;
	}

	/** The items after a first entry for no choice. */
	public void setModel(String strNone, Object[] items) {
		Object[] all = new Object[(items == null ? 0 : items.length) + 1];
		all[0] = strNone;
		if (items != null)
			System.arraycopy(items, 0, all, 1, items.length);
		setModel(all);
	}

	public ComboBoxModel<Object> getModel() {
		return field.getModel();
	}

	public Object getItemAt(int n) {
		return field.getItemAt(n);
	}

	public Object getSelectedItem() {
		return field.getSelectedItem();
	}

	/** Selects the item, or the item whose text is the given text. */
	public void setSelectedItem(Object o) {
		bShowing = true;
		Object sel = o;
		if (o instanceof String)
			for (int i = 0; i < field.getItemCount(); i++)
				if (o.equals(String.valueOf(field.getItemAt(i))))
					sel = field.getItemAt(i);
		field.setSelectedItem(sel);
		bShowing = false;
	}

	public String getValue() {
		Object o = field.getSelectedItem();
		return o == null ? "" : o.toString();
	}

	/** Writes text choices to the bound field; other items are the subclass's to map. */
	public void getValues() {
		if (field.getSelectedItem() instanceof String)
			super.getValues();
	}

	protected void show(Object value) {
		setSelectedItem(value == null ? null : format(value));
	}

	protected void applyEditable(boolean b) {
		field.setEnabled(b);
	}
}
