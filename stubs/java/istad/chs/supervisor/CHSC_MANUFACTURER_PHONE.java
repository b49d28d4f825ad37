// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_PHONE extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_PHONE() {
        super("CHSC_MANUFACTURER_PHONE", "ROWUID");
    }

    // Columns of the row.
    public String getKind() {
        return getString("KIND");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }
}
