// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_PHONE extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_PHONE() {
        super("CHSC_MANUFACTURER_PHONE", "ROWUID");
    }

    // Finders.
    /** The manufacturer's phone entries of the kind (a LIKE pattern, e.g. "WWW%"). */
    public static CHSC_MANUFACTURER_PHONE[] getManufacturerPhoneByKind(java.sql.Connection con, CHSC_MANUFACTURERS mfg, String kind) {
        return mfg == null ? new CHSC_MANUFACTURER_PHONE[0] : rows(con, CHSC_MANUFACTURER_PHONE.class, "MANUFACTURERID=? AND KIND LIKE ? ORDER BY ROWUID", mfg.getManufacturerID(), kind);
    }

    // Columns of the row.
    public String getKind() {
        return getString("KIND");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }
}
