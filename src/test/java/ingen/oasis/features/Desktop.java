/*
 * Works the Swing desktop from test threads. panel opens an application's window once and keeps
 * its list panel; select, popup, press and dropFile act on that panel's table, mostly through the
 * event thread. settle, dialog and frame poll the open windows until a state appears or the time
 * runs out. The first panel call starts a daemon thread that answers every showing option-pane
 * dialog, using answers by title and recording each message in seen. So a test puts its answers
 * before it starts an action, then waits with dialog or settle.
 */
package ingen.oasis.features;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IApplication;
import ingen.oasis.core.Main;
import ingen.oasis.core.PanelListing;

import istad.sql.DBObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Works the desktop as a user would: opens an application's list panel from the start, lists and
 * selects rows, picks a popup menu entry, drops a file on a panel, and answers the message dialogs by their titles.
 */
final class Desktop
{
	/** Button to press by the title of a question or message dialog ("-": leave it to the test); no answer presses the first button. */
	static final Map<String, String> answers = new ConcurrentHashMap<>();
	/** Title and text of every message dialog answered. */
	static final List<String> seen = new ArrayList<>();
	/**
	 * Created once by startAnswering. It is a daemon, so it never keeps the test run alive, and it
	 * stops only when interrupted.
	 */
	private static Thread answerer;
	/**
	 * Keyed by application name, so each application's window opens once per run and later tests
	 * reuse its panel.
	 */
	private static final Map<String, PanelListing> panels = new ConcurrentHashMap<>();

	private Desktop()
	{
	}

	/** The list panel of the application of that name, opened once in its own window. */
	static PanelListing panel(String strApplication) throws Exception
	{
		// The database context is made ready and the answerer started before any window opens, so
		// dialogs raised while the application opens are answered too.
		ingen.oasis.TestDB.context();
		startAnswering();
		PanelListing p = panels.get(strApplication);
		if(p == null)
		{
			AtomicReference<JFrame> frame = new AtomicReference<>();
			// The window opens on the event thread. If no application has that name, frame stays
			// empty and the line after the loop fails with a NullPointerException.
			for(IApplication app : BootSequence.getInstance().getApplications())
				if(app.getName().equals(strApplication))
					SwingUtilities.invokeAndWait(() -> frame.set(Main.openApplication(app)));
			// Relies on the list panel being the first component of the window's content pane.
			p = (PanelListing)frame.get().getContentPane().getComponent(0);
			panels.put(strApplication, p);
		}
		return p;
	}

	/** Lists the rows in the panel and selects them all. */
	static void select(PanelListing p, DBObject... rows) throws Exception
	{
		// setData runs on the test thread; only the selection goes through the event thread.
		p.setData(rows, "test rows");
		SwingUtilities.invokeAndWait(() -> table(p).selectAll());
		// The empty task runs after whatever the selection queued, so listeners reacting to it
		// have finished before select returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The panel's table of rows. */
	static JTable table(PanelListing p)
	{
		// The panel's table must be the first JTable found depth-first.
		return all(p, JTable.class).get(0);
	}

	/** Chooses the table's popup menu entry of that caption (without waiting for what it opens). */
	static void popup(PanelListing p, String strCaption) throws Exception
	{
		AtomicReference<JMenuItem> item = new AtomicReference<>();
		// The menu is searched on the event thread. When several entries share the caption, the
		// last one found is used.
		SwingUtilities.invokeAndWait(() -> {
			for(Component c : table(p).getComponentPopupMenu().getComponents())
				if(c instanceof JMenuItem && strCaption.equals(((JMenuItem)c).getText()))
					item.set((JMenuItem)c);
		});
		// Fails fast when the caption is absent, instead of timing out later while waiting for a
		// dialog.
		if(item.get() == null)
			throw new AssertionError("no popup entry " + strCaption);
		// invokeLater keeps a modal dialog opened by the entry from blocking the test thread; the
		// caller waits for it with dialog or settle.
		SwingUtilities.invokeLater(() -> item.get().doClick());
	}

	/** The files in the outbox now (the folder made if missing). */
	static List<File> outbox()
	{
		// The system property outbox.dir must be set; a null path makes the File constructor
		// throw.
		File dir = new File(System.getProperty("outbox.dir"));
		dir.mkdirs();
		return List.of(dir.listFiles());
	}

	/** The outbox's files that were not among those given: what a job printed or sent since. */
	static List<File> outboxSince(List<File> before)
	{
		List<File> files = new ArrayList<>(outbox());
		// Files compare by path, so a file rewritten under a name that was already there is not
		// reported as new.
		files.removeAll(before);
		return files;
	}

	/** Waits until the events so far are handled and no modal dialog shows (at most the seconds given). */
	static void settle(int nSeconds) throws Exception
	{
		// Multiplying as long keeps large second counts from overflowing int. On time-out the
		// method returns quietly; it does not fail.
		long end = System.currentTimeMillis() + nSeconds * 1000L;
		while(System.currentTimeMillis() < end)
		{
			// Flushing the event queue first lets a dialog raised by a queued event show before
			// the check.
			SwingUtilities.invokeAndWait(() -> { });
			if(showing(null) == null)
				return;
			Thread.sleep(100);
		}
	}

	/** Waits for a showing dialog of that title (any dialog when null). */
	static JDialog dialog(String strTitle, int nSeconds) throws Exception
	{
		long end = System.currentTimeMillis() + nSeconds * 1000L;
		while(System.currentTimeMillis() < end)
		{
			JDialog d = showing(strTitle);
			if(d != null)
				return d;
			Thread.sleep(100);
		}
		// The messages answered so far go into the failure text to show where the flow went.
		throw new AssertionError("no dialog " + strTitle + "; seen " + seen);
	}

	/** Waits for a showing frame of that class whose title holds the text. */
	static <T extends JFrame> T frame(Class<T> type, String strTitle, int nSeconds) throws Exception
	{
		long end = System.currentTimeMillis() + nSeconds * 1000L;
		while(System.currentTimeMillis() < end)
		{
			// The title only has to contain the text. For example, "Order" matches a frame titled
			// "Order 12".
			for(Window w : Window.getWindows())
				if(type.isInstance(w) && w.isShowing() && ((JFrame)w).getTitle().contains(strTitle))
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getName() + "; seen " + seen);
	}

	/**
	 * Returns the first showing dialog whose title matches exactly, or any showing dialog when the
	 * title is null; returns null when none shows.
	 */
	private static JDialog showing(String strTitle)
	{
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && w.isShowing() && (strTitle == null || strTitle.equals(((JDialog)w).getTitle())))
				return (JDialog)w;
		return null;
	}

