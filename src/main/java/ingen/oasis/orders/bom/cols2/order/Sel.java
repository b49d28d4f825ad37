/*
 * Y/N selection column that keeps no state on the row: getValue reports Y or N from the BOM's row
 * marker model, and setValue adds or removes the entry there. The key is the cell when one is
 * given, otherwise the row itself, so both methods must be called with the same kind of key.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Cursor;

public class Sel extends OrderColumnBase
	{
	public Sel()
		{
		}

	public String getName()
		{
		return("Sel");
		}

	public int getType()
		{
		return(TYPE_BOOLEAN);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		boolean b = false;
		if (cell != null)
			{
			b = d.getRowMarkerModel().contains(cell);
			}
		else
			{
			b = d.getRowMarkerModel().contains(t);
			}
		return(b ? "Y" : "N");
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		// Only the exact string "Y" selects; null, "N", "y" or any other text removes the mark.
		boolean b = (strNew != null) && strNew.equals("Y");
		if (cell != null)
			{
			if (b)
				{
				d.getRowMarkerModel().add(cell);
				}
			else
				{
				d.getRowMarkerModel().remove(cell);
				}
			}
		else
			{
			if (b)
				{
				d.getRowMarkerModel().add(t);
				}
			else
				{
				d.getRowMarkerModel().remove(t);
				}
			}
		}

	public boolean isEditable(ITransactionSetRow t, DBObject cell)
		{
		return(true);
		}

	public boolean alwaysEditable(ITransactionSetRow t, DBObject cell)
		{
		return(true);
		}

	public Cursor getCursor(ITransactionSetRow t, DBObject cell)
		{
		return(cursorDefault);
		}

	}
