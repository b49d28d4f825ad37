/*
 * Copies shipment details onto a shipment line from whichever source is present: the shipment
 * selected in the transaction viewer, then the Frame clipboard if it holds an order-status
 * shipment. For the viewer shipment, the label string picks the date type and which fields are
 * copied. For the clipboard shipment, its own date type decides, and the clipboard is cleared
 * afterwards.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.o2o.IOrderStatusShipment;

import istad.chs.Frame;
import istad.chs.datatransfer.Shipment;
import istad.chs.datatransfer.TransactionViewer;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

public class DropShipment {
    public static void apply(String str, CHSC_SHIPMENTLINE line) {
        // A null label does nothing, even if a clipboard shipment is present.
        if (str != null) {        
			if (TransactionViewer.getSelected() instanceof Shipment) {
				Shipment ship = (Shipment)TransactionViewer.getSelected();			    
				apply(str, line, ship);
			}
			// Runs after the viewer branch, so when both sources are present the clipboard values
			// overwrite those from the viewer.
			if (Frame.getClip() instanceof IOrderStatusShipment) {
				IOrderStatusShipment ship = (IOrderStatusShipment)Frame.getClip();			    
				apply(str, line, ship);
			}
        }
    }
    static void apply(String str, CHSC_SHIPMENTLINE line, IOrderStatusShipment ship) {
		// Type 0 copies the date, quantity and sales order; type 1 adds the warehouse; type 2 also
		// adds SCAC and PRO number. Any other type leaves both the line and the clipboard
		// unchanged.
		switch (ship.getDateType().intValue()) {
			case 0 :
				line.setDateType(0);
				line.setDateShipped(ship.getDate());
			    if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
			    line.setMFGOrder(ship.getMFGSalesOrder());
			    Frame.setClip(null);
			break;
			case 1 :
				line.setDateType(1);
				line.setDateShipped(ship.getDate());
			    if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
			    line.setMFGOrder(ship.getMFGSalesOrder());
			    line.setMFGWHSEID(ship.getMFGWarehouseID());
			    Frame.setClip(null);
			break;
			case 2 :
				line.setDateType(2);
				line.setDateShipped(ship.getDate());
			    if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
			    line.setMFGOrder(ship.getMFGSalesOrder());
			    line.setMFGWHSEID(ship.getMFGWarehouseID());
			    line.setSCAC(ship.getSCAC());
			    line.setProNumber(ship.getPRONumber());
			    Frame.setClip(null);
			break;
		}
    }
  
    static void apply(String str, CHSC_SHIPMENTLINE line, Shipment ship) {
        // "Shipped on" sets type 2 with warehouse, SCAC and tracking number; "Scheduled to ship
        // on" sets type 1 with warehouse; any other label sets type 0 with only the date, quantity
        // and order. The quantity and warehouse are overwritten only when present.
        if (str.equals("Shipped on")) {
            line.setDateType(2);
            line.setDateShipped(ship.getDate());
            if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
            line.setMFGOrder(ship.getSONumber());
            if (ship.getWarehouse() != null) line.setMFGWHSEID(ship.getWarehouse().getWarehouseID());
            line.setSCAC(ship.getSCAC());
            line.setProNumber(ship.getTrackingNumber());
        } else if (str.equals("Scheduled to ship on")) {
            line.setDateType(1);
            line.setDateShipped(ship.getDate());
            if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
            line.setMFGOrder(ship.getSONumber());
            if (ship.getWarehouse() != null) line.setMFGWHSEID(ship.getWarehouse().getWarehouseID());
            
        } else {
            line.setDateType(0);
            line.setDateShipped(ship.getDate());
            if (ship.getQuantity() != null) line.setQuantityShipped(ship.getQuantity().intValue());
            line.setMFGOrder(ship.getSONumber());        
        }
    }
  

}
