// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_PARTS_LIST extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_PARTS_LIST() {
        super("CHSC_MANUFACTURER_PARTS_LIST", "ROWUID");
    }

    // Columns of the row.
    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }
}
