// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.SwingConstants;

/** A read-only text: shows its caption, or the bound field when it has one. */
public class Text extends DataControl {
	public Text() {
		add(lblCaption);
	}

	public Text(String strCaption) {
		this();
		setCaption(strCaption);
	}

	/** Shows an amount as dollars, blank for null. */
	public void setCaptionDollars(BigDecimal bd) {
		setCaption(dollars(bd));
	}

	public void setJustifyRight() {
		lblCaption.setHorizontalAlignment(SwingConstants.RIGHT);
		((java.awt.FlowLayout)getLayout()).setAlignment(java.awt.FlowLayout.RIGHT);
	}

	public void setSmallFont() {
		Font f = lblCaption.getFont();
		lblCaption.setFont(f.deriveFont(f.getSize2D() - 2));
	}

	public void setValues() {
		if (strFieldName != null)
			show(readField());
	}

	public void getValues() {
	}

	public String getValue() {
		return lblCaption.getText();
	}

	protected void show(Object value) {
		lblCaption.setText(format(value));
	}

	protected void applyEditable(boolean b) {
	}
}
