// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** Asks for a day. */
public class TimeframeComboPickDay {
	/** The day picked; the given date when cancelled. */
	public static Date activate(Component cmp, Date date) {
		JSpinner sp = new JSpinner(new SpinnerDateModel(date == null ? new Date() : date, null, null, Calendar.DAY_OF_MONTH));
		sp.setEditor(new JSpinner.DateEditor(sp, "MM/dd/yyyy"));
		if (JOptionPane.showConfirmDialog(cmp, sp, "Pick a day", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return date;
		return (Date) sp.getValue();
	}
}
