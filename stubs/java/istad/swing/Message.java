// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.chs.DBLogin;
import istad.util.Debug;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Tells the user something in a dialog. Without a screen, in web mode, or while no window of the
 * program shows (e.g. a web API run), the message goes to the log instead.
 */
public class Message {
	/** Whether nobody can be shown a dialog now. */
	public static boolean noScreen() {
		if (GraphicsEnvironment.isHeadless() || DBLogin.isWEB())
			return true;
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing())
				return false;
		return true;
	}

	public static void msg(Component cmp, String strTitle, String strText) {
		if (noScreen()) {
			Debug.log(strTitle + ": " + strText);
			return;
		}
		JOptionPane.showMessageDialog(cmp, strText, strTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Shows the error; its stack trace goes to the log. */
	public static void msg(Component cmp, String strTitle, Throwable ex) {
		Debug.log(strTitle);
		Debug.log(ex);
		if (noScreen())
			return;
		String str = ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage();
		JOptionPane.showMessageDialog(cmp, str, strTitle, JOptionPane.ERROR_MESSAGE);
	}

	/** Shows the message once the event queue is free. */
	public static void msgLater(Component cmp, String strTitle, String strText) {
		SwingUtilities.invokeLater(() -> msg(cmp, strTitle, strText));
	}
}
