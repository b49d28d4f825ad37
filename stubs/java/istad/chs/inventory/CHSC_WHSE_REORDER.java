// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_REORDER extends istad.sql.DBObject {

    public CHSC_WHSE_REORDER() {
        super("CHSC_WHSE_REORDER", "ROWUID");
    }



    // Finders.
    /** The reorder point of the part in the warehouse, 0 when none is set. */
    public static int getReorderPoint(java.sql.Connection con, String whse, String mfgID, String part) {
        CHSC_WHSE_REORDER r = row(con, CHSC_WHSE_REORDER.class, "WAREHOUSEID=? AND MANUFACTURERID=? AND PARTNUMBER=?", whse, mfgID, part);
        return r == null ? 0 : r.getInt("REORDERPOINT");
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
