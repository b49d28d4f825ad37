// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_REPRESENTATIVEWORKGROUP extends istad.sql.DBObject {

    public CHSC_REPRESENTATIVEWORKGROUP() {
        super("CHSC_REPRESENTATIVEWORKGROUP", "ROWUID");
    }

    // Finders.
    public static CHSC_REPRESENTATIVEWORKGROUP[] getForManufacturerWorkgroup(java.sql.Connection con, String mfgID, int territoryID) {
        return rows(con, CHSC_REPRESENTATIVEWORKGROUP.class, "MANUFACTURERID=? AND TERRITORYID=?", mfgID, territoryID);
    }

    // Columns of the row.
    public int getRepresentativeID() {
        return getInt("REPRESENTATIVEID");
    }
}
