// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORACCOUNTS extends istad.sql.DBObject {

    public CHSC_DISTRIBUTORACCOUNTS() {
        super("CHSC_DISTRIBUTORACCOUNTS", "ROWUID");
    }

    // Finders.
    public static CHSC_DISTRIBUTORACCOUNTS getAccount(istad.chs.UserContext context, String distID, String mfgID) {
        return row(CHSC_DISTRIBUTORACCOUNTS.class, "DISTRIBUTORID=? AND MANUFACTURERID=?", distID, mfgID);
    }

    // Columns of the row.
    public String getProgramName() {
        return getString("PROGRAMNAME");
    }

    public String getTermText() {
        return getString("TERMTEXT");
    }
}
