/*
 * Contract for laying out and drawing one BOM row. It covers width and height for layout,
 * repainting at given offsets with an int result, column order by name (first, last, next,
 * previous) for keyboard movement, and the cell rectangle for a selection.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface IRowRenderer
{
	public int			getWidth( BOM_data data );
	public int			getHeight( BOM_data data, ITransactionSetRow row );
	public int			repaint( Graphics g, int nXOffset, int nY, BOM_data data, SelectionModel selm, ITransactionSetRow row, ITransactionSetRow rowHighlight, DBObject dbo, boolean bControlHasFocus );
	public String		getNextColumn(BOM_data data, ITransactionSetRow row, String column);
	public String		getFirstColumn(BOM_data data, ITransactionSetRow row);
	
	public String		getPreviousColumn(BOM_data data, ITransactionSetRow row, String column);
	public String		getLastColumn(BOM_data data, ITransactionSetRow row);
	
	public Rectangle	getCellRectangle( BOM_data data, Selection sel, ITransactionSetRow row, int nYOffset );
}
