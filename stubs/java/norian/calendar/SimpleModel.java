// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The events of a calendar. The panel asks for each day it shows; the first time a day is asked
 * for, trigger(year, month 1-12, day) lets the model add that day's events.
 */
public class SimpleModel {
	private final List<SimpleEvent> alEvents = new ArrayList<>();
	private final Set<String> hsTriggered = new HashSet<>();

	/** Adds the day's events; this model has none of its own. */
	public void trigger(int nYear, int nMonth, int nDay) {
	}

	public void addEvent(SimpleEvent ev) {
		alEvents.add(ev);
	}

	public List<SimpleEvent> getEvents(int nYear, int nMonth, int nDay) {
		if (hsTriggered.add(nYear + "-" + nMonth + "-" + nDay)) trigger(nYear, nMonth, nDay);
		List<SimpleEvent> al = new ArrayList<>();
		for (SimpleEvent ev : alEvents) {
			Calendar c = ev.getCalendar();
			if (c.get(Calendar.YEAR) == nYear && c.get(Calendar.MONTH) + 1 == nMonth && c.get(Calendar.DATE) == nDay) al.add(ev);
		}
		return al;
	}
}
