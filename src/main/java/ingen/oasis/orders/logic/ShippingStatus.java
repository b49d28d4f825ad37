package ingen.oasis.orders.logic;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.sql.SQLException;

/**
 * A primitive capability to answer two questions:
 * 1) is there a schedule for this P.O
 * 2) is there a shipping for this P.O. 
 */
public class ShippingStatus {

	/**
	 * Transaction set whose rows every status question walks; row, split and shipment lists are
	 * iterated without null checks except in isClosed().
	 */
	ITransactionSet ts;
	
	public ShippingStatus(UserContext context, CHSC_PO po) throws SQLException {
		ts = TransactionSet_Factory.getInstance().getTransactionSet(null, context, po);
	}
	
	public ShippingStatus(ITransactionSet ts) {
		this.ts = ts;
	}

	/**
	 * True as soon as one row is open; a set with no rows is not open.
	 */
	public boolean isOpen() {
		boolean bOpen = false;	// one or more items on this P.O. are open.
		
		for(ITransactionSetRow row : this.ts.getRows()) {
			if (isOpen(row)) {
				bOpen = true;
				break;
			}
		}
		return bOpen;
	}
	
	/**
	 * A row with splits is judged only by its splits and its own shipments are ignored. A leaf row
	 * is open when it has no shipment lines at all, or any line whose date type is not 2.
	 */
	boolean isOpen(ITransactionSetRow row) {
		boolean bOpen = false;

		if (row.getSplits().isEmpty() == false) {
			for(ITransactionSetRow split : row.getSplits()) {
				if (isOpen(split)) {
					bOpen = true;
					break;
				}
			} // end each split row
		} else {
			if (row.getShipments().isEmpty() == false) {
				for(CHSC_SHIPMENTLINE ship : row.getShipments()) {
					// date type 2 is a released shipping.
					if (ship.getDateType() != 2) {
						bOpen = true;
						break;
					}
				} // end each shipping Line
			} else {
				// shipment is open, so return positive.
				bOpen = true;
			}
		} // end if no splits.
		return bOpen;
	}


	public boolean hasShipments() {
		boolean bHasShipments = false;	// one or more items on this P.O. have shipments.
		
		for(ITransactionSetRow row : this.ts.getRows()) {
			if (hasShipments(row)) {
				bHasShipments = true;
				break;
			}
		}
		return bHasShipments;
	}
	
	/**
	 * Only released lines (date type 2) count; a row holding only scheduled lines (type 1) has no
	 * shipments.
	 */
	boolean hasShipments(ITransactionSetRow row) {
		boolean bHasShipments = false;

		if (row.getSplits().isEmpty() == false) {
			for(ITransactionSetRow split : row.getSplits()) {
				if (hasShipments(split)) {
					bHasShipments = true;
					break;
				}
			} // end each split row
		} else {
			for(CHSC_SHIPMENTLINE ship : row.getShipments()) {
				if (ship.getDateType() == 2) {
					bHasShipments = true;
					break;
				}
			} // end each shipping Line
		} // end if no splits.
		return bHasShipments;
	}

	public boolean hasSchedules() {
		boolean bHasSchedules = false;	// one or more items on this P.O. have schedules.
		
		for(ITransactionSetRow row : this.ts.getRows()) {
			if (hasSchedules(row)) {
				bHasSchedules = true;
				break;
			}
		}
		return bHasSchedules;
	}
	
	boolean hasSchedules(ITransactionSetRow row) {
		boolean bHasSchedules = false;

		if (row.getSplits().isEmpty() == false) {
			for(ITransactionSetRow split : row.getSplits()) {
				if (hasSchedules(split)) {
					bHasSchedules = true;
					break;
				}
			} // end each split row
		} else {
			for(CHSC_SHIPMENTLINE ship : row.getShipments()) {
				// date type 1 is a scheduled shipping.
				if (ship.getDateType() == 1) {
					bHasSchedules = true;
					break;
				}
			} // end each shipping Line
		} // end if no splits.
		return bHasSchedules;
	}

	/**
	 * A null or empty row list counts as closed.
	 */
	public boolean isClosed() {
		boolean bClosed = true;

		if (this.ts.getRows() != null) {
			for(ITransactionSetRow row : this.ts.getRows()) {
				if (isClosed(row) == false) {
					bClosed = false;
					break;
				}
			}
		}
		return bClosed;
	}
	
	/**
	 * A leaf row that is not shipable, or is cancelled, is closed whatever its shipments.
	 * Otherwise it needs at least one shipment line, and every line must be date type 2.
	 */
	boolean isClosed(ITransactionSetRow row) {
		boolean bClosed = true;
		
		if (row.getSplits().isEmpty() == false) {
			for(ITransactionSetRow split : row.getSplits()) {
				if (isClosed(split) == true) {
					bClosed = true; // line is closed so keep going.
				} else {
					bClosed = false;  // line is open and we can stop.
					break;
				}
			} // end each split row
		} else if (row.isShipable() && row.isCancelled() == false) {
			if (row.getShipments().isEmpty() == false) {
				for(CHSC_SHIPMENTLINE ship : row.getShipments()) {
					if (ship.getDateType() == 2) {
						// a released shipping.
						bClosed = true;
					} else {
						bClosed = false;  // line is open and we can stop now.
						break;
					}
				} // end each shipping Line
			} else {
				bClosed = false;  // line is open and we can stop now.
			}
		} // end if not shipable.
		return bClosed;
	}

	
	/**
	 * The order of checks sets precedence: a closed order reads "Closed" even with shipments, and
	 * "Has Shipments" wins over "Has Schedules".
	 */
	public String getTextStatus() {
		String status;
		if (isClosed()) {
			status = "Closed";
		} else if (hasShipments()) {
			status = "Has Shipments";
		} else if (hasSchedules()) {
			status = "Has Schedules";
		} else {
			status = "Open";
		}
		return status;
	}
	
	/**
	 * Returns a fraction, not a percent: 40 ordered with 10 shipped on type 2 lines gives 0.25.
	 * For a split row only the splits' quantities are added, never the parent's.
	 */
	public double getPercentShipped() {
		double nOrdered = 0; 
		double nShipQuantity = 0;
				
		for(ITransactionSetRow row : ts.getRows()) {
			if (row.getSplits() != null && row.getSplits().isEmpty() == false) {
				// this is not a valid shipping line.
				for(ITransactionSetRow rowSplit : row.getSplits()) {
					nOrdered += rowSplit.getQuantity();
					for(CHSC_SHIPMENTLINE line : rowSplit.getShipments()) {
						if (line.getDateType() == 2) {
							nShipQuantity += line.getQuantityShipped(); 
						}
					}
				}
			} else {
				nOrdered += row.getQuantity();
				for(CHSC_SHIPMENTLINE line : row.getShipments()) {
					if (line.getDateType() == 2) {
						nShipQuantity += line.getQuantityShipped(); 
					}
				}
			}
		}
		// No rows or zero ordered quantity yields 0 instead of dividing by zero.
		if (nOrdered == 0) {
			return 0;
		} else {
			return nShipQuantity / nOrdered;
		}
	}
	
}
