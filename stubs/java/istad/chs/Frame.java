// Stand-in for the host platform, written from its callers.
package istad.chs;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;

/** A main window of the program (an editor); open ones are found by their frame ID. */
public class Frame extends JFrame {
	private static final List<Frame> frames = new ArrayList<>();
	private static Object clip;

	public Frame() {
		synchronized (frames) {
			frames.add(this);
		}
	}

	/** Names what the window shows, so it is opened only once; null for no name. */
	public String getFrameID() {
		return null;
	}

	@Override
	public void dispose() {
		synchronized (frames) {
			frames.remove(this);
		}
		super.dispose();
	}

	/** The open window with that frame ID, or null. */
	public static Frame getFrameByID(String strID) {
		if (strID == null)
			return null;
		synchronized (frames) {
			for (Frame f : frames)
				if (f.isDisplayable() && strID.equals(f.getFrameID()))
					return f;
		}
		return null;
	}

	/** Shows this window, or, when one with the same frame ID is open, brings that one up instead. */
	public void setVisibleIfUnique() {
		Frame other = getFrameByID(getFrameID());
		if (other != null && other != this) {
			other.toFront();
			dispose();
		} else {
			setVisible(true);
		}
	}

	/** A window to parent dialogs on: the active one, else any visible frame; null when none shows. */
	public static JFrame getAFrame() {
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (w instanceof JFrame)
			return (JFrame) w;
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof JFrame && f.isVisible())
				return (JFrame) f;
		return null;
	}

	public static void setWaitCursor() {
		setCursorAll(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor() {
		setCursorAll(Cursor.getDefaultCursor());
	}

	private static void setCursorAll(Cursor c) {
		for (Window w : Window.getWindows())
			if (w.isVisible())
				w.setCursor(c);
	}

	/** The program's own clipboard for objects dragged or copied between windows. */
	public static Object getClip() {
		return clip;
	}

	public static void setClip(Object o) {
		clip = o;
	}
}
