// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_PARTS_LIST extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_PARTS_LIST() {
        super("CHSC_MANUFACTURER_PARTS_LIST", "ROWUID");
    }

    // Finders.
    public static CHSC_MANUFACTURER_PARTS_LIST getList(istad.chs.UserContext context, String dbid, String listID) {
        return row(CHSC_MANUFACTURER_PARTS_LIST.class, "DBID=? AND PARTSLISTIDN=?", dbid, listID);
    }
    /** The name of the price level (LEVEL1NAME ...). */
    public String getLevelName(int n) {
        return getString("LEVEL" + n + "NAME");
    }

    // Columns of the row.
    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }
}
