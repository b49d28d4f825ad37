// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.util.Debug;
import java.awt.Component;
import javax.swing.JOptionPane;

/** Asks the user; when nobody can answer (see Message) the question counts as cancelled. */
public class Question {
	public static final int YES = 2;
	public static final int NO = 4;
	public static final int CANCEL = 8;

	/** The text of the chosen button, or null when the dialog was closed. */
	public static String question(Component cmp, String strTitle, String strText, String... astrButtons) {
		if (Message.noScreen()) {
			Debug.log("unanswered question: " + strTitle + ": " + strText);
			return null;
		}
		int n = JOptionPane.showOptionDialog(cmp, strText, strTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, astrButtons, astrButtons[0]);
		return n < 0 ? null : astrButtons[n];
	}

	/**
	 * Offers the buttons whose bits are set in nButtons (YES 2, NO 4, CANCEL 8) and returns the
	 * bit of the chosen one; closing the dialog counts as CANCEL.
	 */
	public static int question(Component cmp, String strTitle, String strText, int nButtons) {
		java.util.List<String> names = new java.util.ArrayList<>();
		java.util.List<Integer> bits = new java.util.ArrayList<>();
		if ((nButtons & YES) != 0) { names.add("Yes"); bits.add(YES); }
		if ((nButtons & NO) != 0) { names.add("No"); bits.add(NO); }
		if ((nButtons & CANCEL) != 0) { names.add("Cancel"); bits.add(CANCEL); }
		String str = question(cmp, strTitle, strText, names.toArray(new String[0]));
		return str == null ? CANCEL : bits.get(names.indexOf(str));
	}
}
