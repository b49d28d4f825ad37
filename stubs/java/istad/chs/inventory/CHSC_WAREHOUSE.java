// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WAREHOUSE extends istad.sql.DBObject {

    public CHSC_WAREHOUSE() {
        super("CHSC_WAREHOUSE", "WAREHOUSEID");
    }

    // Finders.
    public static CHSC_WAREHOUSE[] getWarehouses(java.sql.Connection con, int kind) {
        return rows(con, CHSC_WAREHOUSE.class, "KIND=? ORDER BY WAREHOUSEID", kind);
    }
    /** The warehouse of the ID, the default one for null. */
    public static CHSC_WAREHOUSE getWarehouse(java.sql.Connection con, String id) {
        return id == null ? row(con, CHSC_WAREHOUSE.class, "ISDEFAULT='Y'") : row(con, CHSC_WAREHOUSE.class, "WAREHOUSEID=?", id);
    }

    // Columns of the row.
    public String getMailCity() {
        return getString("MAILCITY");
    }

    public String getMailCountry() {
        return getString("MAILCOUNTRY");
    }

    public String getMailCounty() {
        return getString("MAILCOUNTY");
    }

    public String getMailLine1() {
        return getString("MAILLINE1");
    }

    public String getMailLine2() {
        return getString("MAILLINE2");
    }

    public String getMailState() {
        return getString("MAILSTATE");
    }

    public String getMailZip() {
        return getString("MAILZIP");
    }

    public String getName() {
        return getString("NAME");
    }

    public String getWarehouseID() {
        return getString("WAREHOUSEID");
    }
}
