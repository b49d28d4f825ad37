// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

/** Cell of a date and time. */
public class DateTimeEditor extends DateEditor {
	@Override
	protected String getPattern() {
		return "MM/dd/yyyy h:mm a";
	}
}
