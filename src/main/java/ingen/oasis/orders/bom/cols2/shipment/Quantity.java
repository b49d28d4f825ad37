/*
 * Shows and edits the quantity shipped on one shipment line, while its color and tooltip compare
 * the row's ordered quantity with the row's total shipment quantity.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.sql.DBObject;

import java.awt.Color;

public class Quantity extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "Quantity";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// String concatenation turns the int into text, so a zero quantity shows as 0, not
			// blank.
			str = "" + line.getQuantityShipped();
		}
		return str;
	}

	
	/**
	 * @see IColumn#setValue(BOM_data, ITransactionSetRow, DBObject, String)
	 */
	public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// Intenger.parse turns the typed text into the int compared below.
			int nNew = Intenger.parse(strNew);
			if(nNew != line.getQuantityShipped()) {
				line.setQuantityShipped(nNew);
			}
		}
	}

	/**
	 * @see IColumn#getType()
	 */
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}

	/**
	 * @see IColumn#isEditable(ITransactionSetRow, DBObject)
	 */
	public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
		return true;
	}

	/**
	 * @see IColumn#getBackground(ITransactionSetRow, DBObject)
	 */
	public Color getBackground(ITransactionSetRow row, DBObject dbo) {
		Color color = null;
		if(row != null) {
			// The check uses row totals, so lines of the same row get the same tint, not only the
			// line being edited.
			int nQuantity = row.getQuantity();
			int nShipped = row.getTotalShipmentQuantity();
			// Example: ordered 10 and shipped 7 gives yellow and the tooltip "Under shipped: 3";
			// shipped 12 gives the error color and "Over shipped: 2"; equal totals give no tint
			// and no tooltip.
			if(nQuantity > nShipped) {
				color = Color.yellow;
			}else if(nQuantity < nShipped){
				color = Util.getErrorColor();
			}
		}
		return color;
	}

	/**
	 * @see IColumn#getTooltip(ITransactionSetRow, DBObject)
	 */
	public String getTooltip(ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(row != null) {
			int nQuantity = row.getQuantity();
			int nShipped = row.getTotalShipmentQuantity();
			if(nQuantity > nShipped) {
				int nDiff = nQuantity - nShipped;
				str = "Under shipped: " + nDiff;
			}else if(nQuantity < nShipped){
				int nDiff = nShipped - nQuantity;
				str = "Over shipped: " + nDiff;
			}
		}
		return str;
	}
}
