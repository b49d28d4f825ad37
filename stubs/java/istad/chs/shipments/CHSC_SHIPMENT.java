// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENT extends istad.sql.DBDocument<CHSC_SHIPMENTLINE> {

    public CHSC_SHIPMENT() {
        super("CHSC_SHIPMENT", CHSC_SHIPMENTLINE.class, "DBID", "SHIPMENTID");
    }

    // Columns of the row.
    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getNotes() {
        return getString("NOTES");
    }

    public void setNotes(String value) {
        set("NOTES", value);
    }
}
