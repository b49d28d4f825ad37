// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENT_Factory {
    private static final CHSC_SHIPMENT_Factory instance = new CHSC_SHIPMENT_Factory();

    public static CHSC_SHIPMENT_Factory getInstance() {
        return instance;
    }

    /** From and where of the shipment lines (s) of orders' shipments (h); the query adds which order (h.PARENTDBID, h.PARENTID). */
    public static final String ORDER_SHIPMENT_LINES = "CHSC_SHIPMENTLINE s JOIN CHSC_SHIPMENT h ON h.DBID = s.DBID AND h.SHIPMENTID = s.SHIPMENTID WHERE h.PARENTTYPE = 2";

    // Finders.
    public CHSC_SHIPMENT[] getMatchingRows(istad.chs.UserContext context, int parentType, String parentDBID, int parentID) throws java.sql.SQLException {
        return istad.sql.DBObject.rows(CHSC_SHIPMENT.class, "PARENTTYPE=? AND PARENTDBID=? AND PARENTID=? ORDER BY SHIPMENTID", parentType, parentDBID, parentID);
    }
    /** A new shipment of the order. */
    public CHSC_SHIPMENT newCHSC_SHIPMENT(istad.chs.UserContext context, istad.chs.orders.CHSC_PO po) {
        CHSC_SHIPMENT s = new CHSC_SHIPMENT();
        s.setContext(context);
        s.set("DBID", istad.sql.DB.getDBID());
        s.set("PARENTTYPE", 2);
        s.set("PARENTDBID", po.getDBID());
        s.set("PARENTID", po.getPOID());
        s.set("MANUFACTURERID", po.getManufacturerID());
        return s;
    }

}
