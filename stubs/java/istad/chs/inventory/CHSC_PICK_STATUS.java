// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_PICK_STATUS extends istad.sql.DBObject {

    public CHSC_PICK_STATUS() {
        super("CHSC_PICK_STATUS", "PICKSTATUSID");
    }

    // Finders.
    public static CHSC_PICK_STATUS getCompleteStatus(java.sql.Connection con) {
        return row(con, CHSC_PICK_STATUS.class, "UPPER(NAME)='COMPLETE'");
    }

    // Columns of the row.
    public int getPickStatusID() {
        return getInt("PICKSTATUSID");
    }
}
