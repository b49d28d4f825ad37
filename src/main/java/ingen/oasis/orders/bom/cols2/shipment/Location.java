/*
 * Edits the manufacturer warehouse code of a shipment line and offers the manufacturer's
 * warehouses as a pick menu. Setting a non-blank code on a type 0 or 1 line makes it type 1 and
 * copies the schedule date into the shipped date. Lines already at type 1 or 2 also get their
 * transit time recomputed through updateTransitTime, followed by a repaint of the BOM data. The
 * foreground turns red when the entered code is not among the manufacturer's warehouses.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class Location extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "Location";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			str = line.getMFGWHSEID();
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
			if(!StringExtras.isEqualNULL(line.getMFGWHSEID(),strNew)) {
				line.setMFGWHSEID(strNew);
			}

			java.util.Date date;
			// With the code already written, the switch only adjusts the date type and dates
			// according to the line's current type.
			switch(line.getDateType()) {
				case 0:
					// On an unscheduled line, a warehouse makes it type 1 without a transit-time
					// refresh.
					if(!StringExtras.isBlankNULL(strNew)) {
						date = line.getScheduleDate();
						line.setDateType(1);
						line.setDateShipped(date);
						line.setMFGWHSEID(strNew);
					}
					break;
				case 1:
					if(!StringExtras.isBlankNULL(strNew)) {
						date = line.getScheduleDate();
						line.setDateType(1);
						line.setDateShipped(date);
						line.setMFGWHSEID(strNew);
						// Transit-time failures are only logged, so the code and type changes
						// above stay on the line.
						try {
							line.updateTransitTime(row.getContext(), row.getCustomerPOLine());
							data.repaint();
						} catch (Exception ex) {
							Debug.log(ex);
						}
					}
					break;
				case 2:
					// Blanking the warehouse on a type-2 line demotes it to type 1 but keeps the
					// shipped date.
					if(StringExtras.isBlankNULL(strNew)) {
						line.setDateType(1);
					}else {
						try {
							line.updateTransitTime(row.getContext(), row.getCustomerPOLine());
							data.repaint();
						} catch (Exception ex) {
							Debug.log(ex);
						}
					}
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
	 * @see IColumn#getForeground(ITransactionSetRow, DBObject)
	 */
	public Color getForeground(ITransactionSetRow row, DBObject dbo) {
		Color color = null;
		try {
			// getValue does not use its data argument, so null is passed.
			String str = getValue(null, row, dbo);
			if(!StringExtras.isBlankNULL(str)) {
				CHSC_MANUFACTURER_WAREHOUSE pq[] = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(row.getConnection(), row.getManufacturerID());
				// With no warehouses on file, or a blank code, the text stays in the default
				// color. Example: code W2 against warehouses W1 and W3 stays red; against W1 and
				// W2 the red is cleared.
				if(pq!=null && pq.length > 0) {
					color = Color.red;
					for(int i=0;i<pq.length;i++) {
						if(pq[i].getCode().equals(str)) {
							color = null;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any lookup failure is logged and the color reached so far is returned.
			Debug.log(ex);
		}
		return color;
	}

	/**
	 * @see IColumn#hasMenu(ITransactionSetRow, DBObject)
	 */
	public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
		return true;
	}

	/**
	 * @see IColumn#getMenuList(ITransactionSetRow, DBObject)
	 */
	public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException {
		CHSC_MANUFACTURER_WAREHOUSE[] pq = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(row.getConnection(), row.getManufacturerID());
		ArrayList al = new ArrayList();
		for(int i = 0; i < pq.length; i++) {
			al.add(pq[i]);
		}
		return al;
	}

	/**
	 * @see IColumn#createMenuItem(Object, String, boolean)
	 */
	public JMenuItem createMenuItem(Object o, String str, boolean bButton) {
		CHSC_MANUFACTURER_WAREHOUSE pq = (CHSC_MANUFACTURER_WAREHOUSE)o;
		// Unlike SCAC, items are not filtered by the typed text or the button flag; each warehouse
		// gets an item and the default one is shown in bold.
		JMenuItem mi = new JMenuItem(pq.getCode() + " - " + pq.getDescription());
		if(pq.isDefault()) {
			mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		}else {
			mi.setFont(mi.getFont().deriveFont(Font.PLAIN));
		}
		return mi;
	}

	/**
	 * @see IColumn#getMenuText(ITransactionSetRow, DBObject, Object)
	 */
	public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
		if(o instanceof CHSC_MANUFACTURER_WAREHOUSE) {
			CHSC_MANUFACTURER_WAREHOUSE pq = (CHSC_MANUFACTURER_WAREHOUSE)o;
			// Only the code is returned as the menu text, matching what getValue shows.
			return pq.getCode();
		}else {
			return null;
		}
	}

}
