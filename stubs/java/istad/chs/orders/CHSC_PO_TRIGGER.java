// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_TRIGGER extends istad.sql.DBObject {

    // Finders.
    public static CHSC_PO_TRIGGER[] getPOTriggers(istad.chs.UserContext context, String dbid, int poid) {
        return rows(CHSC_PO_TRIGGER.class, "DBID=? AND POID=? ORDER BY ROWUID", dbid, poid);
    }
    /** The order the trigger fires for. */
    public istad.sql.DBObject getDBO() {
        return CHSC_PO_Factory.getInstance().getPO(getContext(), getString("DBID"), getInt("POID"));
    }

}
