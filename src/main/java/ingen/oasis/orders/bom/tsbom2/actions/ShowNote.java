/*
 * Menu action that toggles a BOM row's note and repaints the whole view. Split and non-BOM rows
 * get no entry; while hidden, the label is starred, as "*Show Note*", when the note is not blank.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.util.StringExtras;

import java.awt.Point;

public class ShowNote
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "ShowNote";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String str = null;

		if (!row.isSplit() && row.isBOM())
		{
			if (data.isShowNote(row))
				str = "Hide Note";
			else
			{
				str = "Show Note";
				if (!StringExtras.isBlankNULL(row.getNote()))
					str = "*" + str + "*";
			}
		}
		
		return(str);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		data.toggleNote(row);
		view.repaintAll();
	}
}
