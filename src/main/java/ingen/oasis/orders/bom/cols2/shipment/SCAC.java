/*
 * Edits a shipment line's carrier SCAC and offers all carriers as a filterable menu. A non-blank
 * SCAC marks an unshipped or scheduled line as shipped (type 2), copying the schedule date into
 * the shipped date and either filling a missing warehouse with N/A or refreshing transit time.
 * Clearing it on a shipped line without a pro number reverts the line to type 1 and clears the
 * shipped date.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import norian.util.NString;

public class SCAC extends ShipmentColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "SCAC";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if(dbo instanceof CHSC_SHIPMENTLINE) {
			CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dbo;
			str = line.getSCAC();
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

			java.util.Date date;
			switch(line.getDateType()) {
				case 0:
				case 1:
					// Types 0 and 1 share this branch, so an unscheduled line jumps straight to
					// shipped.
					if(!StringExtras.isBlankNULL(strNew)) {
						date = line.getScheduleDate();
						line.setDateType(2);
						line.setDateShipped(date);
						line.setSCAC(strNew);
						// A blank warehouse gets N/A and skips the transit-time update, which runs
						// only when a non-blank warehouse code is present.
						if(StringExtras.isBlankNULL(line.getMFGWHSEID())) line.setMFGWHSEID("N/A");
						else {
							try {
								line.updateTransitTime(row.getContext(), row.getCustomerPOLine());
								data.repaint();
							} catch (Exception ex) {
								Debug.log(ex);
							}
						}
					}
					break;
				case 2:
					// Both the SCAC and the pro number must be blank to undo the shipment; either
					// one alone keeps the line at type 2.
					if(StringExtras.isBlankNULL(strNew) && StringExtras.isBlankNULL(line.getProNumber())) {
						line.setDateType(1);
						line.setDateShippedD(null);
					}
					break;
				default:
					break;
			}
			// The SCAC is stored on every shipment line whatever branch ran, including a blank
			// value that did not change the type.
			line.setSCAC(strNew);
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
			String str = getValue(null, row, dbo);
			if(!StringExtras.isBlankNULL(str)) {
				CHSC_CARRIER pq[] = CHSC_CARRIER.getAll(row.getConnection());
				// Same check as the Location column, but against all carriers instead of a
				// manufacturer's warehouses: an unknown non-blank code turns red.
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
		CHSC_CARRIER[] pq = CHSC_CARRIER.getAll(row.getConnection());
		ArrayList al = new ArrayList();
		for(int i = 0; i < pq.length; i++) {
			al.add(pq[i]);
		}
		return al;
	}

	/**
	 * @see IColumn#createMenuItem(Object, String, boolean)
	 */
	public JMenuItem createMenuItem(Object o, String str, boolean bButton ) {
		CHSC_CARRIER pq = (CHSC_CARRIER) o;
		String strDescription = NString.trim(pq.getDescription()).toUpperCase();
		// Items match case-insensitively by prefix on the code or on the trimmed description, and
		// bButton lists every carrier. Example: typed "ab" keeps code ABCD; a null return means no
		// item for that carrier.
		if ((pq.getCode().toUpperCase().startsWith(str.toUpperCase())) || strDescription.startsWith(str.toUpperCase()) || bButton) {
			return new JMenuItem(pq.getCode() + " - " + pq.getDescription());
		}

		return null;
	}

	/**
	 * @see IColumn#getMenuText(ITransactionSetRow, DBObject, Object)
	 */
	public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
		if(o instanceof CHSC_CARRIER) {
			CHSC_CARRIER pq = (CHSC_CARRIER)o;
			return pq.getCode();
		}else {
			return null;
		}
	}

}
