/*
 * Displays a shipment line's current target date as read-only text. The value is set elsewhere:
 * Date.setValue seeds it the first time a schedule date is stored on a type-1 line, and Date's
 * tooltip shows it when the line is late.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

public class Target extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "Target";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// Formatted with the same DFormat as the Date column; non-shipment rows show null.
			str = Util.DFormat(line.getCurrentTarget());
		}
		return str;
	}

	/**
	 * @see IColumn#getType()
	 */
	public int getType() {
		return TYPE_TEXT;
	}

	/**
	 * @see IColumn#setValue(BOM_data, ITransactionSetRow, DBObject, String)
	 */
	public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
	}

	/**
	 * @see IColumn#isEditable(ITransactionSetRow, DBObject)
	 */
	public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
		return false;
	}
}
