/*
 * Shows and edits one date per shipment line, choosing the field by the line's date type: type 1
 * reads the schedule date and type 2 the shipped date. Edits also move the line between date
 * types, which the Location, SCAC and Target columns then act on. The background and tooltip test
 * the same three conditions in the same order, so a cell's color and its message correspond.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

import java.awt.Color;

import norian.util.DateUtil;

public class Date extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "Date";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// Any type other than 1 or 2, including type 0, leaves the cell empty.
			switch(line.getDateType()) {
				case 1:
					str = Util.DFormat(line.getScheduleDate());
					break;
				case 2:
					str = Util.DFormat(line.getDateShipped());
					break;
				default:
					break;
			}
		}
		return str;
	}

	/**
	 * @see IColumn#getBackground(ITransactionSetRow, DBObject)
	 */
	public Color getBackground(ITransactionSetRow row, DBObject dbo) {
		Color color = Util.getSameColor();
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			// Lateness wins over the do-not-ship-before check, which wins over the overdue check;
			// only the first match colors the cell.
			if(line.isLate()) {
				color = Color.yellow;
			}else if(row.getTransactionSet().getCustomerPO().getDoNotShipBefore()!=null && line.getScheduleDate()!=null && line.getScheduleDate().before(row.getTransactionSet().getCustomerPO().getDoNotShipBefore())) {
				color = ingen.oasis.orders.bom.Util.getErrorColor();
			}else if(line.getDateType()==1 && line.getScheduleDate()!=null && line.getScheduleDate().before(row.getTransactionSet().getContext().getDBTime())) {
				color = Color.yellow;
			}
		}
		return color;
	}

	/**
	 * @see IColumn#getTooltip(ITransactionSetRow, DBObject)
	 */
	public String getTooltip(ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			if(line.isLate()) {
				str = "Item target date was: " + Util.DFormat(line.getCurrentTarget());
			}else if(row.getTransactionSet().getCustomerPO().getDoNotShipBefore()!=null && line.getScheduleDate()!=null && line.getScheduleDate().before(row.getTransactionSet().getCustomerPO().getDoNotShipBefore())) {
				 str = "Ship date is before the do 'not ship before' date: " + styles.DFormat(row.getTransactionSet().getCustomerPO().getDoNotShipBefore());
			}else if(line.getDateType()==1 && row!=null && line.getScheduleDate()!=null && line.getScheduleDate().before(row.getTransactionSet().getContext().getDBTime())) {
				str = "Item should have already shipped!";
			}
		}
		return str;
	}

	/**
	 * @see IColumn#getType()
	 */
	public int getType() {
		return TYPE_DATE;
	}

	/**
	 * @see IColumn#setValue(BOM_data, ITransactionSetRow, DBObject, String)
	 */
	public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			java.util.Date date = Util.DParse(strNew);
			date = DateUtil.fixDate(date);
			switch(line.getDateType()) {
				// A type-0 line becomes type 1 once it gets a date; the current target is not
				// seeded on this path, only by a later edit while the type is 1.
				case 0:
					if(date == null) {
						line.setDateType(0);
					}else {
						line.setDateType(1);
					}
					line.setScheduleDate(date);
					break;
				case 1:
					line.setScheduleDate(date);
					// Clearing the date drops the line back to type 0. The first date stored while
					// the target is empty also becomes the current target shown by the Target
					// column.
					if(date == null) {
						line.setDateType(0);
					}
					if(line.getCurrentTarget() == null) {
						line.setCurrentTarget(date);
					}
					break;
				case 2:
					// Type 2 lines only change their shipped date; the type is kept even when the
					// date is cleared.
					line.setDateShipped(date);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * @see IColumn#isEditable(ITransactionSetRow, DBObject)
	 */
	public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
		return true;
	}

	/**
	 * @see IColumn#hasMenu(ITransactionSetRow, DBObject)
	 */
	public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
		return true;
	}
}
