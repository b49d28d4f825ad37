/*
 * Lets tests work the Swing desktop from the test thread. Work that touches components goes
 * through onEDT, which blocks until the event thread has run it and rethrows any exception it
 * threw. Actions that may open a modal dialog go through later, so the test thread stays free to
 * find and answer that dialog. waitFor polls a condition every 50 ms for up to 15 seconds and then
 * flushes the event queue; dialog, frame and press build on it to find showing windows by a title
 * substring. find walks a component tree depth first, and search, enter and popup clear the
 * taskbar status label before acting, then wait for a finished status.
 */
package ingen.oasis.desktop;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IApplication;
import ingen.oasis.core.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Drives the desktop as a user would: opens an application's panel from the start and answers dialogs. */
final class Desk
{
	/**
	 * Only static helpers; no instances are made.
	 */
	private Desk()
	{
	}

	/** Opens the named application's panel in its window, as the main window's Open does. */
	static JFrame open(String strApp) throws Exception
	{
		// Called for its side effect before the boot sequence is asked for applications; its
		// return value is ignored.
		TestDB.context();
		// Names must match exactly and the first match wins; Main.openApplication runs on the
		// event thread and its result is returned as the frame.
		for(IApplication app : BootSequence.getInstance().getApplications())
			if(app.getName().equals(strApp))
				return onEDT(() -> Main.openApplication(app));
		// Reached only when no application has the name, e.g. "Invoice" instead of "Invoices".
		throw new IllegalArgumentException("No application " + strApp);
	}

