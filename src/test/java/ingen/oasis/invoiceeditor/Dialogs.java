/*
 * Clicks through the program's dialogs for the invoice editor tests so they never block. A daemon
 * thread polls every 100 ms, and a window-opened listener reacts at once; both queue answer on the
 * event thread. answer looks up the dialog's title in answers, runs any prepare step, records the
 * title and message text, and then clicks the matching button, the first button, or disposes the
 * dialog. start turns answering on, and afterAll, as a JUnit extension, turns it off and closes
 * the windows.
 */
package ingen.oasis.invoiceeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Answers the program's dialogs as a user would: presses the button named for the dialog's title. Active from
 * Desk.invoices() until the end of the test class (the classes use it as their extension).
 */
final class Dialogs implements org.junit.jupiter.api.extension.AfterAllCallback
{
	static final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Plain list written under its own lock in answer; readers should hold the same lock.
	 */
	static final List<String> seen = new ArrayList<>();
	/** Each shown message as "title: text". */
	static final List<String> texts = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** What the user does in a dialog (by title) before pressing its button, e.g. picking a printer. */
	static final Map<String, java.util.function.Consumer<JDialog>> prepare = new ConcurrentHashMap<>();
	private static Thread thread;
	private static volatile boolean active;
	/**
	 * Answer counts per dialog, touched only from answer on the event thread; weak keys let
	 * disposed dialogs be collected.
	 */
	private static final Map<JDialog, Integer> answered = new java.util.WeakHashMap<>();

	private Dialogs()
	{
	}

	/** Starts the answering thread once; a dialog whose title has no answer gets its first button ("OK"). */
	static synchronized void start()
	{
		// Set on every call, so answering resumes for a later test class after afterAll switched
		// it off, even though the thread and listener are only created once.
		active = true;
		if(thread != null)
			return;
		thread = new Thread(() -> {
			while(true)
			{
				try
				{
					Thread.sleep(100);
					// The same dialog may be queued many times, by each poll and by the opened
					// event, so answer has to tolerate repeats.
					for(Window w : Window.getWindows())
						if(active && w instanceof JDialog && w.isShowing())
							SwingUtilities.invokeLater(() -> answer((JDialog)w));
				}
				catch(InterruptedException ex)
				{
					return;
				}
			}
		}, "dialog answerer");
		thread.setDaemon(true);
		thread.start();
		// A dialog is answered as soon as it opens (the polling above catches any missed).
		java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			// Both the listener and the thread check active, so they ignore dialogs once afterAll
			// has run.
			if(active && e.getID() == java.awt.event.WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog)
				SwingUtilities.invokeLater(() -> answer((JDialog)e.getSource()));
		}, java.awt.AWTEvent.WINDOW_EVENT_MASK);
	}

	/** After a test class: stops answering and closes the windows it left, so other classes find the desktop as they expect. */
	@Override
	public void afterAll(org.junit.jupiter.api.extension.ExtensionContext context) throws Exception
	{
		active = false;
		Desk.closeAll();
	}

	private static void answer(JDialog d)
	{
		if(!d.isShowing())
			return;
		// For example, "Create invoice?" maps to "Invoice", while an unlisted title falls back to
		// "OK".
		String answer = answers.getOrDefault(d.getTitle(), "OK");
		// A dialog still up after three answers (e.g. a form left open by an error) is closed.
		if(answered.merge(d, 1, Integer::sum) > 3)
		{
			// Merge returns the running count, so the fourth attempt on the same dialog disposes
			// it instead of clicking.
			d.dispose();
			return;
		}
		if(prepare.containsKey(d.getTitle()))
			prepare.get(d.getTitle()).accept(d);
		// A prepare step may itself close the dialog, so showing is checked again before
		// collecting buttons.
		if(!d.isShowing())
			return;
		List<AbstractButton> buttons = new ArrayList<>();
		collect(d, buttons);
		synchronized(seen)
		{
			seen.add(d.getTitle());
			for(javax.swing.JOptionPane pane : panes(d, new ArrayList<>()))
				texts.add(d.getTitle() + ": " + pane.getMessage());
		}
		for(AbstractButton b : buttons)
			if(answer.equals(b.getText()))
			{
				b.doClick();
				return;
			}
		// When no button matches the answer, the first button found in component order is clicked;
		// a dialog without buttons is disposed.
		if(!buttons.isEmpty())
			buttons.get(0).doClick();
		else
			d.dispose();
	}

	private static List<javax.swing.JOptionPane> panes(Container c, List<javax.swing.JOptionPane> out)
	{
		for(Component k : c.getComponents())
		{
			// A JOptionPane is recorded but not searched further, so panes nested inside it are
			// not listed twice.
			if(k instanceof javax.swing.JOptionPane)
				out.add((javax.swing.JOptionPane)k);
			else if(k instanceof Container)
				panes((Container)k, out);
		}
		return out;
	}

	private static void collect(Container c, List<AbstractButton> out)
	{
		for(Component k : c.getComponents())
		{
			// Combo boxes are skipped whole, so their own arrow button is never taken as the
			// dialog's first button.
			if(k instanceof javax.swing.JComboBox)
				continue;
			if(k instanceof AbstractButton)
				out.add((AbstractButton)k);
			if(k instanceof Container)
				collect((Container)k, out);
		}
	}
}
