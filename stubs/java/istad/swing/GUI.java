// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Window and control helpers. */
public class GUI {
	/** The dialog that holds the component (or is it), or null. */
	public static JDialog locateJDialog(Component cmp) {
		if (cmp instanceof JDialog)
			return (JDialog) cmp;
		return cmp == null ? null : (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, cmp);
	}

	/** The frame that holds the component (or is it), or null. */
	public static JFrame locateJFrame(Component cmp) {
		if (cmp instanceof JFrame)
			return (JFrame) cmp;
		return cmp == null ? null : (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, cmp);
	}

	/** Centers the window over the component's window, or on the screen when there is none. */
	public static void centerWindowOnWindow(Window w, Component cmp) {
		Window owner = cmp == null ? null : (cmp instanceof Window ? (Window) cmp : SwingUtilities.getWindowAncestor(cmp));
		if (owner == null || !owner.isShowing())
			centerWindowOnScreen(w);
		else
			w.setLocationRelativeTo(owner);
	}

	public static void centerWindowOnScreen(Window w) {
		w.setLocationRelativeTo(null);
	}

	public static void maxWindowOnScreen(Window w) {
		if (!GraphicsEnvironment.isHeadless())
			w.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
	}

	/** Puts the two windows side by side: the first gets dFraction of the screen width. */
	public static void splitWindowsVertically(Window wLeft, Window wRight, double dFraction) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int w = (int) (r.width * dFraction);
		wLeft.setBounds(r.x, r.y, w, r.height);
		wRight.setBounds(r.x + w, r.y, r.width - w, r.height);
	}

	public static void bringToFront(Window w, Component cmp) {
		if (w == null)
			return;
		w.toFront();
		if (cmp != null)
			cmp.requestFocus();
	}

	/** The Escape key presses the button (usually Cancel). */
	public static void addESCListener(RootPaneContainer rpc, JButton cmd) {
		JComponent root = rpc.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "istad.esc");
		root.getActionMap().put("istad.esc", new AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				cmd.doClick();
			}
		});
	}

	/** A Cut / Copy / Paste / Select All menu on the right mouse button. */
	public static void addCopyPasteMenu(JTextComponent tc) {
		JPopupMenu pm = new JPopupMenu();
		JMenuItem mi = new JMenuItem("Cut");
		mi.addActionListener(e -> tc.cut());
		pm.add(mi);
		mi = new JMenuItem("Copy");
		mi.addActionListener(e -> tc.copy());
		pm.add(mi);
		mi = new JMenuItem("Paste");
		mi.addActionListener(e -> tc.paste());
		pm.add(mi);
		mi = new JMenuItem("Select All");
		mi.addActionListener(e -> tc.selectAll());
		pm.add(mi);
		tc.setComponentPopupMenu(pm);
	}

	/** Enables or disables everything in the panel except the one control. */
	public static void setEnabled(Container pnl, boolean b, Component except) {
		for (Component c : pnl.getComponents()) {
			if (c == except)
				continue;
			c.setEnabled(b);
			if (c instanceof Container)
				setEnabled((Container) c, b, except);
		}
	}

	/** Colors the tab of the tabbed pane that shows the component; gives back that pane, or null. */
	public static JTabbedPane setTabBackground(Component cmp, Color color) {
		Component c = cmp;
		while (c != null && c.getParent() != null) {
			if (c.getParent() instanceof JTabbedPane) {
				JTabbedPane tp = (JTabbedPane) c.getParent();
				int n = tp.indexOfComponent(c);
				if (n >= 0)
					tp.setBackgroundAt(n, color);
				return tp;
			}
			c = c.getParent();
		}
		return null;
	}

	/** Selects the cell of the table and scrolls it into view. */
	public static void setCell(JTable table, int nRow, int nCol) {
		table.changeSelection(nRow, nCol, false, false);
		table.scrollRectToVisible(table.getCellRect(nRow, nCol, true));
	}

	public static void setWaitCursors(Component cmp) {
		setCursor(cmp, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursors(Component cmp) {
		setCursor(cmp, Cursor.getDefaultCursor());
	}

	private static void setCursor(Component cmp, Cursor c) {
		Window w = cmp instanceof Window ? (Window) cmp : SwingUtilities.getWindowAncestor(cmp);
		(w != null ? w : cmp).setCursor(c);
	}

	/** Scrolls by a sensible step. */
	public static void setStandardScroll(JScrollPane sp) {
		sp.getVerticalScrollBar().setUnitIncrement(16);
		sp.getHorizontalScrollBar().setUnitIncrement(16);
	}
}
