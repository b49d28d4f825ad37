// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_STOCKINGPROGRAM extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_STOCKINGPROGRAM() {
        super("CHSC_MANUFACTURER_STOCKINGPROGRAM", "ROWUID");
    }

    // Columns of the row.
    public int getLeadTime() {
        return getInt("LEADTIME");
    }

    public void setLeadTime(int value) {
        set("LEADTIME", value);
    }

    public void setStockingProgram(String value) {
        set("STOCKINGPROGRAM", value);
    }
}
