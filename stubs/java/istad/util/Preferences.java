// Stand-in for the host platform, written from its callers.
package istad.util;

import istad.swing.LabeledField;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The signed-in user's local preferences, kept in a properties file (system property
 * {@code prefs.file}, default {@code ~/.oasis/preferences.properties}).
 */
public class Preferences {
	private static Properties props;

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			File f = file();
			if (f.exists()) {
				try (FileReader r = new FileReader(f)) {
					props.load(r);
				} catch (IOException ex) {
					Debug.log(ex);
				}
			}
		}
		return props;
	}

	private static File file() {
		return new File(System.getProperty("prefs.file", System.getProperty("user.home") + "/.oasis/preferences.properties"));
	}

	public static String get(String key) {
		return get(key, (String) null);
	}

	public static String get(String key, String strDefault) {
		return props().getProperty(key, strDefault);
	}

	public static boolean get(String key, boolean bDefault) {
		String str = get(key);
		return str == null ? bDefault : Boolean.parseBoolean(str);
	}

	public static synchronized void set(String key, String value) {
		if (value == null)
			props().remove(key);
		else
			props().setProperty(key, value);
		File f = file();
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			props().store(w, "preferences");
		} catch (IOException ex) {
			Debug.log(ex);
		}
	}

	public static void set(String key, boolean b) {
		set(key, String.valueOf(b));
	}

	/** Restores a control (check box, combo box, text field, labeled field, window bounds). */
	public static void get(String key, Object cmp) {
		String str = get(key);
		if (str != null)
			apply(cmp, str);
	}

	/** Restores a check box, selecting it by default when nothing is stored. */
	public static void get(String key, JToggleButton cb, boolean bDefault) {
		cb.setSelected(get(key, bDefault));
	}

	/** Stores the state of a control (see get). */
	public static void set(String key, Object cmp) {
		set(key, valueOf(cmp));
	}

	/** The state of a control as text. */
	static String valueOf(Object cmp) {
		if (cmp instanceof JToggleButton)
			return String.valueOf(((JToggleButton) cmp).isSelected());
		if (cmp instanceof JComboBox)
			return String.valueOf(((JComboBox<?>) cmp).getSelectedIndex());
		if (cmp instanceof JTextComponent)
			return ((JTextComponent) cmp).getText();
		if (cmp instanceof LabeledField)
			return ((LabeledField) cmp).getValue();
		if (cmp instanceof Window) {
			Rectangle r = ((Window) cmp).getBounds();
			return r.x + "," + r.y + "," + r.width + "," + r.height;
		}
		return cmp == null ? null : String.valueOf(cmp);
	}

	/** Gives a control the state written by valueOf. */
	static void apply(Object cmp, String str) {
		try {
			if (cmp instanceof JToggleButton)
				((JToggleButton) cmp).setSelected(Boolean.parseBoolean(str));
			else if (cmp instanceof JComboBox) {
				JComboBox<?> cmb = (JComboBox<?>) cmp;
				int n = Integer.parseInt(str);
				if (n < cmb.getItemCount())
					cmb.setSelectedIndex(n);
			} else if (cmp instanceof JTextComponent)
				((JTextComponent) cmp).setText(str);
			else if (cmp instanceof LabeledField)
				((LabeledField) cmp).setValue(str);
			else if (cmp instanceof Window) {
				String[] a = str.split(",");
				((Window) cmp).setBounds(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			}
		} catch (RuntimeException ex) {
			Debug.log("preference not applied: " + ex);
		}
	}
}
