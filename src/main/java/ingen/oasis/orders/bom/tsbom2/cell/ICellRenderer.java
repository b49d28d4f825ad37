/*
 * Contract for a cell renderer: it reports its height, draws a cell's text inside given bounds
 * with colors and state flags, and creates the matching editor for a column, row and database
 * object.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;

import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Interface
 */
public interface ICellRenderer
{
	/**
	 * Same character as ICellEditor.NL_CHAR, for cell text drawn on one line.
	 */
	public static final char NL_CHAR = '^';
	
	public int getHeight();
	public void paint(Graphics g, int xOffset, int width, int yOffset, int height, String str, boolean bLeft, boolean bRight, Color aFore, Color aBack, boolean bFixedWidth, boolean bViewingSelectedRow, boolean bDead);
	public ICellEditor getEditor(BOM_data data, IColumn colData, ITransactionSetRow row, DBObject dbo);
}
