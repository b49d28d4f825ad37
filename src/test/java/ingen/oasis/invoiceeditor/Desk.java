/*
 * Static helpers that drive the desktop for the invoice editor tests: the Invoices application
 * window is opened once and reused, and menus, fields and lookups run on the event thread through
 * edt. invoices also starts the Dialogs answerer, so any test that reaches the application has its
 * dialogs answered. Dialogs.afterAll calls closeAll, which disposes the editors and the window and
 * clears app so the next test class reopens it.
 */
package ingen.oasis.invoiceeditor;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IApplication;
import ingen.oasis.core.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** The desktop as a user has it: the Invoices application open in the main window; menus clicked on the event thread. */
final class Desk
{
	/**
	 * Shared by all tests in the run; set only on the event thread inside invokeAndWait and
	 * cleared by closeAll.
	 */
	private static JFrame app;

	private Desk()
	{
	}

	/** The Invoices application's window (opened once), with the dialog answerer running. */
	static synchronized JFrame invoices() throws Exception
	{
		// Called every time, so the database context and the dialog answerer are in place even
		// when the window is already open.
		TestDB.context();
		Dialogs.start();
		// If no application is named Invoices, app stays null and null is returned.
		if(app == null)
			SwingUtilities.invokeAndWait(() -> {
				for(IApplication a : BootSequence.getInstance().getApplications())
					if(a.getName().equals("Invoices"))
						app = Main.openApplication(a);
			});
		return app;
	}

	/** Closes the program windows the tests opened (editors, the application window). */
	static synchronized void closeAll() throws Exception
	{
		edt(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof ingen.oasis.invoices.editor.InvoiceEditor || w == app)
					w.dispose();
			return null;
		});
		// Cleared so that the next invoices() call opens a new application window.
		app = null;
	}

	/** Runs the code on the event thread and returns its result. */
	static <T> T edt(Callable<T> code) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// Any Exception, checked or unchecked, is caught inside the task and rethrown on the
		// calling thread as is; an Error such as AssertionError escapes the task and reaches the
		// caller wrapped by invokeAndWait in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(code.call());
			}
			catch(Exception ex)
			{
				failure.set(ex);
			}
		});
		if(failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Clicks the menu item with this caption in the window's menu bar, on the event thread. */
	static void menu(JFrame frame, String caption) throws Exception
	{
		edt(() -> {
			AbstractButton item = find(frame.getJMenuBar(), caption);
			if(item == null)
				throw new AssertionError("no menu item " + caption);
			item.doClick();
			return null;
		});
	}

	private static AbstractButton find(MenuElement e, String caption)
	{
		// JMenu items are skipped as targets but still searched, so a submenu sharing the caption
		// is never clicked; the first match in menu order wins.
		if(e instanceof AbstractButton && !(e instanceof JMenu) && caption.equals(((AbstractButton)e).getText()))
			return (AbstractButton)e;
		for(MenuElement c : e.getSubElements())
		{
			AbstractButton b = find(c, caption);
			if(b != null)
				return b;
		}
		return null;
	}

	/** Types the text into the field and presses Enter, on the event thread. */
	static void type(ingen.oasis.swing.dc.LabeledTextField field, String text) throws Exception
	{
		edt(() -> {
			// Setting the text and then posting an action event stands in for typing and pressing
			// Enter, so the field's action listeners run just as they would for a user.
			field.getField().setText(text);
			field.getField().postActionEvent();
			return null;
		});
	}

	/** The showing window of this class, or null. */
	static <T extends Window> T window(Class<T> cls)
	{
		// Window.getWindows also lists disposed windows, which are skipped because they no longer
		// show.
		for(Window w : Window.getWindows())
			if(cls.isInstance(w) && w.isShowing())
				return cls.cast(w);
		return null;
	}

	/** The showing frame of this class whose title holds the text, or null. */
	static <T extends java.awt.Frame> T window(Class<T> cls, String title)
	{
		for(Window w : Window.getWindows())
			if(cls.isInstance(w) && w.isShowing() && cls.cast(w).getTitle().contains(title))
				return cls.cast(w);
		return null;
	}

	/** Closes every showing window of this class without asking. */
	static void dispose(Class<? extends Window> cls) throws Exception
	{
		edt(() -> {
			// Disposes every instance of the class it finds, whether showing or not.
			for(Window w : Window.getWindows())
				if(cls.isInstance(w))
					w.dispose();
			return null;
		});
	}
}
