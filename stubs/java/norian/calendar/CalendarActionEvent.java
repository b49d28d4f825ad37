// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.awt.event.ActionEvent;

/** An action on a calendar event (command "Open" when the user opens it). */
public class CalendarActionEvent extends ActionEvent {
	private final SimpleEvent event;

	public CalendarActionEvent(Object source, String strCommand, SimpleEvent event) {
		super(source, ACTION_PERFORMED, strCommand);
		this.event = event;
	}

	public SimpleEvent getEvent() {
		return event;
	}
}
