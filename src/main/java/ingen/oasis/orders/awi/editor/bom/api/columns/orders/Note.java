/*
 * A free-text note column. Every edit is written straight to the row, with no transmitted-order
 * lock.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Note extends OrderColumnDefinition
{
	@Override
	public String getName() { return("Note"); }

	@Override
	public int getDefaultWidth()
	{
		return(250);
	}

	@Override
	public String getColumnType()
	{ 
		return("Text");
	}

	@Override
	public void getCellValue( UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations )
	{
		jo.set( "value", rowPO.getNote() );
		// With annotations on, the note is compared with its previous value. If isDifferentColor
		// returns a colour, the cell is shaded with it and the tooltip gives the old note.
		if ( bIncludeAnnotations )
		{
			String strBG = isDifferentColor(rowPO, rowPO.getNote(),rowPO.getNoteOld());
			if ( strBG != null )
			{
				jo.set( "background", strBG );
				jo.set( "tooltip", "was " + rowPO.getNoteOld() );
			}
		}
	}

	@Override
	public void setCellValue( ITransactionSetRow porow, String strValue )
	{
		porow.setNote(strValue);
	}
}
