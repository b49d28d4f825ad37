// Stand-in for the host platform, written from its callers.
package istad.swing;

import javax.swing.DefaultComboBoxModel;

/** A combo box model over an array, optionally led by one extra entry (e.g. "" for none). */
public class JComboBoxArrayModel extends DefaultComboBoxModel<Object> {
	public JComboBoxArrayModel(Object[] ao) {
		if (ao != null)
			for (Object o : ao)
				addElement(o);
	}

	public JComboBoxArrayModel(Object first, Object[] ao) {
		addElement(first);
		if (ao != null)
			for (Object o : ao)
				addElement(o);
	}
}
