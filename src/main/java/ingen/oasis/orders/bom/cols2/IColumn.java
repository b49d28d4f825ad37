/*
 * Contract that each grid column implements: it names itself, reports a TYPE_ code, and reads and
 * writes its cell as a string against a BOM_data, a row and a DBObject. For each row it also
 * decides how the cell looks, whether it can be edited or seen, and which pop-up menu it offers.
 */
package ingen.oasis.orders.bom.cols2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.print.Styles;
import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public interface IColumn {

	/**
	 * Interface fields are implicitly public static final, so this Styles object and the two
	 * cursors are obtained once when the interface is initialized and are shared by every
	 * implementation.
	 */
	static Styles styles = Styles.getInstance();

	/**
	 * Distinct codes from 1 to 7 for getType to report.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PART = 2;
	public static final int TYPE_DROPDOWN = 3;
	public static final int TYPE_TEXT_RIGHT = 4;
	public static final int TYPE_TEXT_CENTER = 5;
	public static final int TYPE_DATE = 6;
	public static final int TYPE_BOOLEAN = 7;

	static final Cursor cursorInsert = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	static final Cursor cursorDefault = Cursor.getDefaultCursor();

	public String getName();

	public int getType();

	public String getValue(BOM_data bom, ITransactionSetRow row, DBObject db);

	public void setValue(BOM_data bom, ITransactionSetRow row, DBObject db, String str);

	public Font getFont(ITransactionSetRow row, DBObject db);

	public Color getBackground(ITransactionSetRow row, DBObject db);

	public Color getForeground(ITransactionSetRow row, DBObject db);

	public String getTooltip(ITransactionSetRow row, DBObject db);

	public Cursor getCursor(ITransactionSetRow row, DBObject db);

	public boolean isEditable(ITransactionSetRow row,DBObject db);

	public boolean alwaysEditable(ITransactionSetRow row,DBObject db);

	public boolean isVisible(ITransactionSetRow row,DBObject db);

	public boolean hasMenu(ITransactionSetRow row, DBObject db);

	/**
	 * Returns a raw ArrayList and may throw SQLException, so callers building a menu must handle
	 * database failures.
	 */
	public ArrayList getMenuList(ITransactionSetRow row, DBObject db) throws SQLException;

	public JMenuItem createMenuItem(Object str, String text, boolean bold);

	public String getMenuText(ITransactionSetRow row, DBObject db, Object obj);
}//IColumn interface
