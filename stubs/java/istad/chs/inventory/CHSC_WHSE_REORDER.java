// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_REORDER extends istad.sql.DBObject {

    public CHSC_WHSE_REORDER() {
        super("CHSC_WHSE_REORDER", "ROWUID");
    }

    // Columns of the row.
    public String getOverstock() {
        return getString("OVERSTOCK");
    }

    public String getReorderAt() {
        return getString("REORDERAT");
    }

    public int getReorderTo() {
        return getInt("REORDERTO");
    }

    public String getReorderUnits() {
        return getString("REORDERUNITS");
    }
}
