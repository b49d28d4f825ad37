// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS_PO_TYPE extends istad.sql.DBObject {

    public CHSC_MANUFACTURERS_PO_TYPE() {
        super("CHSC_MANUFACTURERS_PO_TYPE", "ROWUID");
    }

    // Finders.
    public static CHSC_MANUFACTURERS_PO_TYPE getForManufacturerPOType(java.sql.Connection con, String mfgID, int orderType) {
        return row(con, CHSC_MANUFACTURERS_PO_TYPE.class, "MANUFACTURERID=? AND ORDERTYPE=?", mfgID, orderType);
    }

    public CHSC_MANUFACTURERS_PO_TYPE(String mfgID) {
        this();
        set("MANUFACTURERID", mfgID);
    }

    // Columns of the row.
    public int getLeadTime() {
        return getInt("LEADTIME");
    }

    /** Marked dirty, or changed (or made) since it was read. */
    public boolean isDirty() {
        return getBoolean("DIRTY") || isModified();
    }

    public void setLeadTime(int value) {
        set("LEADTIME", value);
    }

    public void setOrderType(int value) {
        set("ORDERTYPE", value);
    }
}
