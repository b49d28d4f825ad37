// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.chs.DBLogin;
import istad.util.Debug;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Tells the user something in a dialog; without a screen (web mode) the message goes to the log. */
public class Message {
	static boolean noScreen() {
		return GraphicsEnvironment.isHeadless() || DBLogin.isWEB();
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
