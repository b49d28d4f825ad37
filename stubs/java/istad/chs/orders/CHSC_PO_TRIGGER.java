// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_TRIGGER extends istad.sql.DBObject {

    public CHSC_PO_TRIGGER() {
        super("CHSC_PO_TRIGGER", "ROWUID");
    }

    // Finders.
    public static CHSC_PO_TRIGGER[] getPOTriggers(istad.chs.UserContext context, String dbid, int poid) {
        CHSC_PO_TRIGGER[] a = rows(CHSC_PO_TRIGGER.class, "DBID=? AND POID=? ORDER BY ROWUID", dbid, poid);
        for (CHSC_PO_TRIGGER t : a)
            t.setContext(context);
        return a;
    }
    /** The order the trigger fires for: its target (the vendor order of a customer order). */
    public istad.sql.DBObject getDBO() {
        return CHSC_PO_Factory.getInstance().getPO(getContext(), getString("TARGETDBID"), getInt("TARGETPOID"));
    }

    public CHSC_PO_TRIGGER(CHSC_PO po, CHSC_PO target) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
        set("TARGETDBID", target.getDBID());
        set("TARGETPOID", target.getPOID());
    }

    // Columns of the row.
}
