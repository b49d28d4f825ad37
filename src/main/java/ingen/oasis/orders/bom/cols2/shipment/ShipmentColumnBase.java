/*
 * Supplies the default look and behavior shared by the shipment-line columns: standard font, the
 * same-color background, no foreground or tooltip, visible cells and no menu. Subclasses override
 * only what differs, such as Location and SCAC adding menus and colors. The cursor follows each
 * subclass's isEditable, so a read-only column like Target gets the default cursor.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public abstract class ShipmentColumnBase implements IColumn {

	/**
	 * @see IColumn#getFont(ITransactionSetRow, DBObject)
	 */
	public Font getFont(ITransactionSetRow row, DBObject dbo) {
		return Util.getStandardFont();
	}

	/**
	 * @see IColumn#getBackground(ITransactionSetRow, DBObject)
	 */
	public Color getBackground(ITransactionSetRow row, DBObject dbo) {
		return Util.getSameColor();
	}

	/**
	 * @see IColumn#getForeground(ITransactionSetRow, DBObject)
	 */
	public Color getForeground(ITransactionSetRow row, DBObject dbo) {
		return null;
	}

	/**
	 * @see IColumn#getCursor(ITransactionSetRow, DBObject)
	 */
	public Cursor getCursor(ITransactionSetRow row, DBObject dbo) {
		// Editable cells show cursorInsert and others cursorDefault; the check calls the subclass
		// override of isEditable.
		if(isEditable(row, dbo)) {
			return cursorInsert;
		}else {
			return cursorDefault;
		}
	}

	/**
	 * @see IColumn#getTooltip(ITransactionSetRow, DBObject)
	 */
	public String getTooltip(ITransactionSetRow row, DBObject dbo) {
		return null;
	}

	/**
	 * @see IColumn#isVisible(ITransactionSetRow, DBObject)
	 */
	public boolean isVisible(ITransactionSetRow row, DBObject dbo) {
		return true;
	}

	/**
	 * @see IColumn#hasMenu(ITransactionSetRow, DBObject)
	 */
	public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
		return false;
	}

	/**
	 * @see IColumn#getMenuList(ITransactionSetRow, DBObject)
	 */
	public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException {
		// A null list pairs with the default hasMenu of false.
		return null;
	}
	
	/**
	 * @see IColumn#createMenuItem(Object, String, boolean)
	 */
	public JMenuItem createMenuItem(Object o, String str, boolean bButton) {
		return null;
	}

	/**
	 * @see IColumn#getMenuText(ITransactionSetRow, DBObject, Object)
	 */
	public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
		return null;
	}

	/**
	 * @see IColumn#alwaysEditable(ITransactionSetRow, DBObject)
	 */
	public boolean alwaysEditable(ITransactionSetRow row, DBObject dbo) {
		// Reports true for every row, independent of what isEditable returns.
		return true;
	}
}
