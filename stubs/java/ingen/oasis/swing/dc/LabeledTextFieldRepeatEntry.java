// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A text field for values typed again and again: the last ten entries are kept under the clip
 * path and offered in the field's pop-up menu.
 */
public class LabeledTextFieldRepeatEntry extends LabeledTextField {
	private String strClipPath;

	public LabeledTextFieldRepeatEntry() {
	}

	public LabeledTextFieldRepeatEntry(String strCaption, String strFieldName) {
		super(strCaption, strFieldName);
	}

	public void setClipPath(String str) {
		strClipPath = str;
		showEntries();
	}

	private List<String> entries() {
		String s = strClipPath == null ? "" : Preferences.userRoot().node("oasis/clips").get(strClipPath, "");
		return new ArrayList<>(s.isEmpty() ? List.of() : Arrays.asList(s.split("\n")));
	}

	private void showEntries() {
		JPopupMenu popup = new JPopupMenu();
		for (String s : entries()) {
			JMenuItem mi = new JMenuItem(s);
			mi.addActionListener(e -> {
				setText(s);
				changed();
			});
			popup.add(mi);
		}
		field.setComponentPopupMenu(popup.getComponentCount() > 0 ? popup : null);
	}

	/** Keeps a new entry for next time. */
	protected void this_focusLost(FocusEvent e) {
		super.this_focusLost(e);
		String s = getText().trim();
		if (strClipPath != null && !s.isEmpty() && s.length() < 200 && !s.contains("\n")) {
			List<String> list = entries();
			list.remove(s);
			list.add(0, s);
			Preferences.userRoot().node("oasis/clips").put(strClipPath, String.join("\n", list.subList(0, Math.min(10, list.size()))));
			showEntries();
		}
	}

	/** Puts the caption above the field. */
	public void colapseLayout() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		revalidate();
	}
}