	/**
	 * Runs the callable on the event dispatch thread, waits for it and returns its value. An
	 * Exception thrown inside is caught there and rethrown here on the calling thread, so a
	 * failing UI step fails the test instead of being lost on the event thread. Must not be called
	 * from the event thread itself, since invokeAndWait throws an Error there.
	 */
	static <T> T onEDT(Callable<T> c) throws Exception
	{
		// AtomicReferences carry the result and the exception out of the lambda, which can only
		// capture effectively final variables.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			}
			catch(Exception ex)
			{
				error.set(ex);
			}
		});
		// An exception takes precedence over the result; a callable that returns null without
		// throwing yields null.
		if(error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Runs the action on the screen's thread without waiting for it (it may open a modal dialog). */
	static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Checks the condition on the calling thread every 50 ms until it holds. After 15 seconds it
	 * fails with the titles (or names) of all showing windows, which reveals e.g. an unexpected
	 * message dialog. The condition runs off the event thread, so it should only read state.
	 */
	static void waitFor(String strWhat, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
			{
				StringBuilder sb = new StringBuilder();
				for(Window w : Window.getWindows())
					if(w.isShowing())
						sb.append(w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame)w).getTitle() : w.getName()).append("; ");
				throw new AssertionError("Timed out waiting for " + strWhat + " (showing: " + sb + ")");
			}
			Thread.sleep(50);
		}
		// Once the condition holds, an empty invokeAndWait lets events already queued, such as the
		// rest of a table refresh, run before the caller goes on.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The showing dialog whose title contains the text, waiting for it to show. */
	static JDialog dialog(String strTitle) throws Exception
	{
		// When several titles contain the text, the first showing JDialog in Window.getWindows()
		// order wins; String.valueOf turns a null title into "null" so contains does not throw.
		AtomicReference<JDialog> found = new AtomicReference<>();
		waitFor("dialog " + strTitle, () -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog)w).getTitle()).contains(strTitle))
				{
					found.set((JDialog)w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** The showing frame whose title contains the text, waiting for it to show. */
	static JFrame frame(String strTitle) throws Exception
	{
		// As in dialog, but for JFrames; a partial title such as an order number also matches an
		// editor whose title holds more.
		AtomicReference<JFrame> found = new AtomicReference<>();
		waitFor("window " + strTitle, () -> {
			for(Window w : Window.getWindows())
				if(w instanceof JFrame && w.isShowing() && String.valueOf(((JFrame)w).getTitle()).contains(strTitle))
				{
					found.set((JFrame)w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** Presses the button with the text in the showing dialog with the title, as a user would. */
	static void press(String strTitle, String strButton) throws Exception
	{
		// Every matching dialog is rescanned on each poll, since the button may not exist yet when
		// the dialog first shows; the text must equal the button's text exactly.
		AtomicReference<AbstractButton> found = new AtomicReference<>();
		waitFor("button " + strButton + " of dialog " + strTitle, () -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog)w).getTitle()).contains(strTitle))
				{
					// found is overwritten for each matching dialog; a dialog without the button
					// leaves null, and the next matching dialog is tried.
					found.set(find((JDialog)w, AbstractButton.class, x -> strButton.equals(x.getText())));
					if(found.get() != null)
						return true;
				}
			return false;
		});
		// The click is queued, not waited for, because it may open another modal dialog (such as a
		// second question) that would block invokeAndWait.
		SwingUtilities.invokeLater(found.get()::doClick);
	}

	/**
	 * Depth-first, pre-order search under c: a child is tested before its own children, and the
	 * first match in that order is returned, or null if none. It reads components on whatever
	 * thread calls it.
	 */
	static <T extends Component> T find(Container c, Class<T> cls, java.util.function.Predicate<T> p)
	{
		for(Component child : c.getComponents())
		{
			if(cls.isInstance(child) && p.test(cls.cast(child)))
				return cls.cast(child);
			if(child instanceof Container)
			{
				T t = find((Container)child, cls, p);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	/** Clicks the taskbar link or button with the caption and waits for the search status it leaves. */
	static String search(Container c, String strCaption) throws Exception
	{
		// A caption no button has passes null on, which fails with a NullPointerException when
		// clicked inside onEDT.
		return search(c, find(c, AbstractButton.class, x -> strCaption.equals(x.getText())));
	}

	/** Chooses the item with the caption from the table's popup menu and waits for the search status it leaves. */
	static String popup(Container c, JTable t, String strCaption) throws Exception
	{
		return search(c, popupItem(t, strCaption));
	}

	/** The (last) item with the caption in the table's popup menu: features come after the window's own commands. */
	static AbstractButton popupItem(JTable t, String strCaption)
	{
		// found keeps being overwritten, so the last item with the caption wins; null when none.
		AbstractButton found = null;
		for(Component c : t.getComponentPopupMenu().getComponents())
			if(c instanceof AbstractButton && strCaption.equals(((AbstractButton)c).getText()))
				found = (AbstractButton)c;
		return found;
	}

	private static String search(Container c, AbstractButton b) throws Exception
	{
		// Any taskbar Text component matches, so the first one under c is the status label.
		javax.swing.JLabel status = find(c, ingen.oasis.core.taskbar.Text.class, x -> true);
		onEDT(() -> {
			// Clearing the status first lets waitStatus tell a new status from an identical
			// earlier one, e.g. two "Showing search results (2)" in a row.
			status.setText("");
			b.doClick();
			return null;
		});
		return waitStatus(status);
	}

	/** Types the text into the taskbar field with the caption and presses Enter; waits for the search status. */
	static String enter(Container c, String strCaption, String strText) throws Exception
	{
		javax.swing.JLabel status = find(c, ingen.oasis.core.taskbar.Text.class, x -> true);
		javax.swing.JLabel lbl = find(c, javax.swing.JLabel.class, x -> strCaption.equals(x.getText()));
		// The field is searched inside the caption label's parent, so field and label must share a
		// container; the caption must match exactly, trailing space included.
		javax.swing.JTextField tf = find(lbl.getParent(), javax.swing.JTextField.class, x -> true);
		onEDT(() -> {
			status.setText("");
			tf.setText(strText);
			// postActionEvent fires the field's action listeners, as pressing Enter does.
			tf.postActionEvent();
			return null;
		});
		return waitStatus(status);
	}

	private static String waitStatus(javax.swing.JLabel status) throws Exception
	{
		waitFor("search status", () -> {
			String s = status.getText();
			// Empty means no status has been reported yet, and a text starting with "***" is not
			// taken as finished.
			return !s.isEmpty() && !s.startsWith("***");
		});
		return status.getText();
	}

	/** The values of the column, row by row as shown. */
	static java.util.List<Object> column(JTable t, String strColumn) throws Exception
	{
		return onEDT(() -> {
			java.util.List<Object> list = new java.util.ArrayList<>();
			// getColumnIndex finds the column by its header identifier and throws
			// IllegalArgumentException for an unknown one. The index is a view index, so a column
			// the user moved is still read correctly.
			int n = t.getColumnModel().getColumnIndex(strColumn);
			for(int r = 0; r < t.getRowCount(); r++)
				list.add(t.getValueAt(r, n));
			return list;
		});
	}

	/** Selects the rows whose column shows one of the texts. */
	static void select(JTable t, String strColumn, String... values) throws Exception
	{
		onEDT(() -> {
			selectNow(t, strColumn, values);
			return null;
		});
	}

	/** Selects the rows on the screen's thread (where a refreshed list cannot come in between). */
	static void selectNow(JTable t, String strColumn, String... values)
	{
		// Cells are compared by String.valueOf, so a null cell matches only the text "null".
		// clearSelection first makes the selection exactly the matching rows, or none if nothing
		// matches.
		int n = t.getColumnModel().getColumnIndex(strColumn);
		t.clearSelection();
		for(int r = 0; r < t.getRowCount(); r++)
			if(java.util.Arrays.asList(values).contains(String.valueOf(t.getValueAt(r, n))))
				t.addRowSelectionInterval(r, r);
	}

	/** Saves the panel's current view under the name, as the toolbar's Save View asks for it. */
	static void saveView(Container c, String strName) throws Exception
	{
		// The click is queued because Save View opens a modal dialog, which the test thread then
		// waits for.
		later(find(c, AbstractButton.class, x -> "Save View".equals(x.getText()))::doClick);
		JDialog dlg = dialog("Save View");
		onEDT(() -> {
			// The first text field in the dialog takes the name.
			find(dlg, javax.swing.JTextField.class, x -> true).setText(strName);
			return null;
		});
		press("Save View", "OK");
		// Waiting for the dialog to close means the save has been handled before the caller
		// continues.
		waitFor("the view saved", () -> !dlg.isShowing());
	}

	/** Opens the view saved under the name, as the toolbar's Open View offers it. */
	static void openView(Container c, String strName) throws Exception
	{
		later(find(c, AbstractButton.class, x -> "Open View".equals(x.getText()))::doClick);
		JDialog dlg = dialog("Open View");
		onEDT(() -> {
			// The first combo box takes the name; a non-editable combo ignores a name its model
			// does not hold.
			find(dlg, javax.swing.JComboBox.class, x -> true).setSelectedItem(strName);
			return null;
		});
		press("Open View", "OK");
		waitFor("the view opened", () -> !dlg.isShowing());
	}

	/** The column headers, as shown. */
	static java.util.List<Object> headers(JTable t) throws Exception
	{
		return onEDT(() -> {
			java.util.List<Object> list = new java.util.ArrayList<>();
			for(int n = 0; n < t.getColumnCount(); n++)
				list.add(t.getColumnName(n));
			return list;
		});
	}

	/**
	 * The first JTable under c in depth-first order.
	 */
	static JTable table(Container c)
	{
		return find(c, JTable.class, t -> true);
	}
}