	/** Every component of that type in the container, in screen order. */
	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> out = new ArrayList<>();
		// Depth-first, so a container that matches is listed before matches nested inside it.
		for(Component k : c.getComponents())
		{
			if(type.isInstance(k))
				out.add(type.cast(k));
			if(k instanceof Container)
				out.addAll(all((Container)k, type));
		}
		return out;
	}

	/** Drops a file holding the text on the panel's rows, as a file dragged from the desktop arrives (the drop actions follow on the screen's thread). */
	static void dropFile(PanelListing p, String strName, String strText) throws Exception
	{
		File f = new File("target/drops", strName);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), strText);
		// Offers only the file-list flavor, which is the form a file dragged from the system
		// desktop takes.
		Transferable t = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return List.of(f);
			}
		};
		JTable rows = table(p);
		// Calls the table's handler directly on the event thread, so no drag gesture is needed.
		// The boolean it returns is ignored.
		SwingUtilities.invokeAndWait(() -> rows.getTransferHandler().importData(new TransferHandler.TransferSupport(rows, t)));
	}

	/** Presses the button of that caption in the window (on the screen's thread, without waiting). */
	static void press(Container c, String strCaption)
	{
		// The first button found depth-first with exactly that text is clicked; text is compared
		// case-sensitively.
		for(AbstractButton b : all(c, AbstractButton.class))
			if(strCaption.equals(b.getText()))
			{
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		throw new AssertionError("no button " + strCaption);
	}

	/**
	 * synchronized together with the null check, so only one answerer thread is ever started.
	 */
	private static synchronized void startAnswering()
	{
		if(answerer != null)
			return;
		answerer = new Thread(() -> {
			while(true)
			{
				try
				{
					// Polls every 100 ms. The sleep is where an interrupt ends the thread.
					Thread.sleep(100);
					// Only dialogs holding a JOptionPane are answered. Custom dialogs such as the
					// deposit form are left for the test to work.
					for(Window w : Window.getWindows())
						if(w instanceof JDialog && w.isShowing() && !all((JDialog)w, JOptionPane.class).isEmpty())
							SwingUtilities.invokeAndWait(() -> answer((JDialog)w));
				}
				catch(InterruptedException ex)
				{
					// An interrupt is the only way out of the loop.
					return;
				}
				catch(Exception ex)
				{
					// the dialog went away meanwhile
				}
			}
		}, "dialog answerer");
		answerer.setDaemon(true);
		answerer.start();
	}

	private static void answer(JDialog d)
	{
		// Checked again on the event thread because the dialog may have closed between the poll
		// and this call.
		if(!d.isShowing())
			return;
		JOptionPane pane = all(d, JOptionPane.class).get(0);
		// With no entry the answer is null, so no caption matches and the first button is pressed.
		String strAnswer = answers.get(d.getTitle());
		if("-".equals(strAnswer))
			return; // the test answers this one itself
		synchronized(seen)
		{
			seen.add(d.getTitle() + ": " + pane.getMessage());
		}
		// Buttons without text, such as icon-only or arrow buttons inside the pane, are skipped so
		// they are never pressed as the default.
		List<AbstractButton> buttons = all(d, AbstractButton.class).stream().filter(b -> b.getText() != null && !b.getText().isEmpty()).toList();
		for(AbstractButton b : buttons)
			if(b.getText() != null && b.getText().equals(strAnswer))
			{
				b.doClick();
				return;
			}
		// Fallback: the first captioned button in component order, or closing the dialog when it
		// has no captioned button.
		if(!buttons.isEmpty())
			buttons.get(0).doClick();
		else
			d.dispose();
	}
}
