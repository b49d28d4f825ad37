// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.bom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The columns of a bill-of-materials row and which extra lines show (descriptions, notes, internal
 * notes, shipping, invoicing). Listeners hear "rebind" when it changes. Preferences are kept as
 * {@code D=Y;N=N;I=N;S=N;V=N|name:width:Y,name:width:N,...}.
 */
public class RowLayout {
	private final Vector<RowLayoutColumn> columns = new Vector<>();
	private final List<ActionListener> listeners = new ArrayList<>();
	private boolean bShowDescription = true;
	private boolean bShowNote;
	private boolean bShowINote;
	private boolean bShowShipping;
	private boolean bShowInvoicing;

	public void add(String strName, int nWidth, boolean bVisible) {
		add(strName, nWidth, bVisible, 0);
	}

	public void add(String strName, int nWidth, boolean bVisible, int nMinWidth) {
		columns.add(new RowLayoutColumn(strName, nWidth, bVisible, nMinWidth));
	}

	/** Every column, in the user's order. */
	public Vector<RowLayoutColumn> getAvailableColumns() {
		return new Vector<>(columns);
	}

	public Vector<RowLayoutColumn> getVisibleColumns() {
		Vector<RowLayoutColumn> v = new Vector<>();
		for (RowLayoutColumn c : columns)
			if (c.getVisible())
				v.add(c);
		return v;
	}

	/** Takes the columns in this order. */
	public void setColumns(Vector<RowLayoutColumn> v) {
		columns.clear();
		columns.addAll(v);
		fire();
	}

	public boolean getShowDescription() { return bShowDescription; }
	public boolean getShowNote() { return bShowNote; }
	public boolean getShowINote() { return bShowINote; }
	public boolean getShowShipping() { return bShowShipping; }
	public boolean getShowInvoicing() { return bShowInvoicing; }
	public void setShowDescription(boolean b) { bShowDescription = b; fire(); }
	public void setShowNote(boolean b) { bShowNote = b; fire(); }
	public void setShowINote(boolean b) { bShowINote = b; fire(); }
	public void setShowShipping(boolean b) { bShowShipping = b; fire(); }
	public void setShowInvoicing(boolean b) { bShowInvoicing = b; fire(); }

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	private void fire() {
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "rebind");
		for (ActionListener l : new ArrayList<>(listeners))
			l.actionPerformed(evt);
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	public String getPreferences() {
		StringBuilder sb = new StringBuilder("D=" + yn(bShowDescription) + ";N=" + yn(bShowNote) + ";I=" + yn(bShowINote)
			+ ";S=" + yn(bShowShipping) + ";V=" + yn(bShowInvoicing) + "|");
		for (int i = 0; i < columns.size(); i++) {
			RowLayoutColumn c = columns.get(i);
			sb.append(i > 0 ? "," : "").append(c.getName()).append(':').append(c.getWidth()).append(':').append(yn(c.getVisible()));
		}
		return sb.toString();
	}

	/** Applies saved preferences; unknown columns are ignored, columns not named keep their place at the end. */
	public void setPreferences(String str) {
		if (str == null || !str.contains("|"))
			return;
		String[] parts = str.split("\\|", 2);
		for (String s : parts[0].split(";")) {
			String[] kv = s.split("=");
			if (kv.length != 2)
				continue;
			boolean b = kv[1].equals("Y");
			switch (kv[0]) {
			case "D": bShowDescription = b; break;
			case "N": bShowNote = b; break;
			case "I": bShowINote = b; break;
			case "S": bShowShipping = b; break;
			case "V": bShowInvoicing = b; break;
			default:
			}
		}
		Vector<RowLayoutColumn> v = new Vector<>();
		for (String s : parts[1].split(",")) {
			String[] f = s.split(":");
			if (f.length != 3)
				continue;
			for (RowLayoutColumn c : columns)
				if (c.getName().equals(f[0]) && !v.contains(c)) {
					try {
						c.setWidth(Integer.parseInt(f[1]));
					} catch (NumberFormatException ex) {
						// keep the width
					}
					c.setVisble(f[2].equals("Y"));
					v.add(c);
				}
		}
		for (RowLayoutColumn c : columns)
			if (!v.contains(c))
				v.add(c);
		setColumns(v);
	}
}
