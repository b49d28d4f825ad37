// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows a day, a week or a month of a SimpleModel's events; opening an event fires "Open". */
public class CalendarPanel extends JPanel {
	private SimpleModel model = new SimpleModel();
	private final List<ActionListener> alListeners = new ArrayList<>();
	private int nDays = 1;
	private final JPanel pnlDays = new JPanel();

	public CalendarPanel() {
		super(new BorderLayout());
		add(pnlDays, BorderLayout.CENTER);
	}

	public void setModel(SimpleModel model) {
		this.model = model;
		refresh();
	}

	public void addActionListener(ActionListener l) {
		alListeners.add(l);
	}

	public void viewOneDay(boolean b) { if (b) { nDays = 1; refresh(); } }
	public void viewWeek(boolean b) { if (b) { nDays = 7; refresh(); } }
	public void viewMonth(boolean b) { if (b) { nDays = 31; refresh(); } }

	/** Lays out the days from today (the week from Sunday, the month from the 1st). */
	private void refresh() {
		pnlDays.removeAll();
		Calendar cal = Calendar.getInstance();
		if (nDays == 7) cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		int nCount = nDays;
		if (nDays == 31) {
			cal.set(Calendar.DATE, 1);
			nCount = cal.getActualMaximum(Calendar.DATE);
		}
		pnlDays.setLayout(new GridLayout(0, Math.min(nCount, 7)));
		for (int n = 0; n < nCount; n++) {
			JPanel pnlDay = new JPanel();
			pnlDay.setLayout(new BoxLayout(pnlDay, BoxLayout.Y_AXIS));
			pnlDay.setBorder(BorderFactory.createEtchedBorder());
			pnlDay.add(new JLabel(new SimpleDateFormat("EEE MM/dd").format(cal.getTime())));
			for (SimpleEvent ev : model.getEvents(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))) {
				JButton cmd = new JButton(ev.getEventText());
				cmd.setToolTipText(ev.getTooltip() != null ? ev.getTooltip() : ev.getEventDetail());
				cmd.addActionListener(e -> {
					CalendarActionEvent ce = new CalendarActionEvent(this, "Open", ev);
					for (ActionListener l : new ArrayList<>(alListeners)) l.actionPerformed(ce);
				});
				pnlDay.add(cmd);
			}
			pnlDays.add(pnlDay);
			cal.add(Calendar.DATE, 1);
		}
		revalidate();
		repaint();
	}
}
