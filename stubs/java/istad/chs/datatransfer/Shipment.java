// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import java.math.BigDecimal;
import java.util.Date;

/** A shipment reported by a manufacturer. */
public class Shipment extends Transaction {

    /** The warehouse a shipment leaves from. */
    public static class Warehouse extends Transaction {
        public Warehouse(String id) {
            super("Warehouse");
            put("WarehouseID", id);
        }

        public String getWarehouseID() {
            return (String) field("WarehouseID");
        }
    }

    public Shipment(Date date, BigDecimal quantity, String soNumber, String warehouseID, String scac, String trackingNumber) {
        super("Shipment");
        put("Date", date);
        put("Quantity", quantity);
        put("SONumber", soNumber);
        put("WarehouseID", warehouseID);
        put("SCAC", scac);
        put("TrackingNumber", trackingNumber);
    }

    /** Whether dropped text is one of the shipment labels (Shipped on, Scheduled to ship on, Acknowledged). */
    public static boolean isShipmentDrop(String text) {
        return "Shipped on".equals(text) || "Scheduled to ship on".equals(text) || "Acknowledged".equals(text);
    }

    public Date getDate() {
        return (Date) field("Date");
    }

    public BigDecimal getQuantity() {
        return (BigDecimal) field("Quantity");
    }

    public String getSONumber() {
        return (String) field("SONumber");
    }

    public Warehouse getWarehouse() {
        return field("WarehouseID") == null ? null : new Warehouse((String) field("WarehouseID"));
    }

    public String getSCAC() {
        return (String) field("SCAC");
    }

    public String getTrackingNumber() {
        return (String) field("TrackingNumber");
    }
}
