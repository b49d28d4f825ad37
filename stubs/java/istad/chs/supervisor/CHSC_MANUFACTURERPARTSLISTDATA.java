// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERPARTSLISTDATA extends istad.sql.DBObject {

    public CHSC_MANUFACTURERPARTSLISTDATA() {
        super("CHSC_MANUFACTURERPARTSLISTDATA", "ROWUID");
    }

    // Finders.
    /** The parts of the manufacturer with the part number. */
    public static java.util.ArrayList<CHSC_MANUFACTURERPARTSLISTDATA> getPartBySKU(istad.chs.UserContext context, String mfgID, String sku) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(rows(CHSC_MANUFACTURERPARTSLISTDATA.class, "MANUFACTURERID=? AND PARTNUMBER=?", mfgID, sku)));
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getPartsListIDN() {
        return getString("PARTSLISTIDN");
    }
}
