// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_TYPE extends istad.sql.DBObject {

    public CHSC_PO_TYPE() {
        super("CHSC_PO_TYPE", "ROWUID");
    }

    // Columns of the row.
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public int getOrderType() {
        return getInt("ORDERTYPE");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public boolean isEDI() {
        return getBoolean("EDI");
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setOrderType(int value) {
        set("ORDERTYPE", value);
    }
}
