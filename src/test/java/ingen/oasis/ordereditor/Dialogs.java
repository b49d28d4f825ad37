package ingen.oasis.ordereditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the modal dialogs a desktop run shows, as a user would: a thread that finds each showing
 * dialog, notes its text and presses the button named in the answers (first match), else the first one.
 */
final class Dialogs implements AutoCloseable
{
	final List<String> seen = new ArrayList<>();
	private final String[] answers;
	private final Thread thread;
	private volatile boolean running = true;

	Dialogs(String... answers)
	{
		this.answers = answers;
		thread = new Thread(this::watch, "dialog answerer");
		thread.setDaemon(true);
		thread.start();
	}

	private void watch()
	{
		while(running)
		{
			try
			{
				Thread.sleep(150);
				for(Window w : Window.getWindows())
					if(w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal())
						SwingUtilities.invokeAndWait(() -> answer((JDialog)w));
			}
			catch(Exception e)
			{
				// the window went away meanwhile
			}
		}
	}

	private void answer(JDialog d)
	{
		if(!d.isShowing())
			return;
		StringBuilder text = new StringBuilder(d.getTitle()).append(':');
		List<AbstractButton> buttons = new ArrayList<>();
		collect(d.getContentPane(), text, buttons);
		AbstractButton press = buttons.isEmpty() ? null : buttons.get(0);
		for(int i = answers.length - 1; i >= 0; i--)
			for(AbstractButton b : buttons)
				if(answers[i].equalsIgnoreCase(b.getText()))
					press = b;
		synchronized(seen)
		{
			seen.add(text + " -> " + (press == null ? "closed" : press.getText()));
		}
		if(press != null)
			press.doClick();
		else
			d.dispose();
	}

	private static void collect(Container c, StringBuilder text, List<AbstractButton> buttons)
	{
		for(Component k : c.getComponents())
		{
			if(k instanceof JLabel)
				text.append(' ').append(((JLabel)k).getText());
			else if(k instanceof JTextComponent)
				text.append(' ').append(((JTextComponent)k).getText());
			else if(k instanceof AbstractButton && !(k instanceof javax.swing.JToggleButton))
				buttons.add((AbstractButton)k);
			if(k instanceof Container)
				collect((Container)k, text, buttons);
		}
	}

	String text()
	{
		synchronized(seen)
		{
			return String.join("\n", seen);
		}
	}

	@Override
	public void close()
	{
		running = false;
	}
}
