// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS_Factory {
    private static final CHSC_MANUFACTURERS_Factory instance = new CHSC_MANUFACTURERS_Factory();

    public static CHSC_MANUFACTURERS_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_MANUFACTURERS getManufacturer(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_MANUFACTURERS.class, "MANUFACTURERID=?", id);
    }
    public CHSC_MANUFACTURERS getManufacturerByDisplayID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_MANUFACTURERS.class, "DISPLAYID=?", id);
    }
    public CHSC_MANUFACTURERS getManufacturerByName(istad.chs.UserContext context, String name) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_MANUFACTURERS.class, "UPPER(MANUFACTURERNAME)=UPPER(?)", name);
    }
    public CHSC_MANUFACTURERS[] getChildManufacturers(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "PARENTMANUFACTURERID=? ORDER BY MANUFACTURERID", id);
    }
    public CHSC_MANUFACTURERS[] getBuySellOkManufacturers(istad.chs.UserContext context) {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "BUYSELLOK='Y' ORDER BY MANUFACTURERNAME");
    }
    public CHSC_MANUFACTURERS[] getAllManufacturerShowedOnTransactionLines(istad.chs.UserContext context) {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "COALESCE(INACTIVE,'N') <> 'Y' ORDER BY MANUFACTURERNAME");
    }
    /** The manufacturer, its parent and its children. */
    public java.util.ArrayList<CHSC_MANUFACTURERS> getRelatedManufacturers(istad.chs.UserContext context, String id) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class,
                "(MANUFACTURERID=? OR PARENTMANUFACTURERID=? OR MANUFACTURERID=(SELECT PARENTMANUFACTURERID FROM CHSC_MANUFACTURERS WHERE MANUFACTURERID=?)) ORDER BY MANUFACTURERID", id, id, id)));
    }

    /** The manufacturers, the active ones when asked. */
    public CHSC_MANUFACTURERS[] getManufacturers(istad.chs.UserContext context, boolean activeOnly) throws java.sql.SQLException {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, (activeOnly ? "COALESCE(INACTIVE,'N') <> 'Y'" : "1=1") + " ORDER BY MANUFACTURERNAME");
    }

    /** The manufacturers the agency sells for (RESELL), the active ones when asked. */
    public CHSC_MANUFACTURERS[] getResellManufacturers(istad.chs.UserContext context, boolean activeOnly) {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "RESELL='Y'" + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY MANUFACTURERNAME");
    }

    /** The manufacturers the workgroup represents (CHSC_REPRESENTATIVEWORKGROUP rows). */
    public CHSC_MANUFACTURERS[] getRepedManufacturers(istad.chs.UserContext context, boolean activeOnly, int territoryID) {
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "MANUFACTURERID IN (SELECT MANUFACTURERID FROM CHSC_REPRESENTATIVEWORKGROUP WHERE TERRITORYID=?)"
                + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY MANUFACTURERNAME", territoryID);
    }

    public CHSC_MANUFACTURERS getParentManufacturer(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_MANUFACTURERS m = getManufacturer(context, id);
        return m == null || m.getString("PARENTMANUFACTURERID") == null ? m : getManufacturer(context, m.getString("PARENTMANUFACTURERID"));
    }

    public CHSC_MANUFACTURERS getGrandParentManufacturer(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_MANUFACTURERS p = getParentManufacturer(context, id);
        return p == null ? null : getParentManufacturer(context, p.getManufacturerID());
    }

    /** The manufacturer's name, the ID when there is none. */
    public String getManufacturerName(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_MANUFACTURERS m = getManufacturer(context, id);
        return m == null ? id : m.getManufacturerName();
    }

    public String getManufacturerDisplayID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_MANUFACTURERS m = getManufacturer(context, id);
        return m == null ? id : m.getString("DISPLAYID");
    }

    /** Manufacturers of the workgroup (any for null) whose ID or name matches the pattern (* any text). */
    public CHSC_MANUFACTURERS[] getManufacturers(istad.chs.UserContext context, String territoryID, String pattern, boolean activeOnly) throws java.sql.SQLException {
        String p = pattern == null ? "%" : pattern.replace('*', '%').toUpperCase();
        return istad.sql.DBObject.rows(CHSC_MANUFACTURERS.class, "(UPPER(DISPLAYID) LIKE ? OR UPPER(MANUFACTURERNAME) LIKE ?)"
                + (territoryID == null ? "" : " AND MANUFACTURERID IN (SELECT MANUFACTURERID FROM CHSC_REPRESENTATIVEWORKGROUP WHERE TERRITORYID=" + istad.sql.DBObject.quote(territoryID) + ")")
                + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY MANUFACTURERNAME", p, p);
    }

}
