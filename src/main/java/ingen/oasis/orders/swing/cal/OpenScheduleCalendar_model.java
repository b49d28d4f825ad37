/*
 * A calendar model that adds events for a requested day. The events are for purchase orders that
 * still have unshipped lines scheduled on that day. triggerOrders selects distinct parent DBID and
 * ID pairs from shipments of parent type 2 whose lines have date type 1, no ship date and a
 * schedule date on the requested year, month and day. It loads each PO through the PO factory and
 * adds one event per PO found. The event's user object holds the link the panel later launches.
 * trigger wraps this step, commits the context on success and only logs on failure.
 */
package ingen.oasis.orders.swing.cal;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;

public class OpenScheduleCalendar_model extends norian.calendar.SimpleModel {
    UserContext context;
    HashSet<String> hsMonth = new HashSet<>();
    Hashtable<String,String> hContact = new Hashtable<>();
    boolean bMeOnly = false;
    public OpenScheduleCalendar_model(UserContext context, String strParameters) {
        this.context = context;
        // The flag is set when ":ME ONLY" appears anywhere in the string, for example "month:ME
        // ONLY".
        bMeOnly = strParameters.contains(":ME ONLY");

    }
    /**
     * An exception is logged and swallowed, so the calendar gets no error, the commit is skipped,
     * and the day keeps only the events added before the failure.
     */
    public void trigger(int nYear, int nMonth, int nDay) {
        try {
            triggerOrders(nYear, nMonth, nDay);
            context.commit();
            return;
        } catch (Exception ex) {
            istad.util.Debug.log(ex);
        }
    }
    public void triggerOrders(int nYear, int nMonth, int nDay) throws SQLException {
        context.getAnyConnection();
        // Only year, month and date are set, so the time of day is left as whatever
        // Calendar.getInstance produced. The month argument is 1-based: nMonth 3 becomes
        // Calendar.MONTH 2, which is March.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, nYear);
        cal.set(Calendar.MONTH, nMonth-1);
        cal.set(Calendar.DATE, nDay);
        // In SQL the schedule date is matched through YEAR, MONTH and DAY, and these take the
        // 1-based month as given.
        String strQuery = "SELECT DISTINCT "
                + "s.ParentDBID, s.ParentID\n"
                + " FROM CHSC_SHIPMENT s, CHSC_SHIPMENTLINE sline \n"
                + " WHERE s.DBID = sline.DBID \n"
                + " AND s.ShipmentID = sline.ShipmentID \n"
                + " AND s.ParentType = 2\n"
                + " AND sline.DateType = 1\n"
                + " AND sline.DateShipped IS NULL \n"
                + " AND YEAR(sline.ScheduleDate) = "  + nYear + "\n"
                + " AND MONTH(sline.ScheduleDate) = " + nMonth + "\n"
                + " AND DAY(sline.ScheduleDate) = " + nDay + "\n";
        if (bMeOnly) {
            // This subquery counts POs that match the shipment's parent and have the current user,
            // passed through DBObject.quote, as CSR. A shipment is kept only if that count is
            // above zero.
            strQuery += " AND ( SELECT COUNT(*) "
                    + " FROM CHSC_PO po "
                    + " WHERE po.DBID = s.ParentDBID "
                    + " AND po.POID  = s.ParentID "
                    + " AND po.CSRUserID = " + DBObject.quote(context.getUserID())
                    + " ) > 0 ";

        }
        // try-with-resources closes the result set and the statement even if loading a PO throws.
        try (Statement stmt = context.getAnyConnection().createStatement();
             ResultSet rset = stmt.executeQuery(strQuery))
        {
            while (rset.next()) {
                String strDBID = rset.getString(1);
                int nPOID = rset.getInt(2);
                // Column 1 is the parent DBID and column 2 the PO ID. DISTINCT means a PO with
                // several matching lines yields only one event; a PO the factory cannot find is
                // skipped.
                istad.chs.orders.CHSC_PO po  = (istad.chs.orders.CHSC_PO_Factory.getInstance()).getPO(context, strDBID, nPOID);
                if (po != null) {
                    // Every event from this call is built from the same cal instance for the
                    // requested day.
                    norian.calendar.SimpleEvent ev = new norian.calendar.SimpleEvent(cal);
                    ev.setEventText("PO: " + po.getPONumber());
                    ev.setEventDetail("Schedule: " + po.getPONumber());
                    ev.setTooltip("Need schedule dates for lines on order");
                    ev.setUserObject(istad.chs.swing.OASISLink.createURL(po));
                    addEvent(ev) ;
                }
            }
        }
    }
}
