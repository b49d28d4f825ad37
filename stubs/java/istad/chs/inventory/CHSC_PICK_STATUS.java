// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_PICK_STATUS extends istad.sql.DBObject {

    public CHSC_PICK_STATUS() {
        super("CHSC_PICK_STATUS", "PICKSTATUSID");
    }

    // Columns of the row.
    public int getPickStatusID() {
        return getInt("PICKSTATUSID");
    }
}
