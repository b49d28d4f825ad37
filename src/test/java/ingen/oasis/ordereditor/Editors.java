/*
 * Test helpers shared by the order editor tests: base rows loaded once, and ways to drive Swing as
 * a user would. Every UI step goes through onEDT, which runs code on the event thread and passes
 * its result or exception back to the test thread. The open, feature and menu helpers start
 * editors and their features. The find, fields, tick, typeCell and press helpers search a
 * container's component tree to fill in dialogs, often inside a Dialogs filler that already runs
 * on the event thread.
 */
package ingen.oasis.ordereditor;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/** Rows of this package (ids 30000-39999, prefix OE) and ways to drive the order editors as a user does. */
final class Editors
{
	/**
	 * Guarded by the synchronized rows(), so the base rows are inserted once per JVM however many
	 * test classes call rows().
	 */
	private static boolean loaded;

	private Editors()
	{
	}

	/** A customer OEC1 and a manufacturer OEM1 (both active), with a workgroup to start orders in. */
	static synchronized void rows() throws Exception
	{
		if(loaded)
			return;
		loaded = true;
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, RESELLOK) VALUES ('OEC1', 'OE Customer', 'OE Customer', 'Y', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, RESALEOK) VALUES ('OEM1', 'OE Maker', 'Y', 'Y')",
			"INSERT INTO CHSC_USERS (USERID, FULLNAME, CSR) VALUES ('OECSR', 'OE Service', 'Y')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, NAME, DESCRIPTION) VALUES (30000, 'OE Workgroup', 'OE Workgroup')");
	}

	/** Opens the Orders application's window as the start's main window does (closed again by the caller). */
	static javax.swing.JFrame ordersWindow() throws Exception
	{
		// Returns null when no application is named Orders.
		for(ingen.oasis.core.IApplication app : ingen.oasis.core.BootSequence.getInstance().getApplications())
			if(app.getName().equals("Orders"))
				return onEDT(() -> ingen.oasis.core.Main.openApplication(app));
		return null;
	}

	/** Runs on the event thread and returns the result. */
	static <T> T onEDT(Callable<T> c) throws Exception
	{
		// A checked or runtime exception thrown by the callable is caught on the event thread and
		// rethrown here on the caller's thread. An Error such as AssertionError is not caught here
		// and reaches the caller wrapped in InvocationTargetException from invokeAndWait.
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				r.set(c.call());
			}
			catch(Exception e)
			{
				ex.set(e);
			}
		});
		if(ex.get() != null)
			throw ex.get();
		return r.get();
	}

	/** Runs the registered feature as its menu item would, from the given window. */
	static void feature(String key, java.awt.Component from) throws Exception
	{
		onEDT(() -> {
			// The implementation is looked up with a null argument, and the action gets only the
			// source window.
			FeatureRegistry.getInstance().getFeature(key).getImplementation(null).action(new FeatureAction(null, from, null, null));
			return null;
		});
	}

	/** Runs one of the editor's own features (its menus' items). */
	static void editorFeature(OrderEditor ed, String name) throws Exception
	{
		onEDT(() -> {
			// Short names such as "CancelOrder" are expanded with the editor feature prefix; the
			// editor is passed as both source and owner.
			ed.getControls().getFeature("ingen.oasis.orders.editor.feature." + name).action(new FeatureAction(null, ed, ed, null));
			return null;
		});
	}

	/** Chooses the item of that caption from a menu of the editor's menu bar (e.g. Tools), as the user clicks it. */
	static void menu(OrderEditor ed, String menu, String caption) throws Exception
	{
		onEDT(() -> {
			// Only the menu's direct items are searched, not submenus. The first item with that
			// caption is clicked.
			for(int i = 0; i < ed.getJMenuBar().getMenuCount(); i++)
				if(menu.equals(ed.getJMenuBar().getMenu(i).getText()))
					for(java.awt.Component c : ed.getJMenuBar().getMenu(i).getMenuComponents())
						if(c instanceof javax.swing.JMenuItem && caption.equals(((javax.swing.JMenuItem)c).getText()))
						{
							((javax.swing.JMenuItem)c).doClick();
							return null;
						}
			// Reached when no menu or item matches. The AssertionError is not an Exception, so it
			// comes out of onEDT as an InvocationTargetException.
			throw new AssertionError("no menu item " + menu + " > " + caption);
		});
	}

	/** The item of that text in the popup menu showing now, or null. */
	static javax.swing.JMenuItem popupItem(String text) throws Exception
	{
		return onEDT(() -> {
			for(java.awt.Window w : java.awt.Window.getWindows())
			{
				// Each showing window is searched for its first JPopupMenu. Every sub element is
				// treated as a JMenuItem, and captions are compared after trimming.
				javax.swing.JPopupMenu menu = w.isShowing() ? find(w, javax.swing.JPopupMenu.class) : null;
				if(menu != null && menu.isShowing())
					for(javax.swing.MenuElement e : menu.getSubElements())
						if(((javax.swing.JMenuItem)e).getText().trim().equals(text))
							return (javax.swing.JMenuItem)e;
			}
			return null;
		});
	}

	/** The showing order editor of the given class opened last, waiting a little for it. */
	static <T extends OrderEditor> T showing(Class<T> cls) throws Exception
	{
		// Fifty tries 100 ms apart give about 5 s. Among several matching frames, the last one in
		// Frame.getFrames() order is returned.
		for(int i = 0; i < 50; i++)
		{
			T found = null;
			for(Frame f : Frame.getFrames())
				if(cls.isInstance(f) && f.isShowing())
					found = cls.cast(f);
			if(found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	/** The first component of the class inside the container, or null. */
	static <T> T find(java.awt.Container c, Class<T> cls)
	{
		// Depth-first search in component order, so a match nested early in the tree is found
		// before a later sibling.
		for(java.awt.Component k : c.getComponents())
		{
			if(cls.isInstance(k))
				return cls.cast(k);
			if(k instanceof java.awt.Container)
			{
				T t = find((java.awt.Container)k, cls);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	/** The text fields of the container (combo box editors too), in the order they are laid out. */
	static java.util.List<javax.swing.text.JTextComponent> fields(java.awt.Container c)
	{
		java.util.List<javax.swing.text.JTextComponent> l = new java.util.ArrayList<>();
		for(java.awt.Component k : c.getComponents())
		{
			// Text components are not searched further, so a field nested inside another text
			// component is not listed.
			if(k instanceof javax.swing.text.JTextComponent)
				l.add((javax.swing.text.JTextComponent)k);
			else if(k instanceof java.awt.Container)
				l.addAll(fields((java.awt.Container)k));
		}
		return l;
	}

	/** Ticks the check box column named "Sel" of the dialog's table in the given rows. */
	static void tick(java.awt.Container c, int... rows)
	{
		tick(c, "Sel", rows);
	}

	/** Ticks the named check box column of the dialog's table in the given rows, clicking each cell's check box as a user does. */
	static void tick(java.awt.Container c, String column, int... rows)
	{
		javax.swing.JTable t = find(c, javax.swing.JTable.class);
		// Columns are matched by header name. An unknown column ticks nothing and raises no error.
		for(int col = 0; col < t.getColumnCount(); col++)
			if(t.getColumnName(col).equals(column))
				for(int row : rows)
				{
					// The cell is opened in its editor, and the component returned is taken to be
					// a check box. An already ticked box has its edit cancelled instead of
					// clicked, so ticking never clears a box.
					javax.swing.JCheckBox cb = (javax.swing.JCheckBox)ingen.oasis.Cells.edit(t, row, col);
					if(cb.isSelected())
						t.getCellEditor().cancelCellEditing();
					else
						cb.doClick();
				}
	}

	/** Types text into the named column's cell of the dialog's table in a row, through the cell's editor, and presses Enter. */
	static void typeCell(java.awt.Container c, String column, int row, String text)
	{
		javax.swing.JTable t = find(c, javax.swing.JTable.class);
		for(int col = 0; col < t.getColumnCount(); col++)
			if(t.getColumnName(col).equals(column))
				ingen.oasis.Cells.type(t, row, col, text);
	}

	/** Presses the button with the given text inside the container. */
	static void press(java.awt.Container c, String text)
	{
		for(java.awt.Component k : c.getComponents())
		{
			// The search is depth-first; the return only ends the current level, so the search
			// continues in the containers above it.
			if(k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton)k).getText()))
			{
				((javax.swing.AbstractButton)k).doClick();
				return;
			}
			if(k instanceof java.awt.Container)
				press((java.awt.Container)k, text);
		}
	}

	/** Opens an existing order in its editor as other modules and the list do (interapp OrderEditor.editPO). */
	static OrderEditor open(int poid) throws Exception
	{
		// Orders are opened under database id "1", the DBID every row of these tests uses; the
		// cast assumes the standard editor is returned.
		return (OrderEditor)onEDT(() -> ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(null, TestDB.context(), "1", poid));
	}

	/** Types into a text field and presses Enter. */
	static void type(javax.swing.JTextField field, String text) throws Exception
	{
		onEDT(() -> {
			field.setText(text);
			// postActionEvent notifies the field's action listeners just as pressing Enter does,
			// so the fields react to the typed value.
			field.postActionEvent();
			return null;
		});
	}
}
