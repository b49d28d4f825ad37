// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import javax.swing.JCheckBox;

/** A yes/no field (Y/N or a boolean on the data object). */
public class CheckBoxField extends DataControl {
	protected final JCheckBox cb = new JCheckBox();

	public CheckBoxField() {
		add(cb);
		cb.addActionListener(e -> changed());
	}

	public CheckBoxField(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	public void setCaption(String strCaption) {
		super.setCaption(strCaption);
		cb.setText(strCaption);
	}

	public boolean isSelected() {
		return cb.isSelected();
	}

	public void setSelected(boolean b) {
		cb.setSelected(b);
	}

	public void setFocusable(boolean b) {
		super.setFocusable(b);
		cb.setFocusable(b);
	}

	public String getValue() {
		return cb.isSelected() ? "Y" : "N";
	}

	protected void show(Object value) {
		cb.setSelected(Boolean.TRUE.equals(value) || "Y".equalsIgnoreCase(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value)));
	}

	protected void applyEditable(boolean b) {
		cb.setEnabled(b);
	}
}
