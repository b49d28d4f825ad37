// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

import java.awt.FlowLayout;
import java.util.Collections;

import javax.swing.JCheckBox;

/** A yes/no criterion: when ticked its pattern applies. */
public class LabeledCheckBox extends Condition {
	private final JCheckBox cb = new JCheckBox();
	private final String strPattern;

	public LabeledCheckBox(String strCaption, String strPattern) {
		this.strPattern = strPattern;
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(cb);
		setCaption(strCaption);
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

	public String getValue() {
		return cb.isSelected() ? "Y" : "N";
	}

	public void setValue(String strValue) {
		cb.setSelected("Y".equals(strValue));
	}

	public String getQuery(String strAlias) {
		if (!cb.isSelected() || strPattern == null || strPattern.trim().isEmpty())
			return null;
		return Condition.fill(strPattern, strAlias, "", "", Collections.emptyList());
	}
}
