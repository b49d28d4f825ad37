// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS_PO_TYPE extends istad.sql.DBObject {

    public CHSC_MANUFACTURERS_PO_TYPE() {
        super("CHSC_MANUFACTURERS_PO_TYPE", "ROWUID");
    }

    // Columns of the row.
    public int getLeadTime() {
        return getInt("LEADTIME");
    }

    public void setLeadTime(int value) {
        set("LEADTIME", value);
    }

    public void setOrderType(int value) {
        set("ORDERTYPE", value);
    }
}
