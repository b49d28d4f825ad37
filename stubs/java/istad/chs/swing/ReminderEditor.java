// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_REMINDER;
import istad.swing.DateField;
import java.awt.Component;
import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.Calendar;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Sets a follow-up reminder on an attachment (a note or document of a transaction). */
public class ReminderEditor {
	/**
	 * Asks for the reminder's text and date (nDays from today) and saves it for the signed-in
	 * user; null when the user cancels.
	 */
	public static CHSC_REMINDER newReminder(Component cmp, IAttachment att, int nDays) throws SQLException {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, nDays);
		JTextField tfDescription = new JTextField(att.getDescription(), 30);
		JTextField tfNote = new JTextField(att.getNote(), 30);
		DateField dfDate = new DateField();
		dfDate.setValue(cal.getTime());
		JPanel pnl = new JPanel(new GridLayout(3, 2, 4, 4));
		pnl.add(new JLabel("Description:"));
		pnl.add(tfDescription);
		pnl.add(new JLabel("Note:"));
		pnl.add(tfNote);
		pnl.add(new JLabel("Remind on:"));
		pnl.add(dfDate);
		if (JOptionPane.showConfirmDialog(cmp, pnl, "Follow-up reminder", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		att.setDescription(tfDescription.getText());
		att.setNote(tfNote.getText());
		UserContext context = UserLogin.getContext();
		CHSC_REMINDER reminder = new CHSC_REMINDER();
		reminder.set("USERID", context.getUserID());
		reminder.set("DESCRIPTION", tfDescription.getText());
		reminder.set("NOTE", tfNote.getText());
		reminder.set("REMINDERDATE", dfDate.getDateValue());
		reminder.save(context.getAnyConnection());
		return reminder;
	}
}
