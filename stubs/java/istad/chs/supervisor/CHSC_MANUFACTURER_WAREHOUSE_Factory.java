// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_WAREHOUSE_Factory {
    private static final CHSC_MANUFACTURER_WAREHOUSE_Factory instance = new CHSC_MANUFACTURER_WAREHOUSE_Factory();

    public static CHSC_MANUFACTURER_WAREHOUSE_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_MANUFACTURER_WAREHOUSE[] getManufacturerWarehouses(java.sql.Connection con, String mfgID) {
        return istad.sql.DBObject.rows(con, CHSC_MANUFACTURER_WAREHOUSE.class, "MANUFACTURERID=? ORDER BY MFGWHSEID", mfgID);
    }
    public CHSC_MANUFACTURER_WAREHOUSE getManufacturerWarehouse(java.sql.Connection con, String mfgID, String id) {
        return istad.sql.DBObject.row(con, CHSC_MANUFACTURER_WAREHOUSE.class, "MANUFACTURERID=? AND MFGWHSEID=?", mfgID, id);
    }
    public CHSC_MANUFACTURER_WAREHOUSE[] getWarehouses(istad.chs.UserContext context, String mfgID, String pattern) {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURER_WAREHOUSE.class, "MANUFACTURERID=? AND (MFGWHSEID LIKE ? OR UPPER(DESCRIPTION) LIKE UPPER(?)) ORDER BY MFGWHSEID", mfgID, pattern.replace('*', '%'), pattern.replace('*', '%'));
    }

}
