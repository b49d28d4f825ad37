/*
 * Shows a shipment line's manufacturer order number as plain editable text, with no menu and the
 * base class colors.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;
import istad.util.StringExtras;

public class SO extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "SO";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// Returns null when the cell's object is not a shipment line.
			str = line.getMFGOrder();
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
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// The setter runs only when the typed value differs, so retyping the same value leaves
			// the line untouched.
			if(!StringExtras.isEqualNULL(line.getMFGOrder(),strNew)) {
				line.setMFGOrder(strNew);
			}
		}
	}

	/**
	 * @see IColumn#isEditable(ITransactionSetRow, DBObject)
	 */
	public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
		// Editable for every row; no row or line check is made.
		return true;
	}
}
