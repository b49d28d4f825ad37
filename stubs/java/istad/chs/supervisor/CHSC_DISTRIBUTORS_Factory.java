// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORS_Factory {
    private static final CHSC_DISTRIBUTORS_Factory instance = new CHSC_DISTRIBUTORS_Factory();

    public static CHSC_DISTRIBUTORS_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_DISTRIBUTORS getDistributor(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_DISTRIBUTORS.class, "DISTRIBUTORID=?", id);
    }
    public CHSC_DISTRIBUTORS getDistributorByDisplayID(istad.chs.UserContext context, String id) {
        return istad.sql.DBObject.row(CHSC_DISTRIBUTORS.class, "DISPLAYID=?", id);
    }
    public CHSC_DISTRIBUTORS[] getChildDistributors(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.rows(CHSC_DISTRIBUTORS.class, "PARENTDISTRIBUTORID=? ORDER BY DISTRIBUTORID", id);
    }
    public CHSC_DISTRIBUTORS[] getRelatedDistributors(istad.chs.UserContext context, String id) {
        return istad.sql.DBObject.rows(CHSC_DISTRIBUTORS.class, "(DISTRIBUTORID=? OR PARENTDISTRIBUTORID=? OR DISTRIBUTORID=(SELECT PARENTDISTRIBUTORID FROM CHSC_DISTRIBUTORS WHERE DISTRIBUTORID=?)) ORDER BY DISTRIBUTORID", id, id, id);
    }
    /** The customer's name, the ID when there is none. */
    public String getDistributorName(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_DISTRIBUTORS d = getDistributor(context, id);
        return d == null ? id : d.getString("DISTRIBUTORNAME");
    }

    public String getDistributorDisplayID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_DISTRIBUTORS d = getDistributor(context, id);
        return d == null ? id : d.getString("DISPLAYID");
    }

    /** The customers of the role created by the workgroup (any for -1) whose name starts with the text, the active ones when asked. */
    public CHSC_DISTRIBUTORS[] getDistributors(istad.chs.UserContext context, int territoryID, String role, String start, boolean activeOnly) {
        return istad.sql.DBObject.rows(CHSC_DISTRIBUTORS.class, "(?=-1 OR CREATETERRITORYID=?) AND (? IS NULL OR ROLE=?) AND (? IS NULL OR UPPER(DISTRIBUTORNAME) LIKE UPPER(?))"
                + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY DISTRIBUTORNAME", territoryID, territoryID, role, role, start, start + "%");
    }

}
