/*
 * Gives the invoice grid's columns their shared defaults: standard font, the common background
 * colour, no foreground colour, no tooltip, always visible, and no context menu. Subclasses supply
 * the name, type, value, editing and editability.
 */
package ingen.oasis.orders.bom.cols2.invoice;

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

public abstract class InvoiceColumnBase implements IColumn {
	public Font getFont(ITransactionSetRow row, DBObject po) { return Util.getStandardFont(); }
	public Color getBackground(ITransactionSetRow row, DBObject po) { return Util.getSameColor(); }
	public Color getForeground(ITransactionSetRow row, DBObject po) { return null; }
	/**
	 * The cursor follows the subclass's isEditable. Editable cells get the insert cursor and all
	 * others the default one.
	 */
	public Cursor getCursor(ITransactionSetRow row, DBObject po) { return (isEditable(row,po) ? cursorInsert : cursorDefault); }
	public String getTooltip(ITransactionSetRow row, DBObject po) {return null;}
	
	public boolean isVisible(ITransactionSetRow row, DBObject object) {return true;}
	
	public boolean hasMenu(ITransactionSetRow row, DBObject object) {return false;}
	/**
	 * No menu list is built; this matches hasMenu returning false.
	 */
	public ArrayList getMenuList(ITransactionSetRow row, DBObject object) throws SQLException {return null;}
	public JMenuItem createMenuItem(Object o, String str, boolean checkbox) { return null; }
	public String getMenuText(ITransactionSetRow row, DBObject object, Object o) {return null;}
	
	public boolean alwaysEditable(ITransactionSetRow row, DBObject object) {return false;}
	
}
