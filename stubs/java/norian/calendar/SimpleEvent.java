// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.util.Calendar;

/** An event on a day of the calendar, with text, detail, tooltip and an object of the caller's. */
public class SimpleEvent {
	private final Calendar cal;
	private String strText, strDetail, strTooltip;
	private Object userObject;

	public SimpleEvent(Calendar cal) {
		this.cal = (Calendar) cal.clone();
	}

	public Calendar getCalendar() { return cal; }
	public void setEventText(String str) { strText = str; }
	public String getEventText() { return strText; }
	public void setEventDetail(String str) { strDetail = str; }
	public String getEventDetail() { return strDetail; }
	public void setTooltip(String str) { strTooltip = str; }
	public String getTooltip() { return strTooltip; }
	public void setUserObject(Object o) { userObject = o; }
	public Object getUserObject() { return userObject; }
}
