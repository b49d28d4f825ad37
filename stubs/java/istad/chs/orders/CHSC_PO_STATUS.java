// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_STATUS extends istad.sql.DBObject {

    public CHSC_PO_STATUS() {
        super("CHSC_PO_STATUS", "STATUSID");
    }

    // Finders.
    public static CHSC_PO_STATUS getByCode(java.sql.Connection con, int code) {
        return row(con, CHSC_PO_STATUS.class, "STATUSID=?", code);
    }

    public static CHSC_PO_STATUS getByName(java.sql.Connection con, String name) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)=UPPER(?)", name);
    }

    public static CHSC_PO_STATUS[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_PO_STATUS.class, "1=1 ORDER BY SORTORDER, STATUSID");
    }

    public static CHSC_PO_STATUS[] getAllOrderedById(java.sql.Connection con) {
        return rows(con, CHSC_PO_STATUS.class, "1=1 ORDER BY STATUSID");
    }

    public static CHSC_PO_STATUS getClosedStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='CLOSED'");
    }

    public static CHSC_PO_STATUS getInvoicedStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='INVOICED'");
    }

    public static CHSC_PO_STATUS getAcknowledgedStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='ACKNOWLEDGED'");
    }

    public static CHSC_PO_STATUS getScheduledStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='SCHEDULED'");
    }

    public static CHSC_PO_STATUS getShippedStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='SHIPPED'");
    }

    public static CHSC_PO_STATUS getHoldStatus(java.sql.Connection con) {
        return row(con, CHSC_PO_STATUS.class, "UPPER(NAME)='HOLD'");
    }

    public String toString() {
        return getName();
    }

    // Columns of the row.
    public String getName() {
        return getString("NAME");
    }

    public int getStatusID() {
        return getInt("STATUSID");
    }

    public boolean isClosed() {
        return getBoolean("CLOSED");
    }

    public boolean isHold() {
        return getBoolean("HOLD");
    }

    public boolean isInvoiced() {
        return getBoolean("INVOICED");
    }

    public boolean isNewStatus() {
        return getBoolean("NEWSTATUS");
    }

    public void setClosed(String value) {
        set("CLOSED", value);
    }

    public void setHoldForRelease(String value) {
        set("HOLDFORRELEASE", value);
    }

    public void setName(String value) {
        set("NAME", value);
    }

    public void setReadOnly(String value) {
        set("READONLY", value);
    }

    public void setStatusID(int value) {
        set("STATUSID", value);
    }

    public void setTriggerOnAcknowledge(String value) {
        set("TRIGGERONACKNOWLEDGE", value);
    }

    public void setTriggerOnInvoice(String value) {
        set("TRIGGERONINVOICE", value);
    }

    public void setTriggerOnScheduled(String value) {
        set("TRIGGERONSCHEDULED", value);
    }

    public void setTriggerOnShip(String value) {
        set("TRIGGERONSHIP", value);
    }
}
