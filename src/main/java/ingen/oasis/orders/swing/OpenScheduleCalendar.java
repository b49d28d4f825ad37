/*
 * A Swing panel that fills its centre with a calendar panel and opens a link when the user opens a
 * calendar event. The calendar panel is created in the constructor, so setData can only be called
 * after construction. setData picks the calendar's view from a prefix of the parameter string and
 * hands the same string to a new OpenScheduleCalendar_model, which fills the calendar with events.
 * An "Open" action reads the link stored as the event's user object, removes "attachment" from it
 * and passes it to OASISLink.launch; ShowTransaction does the same for a link fixed when the menu
 * item is built.
 */
package ingen.oasis.orders.swing;

import ingen.oasis.orders.swing.cal.OpenScheduleCalendar_model;

import istad.chs.UserContext;
import istad.util.StringExtras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPanel;

public class OpenScheduleCalendar extends JPanel {
    UserContext context;
    private norian.calendar.CalendarPanel calendar;

    public void setData(UserContext context, String strWhat) throws SQLException {
        this.context = context;
        // The three prefix checks are independent, so a string matching none of them leaves the
        // current view unchanged; for example "week:ME ONLY" selects the week view, and the model
        // then sees ":ME ONLY" in the same string.
        if (strWhat.startsWith("today"))   calendar.viewOneDay(true);
        if (strWhat.startsWith("week"))    calendar.viewWeek(true);
        if (strWhat.startsWith("month"))   calendar.viewMonth(true);
            calendar.setModel(new OpenScheduleCalendar_model(context, strWhat));

            calendar.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            // Only the "Open" command is handled; every other action command from
                            // the calendar is ignored.
                            if (e.getActionCommand().equals("Open")) {
                                calendarAction(e);
                            }
                        }
                    });
        }

    void calendarAction(ActionEvent ae) {
        // The casts rely on the calendar sending a CalendarActionEvent whose event is a
        // SimpleEvent carrying a String user object, which the model sets from
        // OASISLink.createURL.
        norian.calendar.CalendarActionEvent ce = (norian.calendar.CalendarActionEvent)ae;
        norian.calendar.SimpleEvent evt = (norian.calendar.SimpleEvent)ce.getEvent();
        String strURL = (String)evt.getUserObject();
        strURL = StringExtras.replace(strURL, "attachment", "");
        istad.chs.swing.OASISLink.launch(this, strURL);
    }

    /**
     * Menu item that listens to itself, so choosing it launches the link given at construction.
     */
    public class ShowTransaction extends javax.swing.JMenuItem implements ActionListener {
        String strURL;
        ShowTransaction(String strURL) {
            this.strURL = strURL;
            setText("Show transaction");
            addActionListener(this);
        }
        public void actionPerformed(ActionEvent e) {
            String str = StringExtras.replace(strURL, "attachment", "");
            istad.chs.swing.OASISLink.launch(this, str);
        }
    }
    /** Creates new form OpenScheduleCalendar */
    public OpenScheduleCalendar() {
        initComponents();
    }

       /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // The calendar panel exists from this point on, which setData depends on because it calls
      // the calendar without a null check.
      calendar = new norian.calendar.CalendarPanel();

      setLayout(new java.awt.BorderLayout());

      add(calendar, java.awt.BorderLayout.CENTER);

   }//GEN-END:initComponents

}
