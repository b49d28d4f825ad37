// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_REORDER extends istad.sql.DBObject {

    public CHSC_WHSE_REORDER() {
        super("CHSC_WHSE_REORDER", "ROWUID");
    }

    // Finders.
    /** The reorder point of the part in the warehouse, or null. */
    public static CHSC_WHSE_REORDER getReorderPoint(java.sql.Connection con, String whse, String mfgID, String part) {
        return row(con, CHSC_WHSE_REORDER.class, "WAREHOUSEID=? AND MANUFACTURERID=? AND PARTNUMBER=?", whse, mfgID, part);
    }

    private int count(java.sql.Connection con, String column) {
        try {
            return Math.max(0, istad.sql.SQL.getInt(con, "SELECT COALESCE(SUM(" + column + "),0) FROM CHSC_WHSE_INVENTORY WHERE WAREHOUSEID=? AND MANUFACTURERID=? AND PARTNUMBER=?",
                    getString("WAREHOUSEID"), getString("MANUFACTURERID"), getString("PARTNUMBER")));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getCountOnHand(java.sql.Connection con) {
        return count(con, "ONHAND");
    }

    public int getCountOnReserve(java.sql.Connection con) {
        return count(con, "ONRESERVE");
    }

    // Columns of the row.
    public int getOverstock() {
        return getInt("OVERSTOCK");
    }

    public int getReorderAt() {
        return getInt("REORDERAT");
    }

    public int getReorderTo() {
        return getInt("REORDERTO");
    }

    public int getReorderUnits() {
        return getInt("REORDERUNITS");
    }
}
