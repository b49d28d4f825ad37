// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A text criterion. The pattern is filled with the typed value; for $A patterns the value is a
 * comma separated list.
 */
public class LabeledField extends Condition {
	protected final JLabel label = new JLabel();
	protected final JTextField field = new JTextField(15);
	private String strPattern;
	private Join join;

	public LabeledField() {
		this("", null);
	}

	public LabeledField(String strCaption, String strPattern) {
		this(strCaption, strPattern, null);
	}

	public LabeledField(String strCaption, String strPattern, Join join) {
		this.strPattern = strPattern;
		this.join = join;
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(label);
		add(field);
		setCaption(strCaption);
	}

	public void setCaption(String strCaption) {
		super.setCaption(strCaption);
		label.setText(strCaption);
	}

	public Join getJoin() {
		return join;
	}

	public String getValue() {
		return field.getText();
	}

	public void setValue(String strValue) {
		field.setText(strValue == null ? "" : strValue);
	}

	/** The value as a LIKE pattern: '*' is a wildcard and the value is a prefix. */
	public String getConditionSoftLikeValue(String strValue) {
		return strValue.replace('*', '%') + "%";
	}

	public String getQuery(String strAlias) {
		String strValue = field.getText().trim();
		if (strPattern == null || strPattern.trim().isEmpty() || strValue.isEmpty())
			return null;
		List<String> values = new ArrayList<>();
		for (String s : strValue.split(","))
			if (!s.trim().isEmpty())
				values.add(s.trim());
		return Condition.fill(strPattern, strAlias, strValue, getConditionSoftLikeValue(strValue), values);
	}
}
