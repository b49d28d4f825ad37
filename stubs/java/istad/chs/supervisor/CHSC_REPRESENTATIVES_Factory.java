// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_REPRESENTATIVES_Factory {
    private static final CHSC_REPRESENTATIVES_Factory instance = new CHSC_REPRESENTATIVES_Factory();

    public static CHSC_REPRESENTATIVES_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_REPRESENTATIVES getRepresentative(istad.chs.UserContext context, int id) {
        return istad.sql.DBObject.row(CHSC_REPRESENTATIVES.class, "REPRESENTATIVEID=?", String.valueOf(id));
    }
    public CHSC_REPRESENTATIVES getRepresentative(istad.chs.UserContext context, String id) {
        return istad.sql.DBObject.row(CHSC_REPRESENTATIVES.class, "REPRESENTATIVEID=?", id);
    }
    /** The agencies of the order's commission opportunities. */
    public CHSC_REPRESENTATIVES[] getRepresentatives(istad.chs.orders.CHSC_PO po) {
        return istad.sql.DBObject.rows(CHSC_REPRESENTATIVES.class, "REPRESENTATIVEID IN (SELECT OTHERAGENCY FROM CHSC_PO_COMMISSIONOPPORTUNITY WHERE DBID=? AND POID=?)", po.getDBID(), po.getPOID());
    }

    /** The agencies (the active ones when asked). */
    public CHSC_REPRESENTATIVES[] getRepresentatives(istad.chs.UserContext context, boolean activeOnly) {
        return istad.sql.DBObject.rows(CHSC_REPRESENTATIVES.class, (activeOnly ? "COALESCE(INACTIVE,'N') <> 'Y'" : "1=1") + " ORDER BY NAME");
    }

}
