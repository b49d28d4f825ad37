// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import javax.swing.BoxLayout;

/** A text field for values typed again and again; the clip path names where its entries are kept. */
public class LabeledTextFieldRepeatEntry extends LabeledTextField {
	private String strClipPath;

	public LabeledTextFieldRepeatEntry() {
	}

	public LabeledTextFieldRepeatEntry(String strCaption, String strFieldName) {
		super(strCaption, strFieldName);
	}

	public void setClipPath(String str) {
		strClipPath = str;
	}

	public String getClipPath() {
		return strClipPath;
	}

	/** Puts the caption above the field. */
	public void colapseLayout() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		revalidate();
	}
}
