// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_STATUS extends istad.sql.DBObject {

    public CHSC_PO_STATUS() {
        super("CHSC_PO_STATUS", "STATUSID");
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

    public void setName(String value) {
        set("NAME", value);
    }

    public void setStatusID(int value) {
        set("STATUSID", value);
    }
}
