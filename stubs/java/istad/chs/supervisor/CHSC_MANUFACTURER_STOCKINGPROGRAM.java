// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_STOCKINGPROGRAM extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_STOCKINGPROGRAM() {
        super("CHSC_MANUFACTURER_STOCKINGPROGRAM", "ROWUID");
    }

    // Finders.
    public static CHSC_MANUFACTURER_STOCKINGPROGRAM getForManufacturerStockingType(java.sql.Connection con, String mfgID, String stock) {
        return row(con, CHSC_MANUFACTURER_STOCKINGPROGRAM.class, "MANUFACTURERID=? AND STOCKINGTYPE=?", mfgID, stock);
    }

    public CHSC_MANUFACTURER_STOCKINGPROGRAM(String mfgID) {
        this();
        set("MANUFACTURERID", mfgID);
    }

    // Columns of the row.
    public int getLeadTime() {
        return getInt("LEADTIME");
    }

    public boolean isDirty() {
        return getBoolean("DIRTY");
    }

    public void setLeadTime(int value) {
        set("LEADTIME", value);
    }

    public void setStockingProgram(String value) {
        set("STOCKINGPROGRAM", value);
    }
}
