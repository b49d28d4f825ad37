// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_INVENTORY extends istad.sql.DBObject {

    public CHSC_WHSE_INVENTORY() {
        super("CHSC_WHSE_INVENTORY", "ROWUID");
    }

    // Finders.
    /** On hand less what open pick lines of the part hold in the warehouse. */
    public int getRealCountOnHand(java.sql.Connection con) {
        return getRealCountOnHand(con, null);
    }

    /** The same, not counting the given pick line. */
    public int getRealCountOnHand(java.sql.Connection con, CHSC_WHSE_PICKLINE except) {
        try {
            int held = istad.sql.SQL.getInt(con, "SELECT COALESCE(SUM(l.NEEDEDCOUNT),0) FROM CHSC_WHSE_PICKLINE l JOIN CHSC_WHSE_PICK p ON p.DBID = l.DBID AND p.PICKID = l.PICKID"
                    + " WHERE l.WAREHOUSEID=? AND l.MANUFACTURERID=? AND l.PARTNUMBER=? AND COALESCE(p.COMPLETE,'N') <> 'Y' AND NOT (l.DBID=? AND l.PICKID=? AND l.LINEUID=?)",
                    getString("WAREHOUSEID"), getString("MANUFACTURERID"), getString("PARTNUMBER"),
                    except == null ? "" : except.getString("DBID"), except == null ? -1 : except.getInt("PICKID"), except == null ? -1 : except.getInt("LINEUID"));
            return getInt("ONHAND") - Math.max(0, held);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // Columns of the row.
}
