// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORS_REPPED_BY extends istad.sql.DBObject {

    public CHSC_DISTRIBUTORS_REPPED_BY() {
        super("CHSC_DISTRIBUTORS_REPPED_BY", "ROWUID");
    }

    // Finders.
    public static CHSC_DISTRIBUTORS_REPPED_BY[] getForDistributor(java.sql.Connection con, String distID) {
        return rows(con, CHSC_DISTRIBUTORS_REPPED_BY.class, "DISTRIBUTORID=?", distID);
    }

    // Columns of the row.
    public int getTerritoryID() {
        return getInt("TERRITORYID");
    }
}
