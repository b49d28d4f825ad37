// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_STATUS extends istad.sql.DBObject {

    public CHSC_INVOICE_STATUS() {
        super("CHSC_INVOICE_STATUS", "STATUSID");
    }

    // Columns of the row.
    public String getName() {
        return getString("NAME");
    }

    public int getStatusID() {
        return getInt("STATUSID");
    }

    public void setName(String value) {
        set("NAME", value);
    }

    public void setStatusID(int value) {
        set("STATUSID", value);
    }
}
