/*
 * Menu action that toggles a BOM row's INote and repaints the whole view. Split and non-BOM rows
 * get no entry; while hidden, the label is starred, as "*Show INote*", when the INote is not
 * blank.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.util.StringExtras;

import java.awt.Point;

public class ShowINote
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "ShowINote";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String str = null;

		if (!row.isSplit() && row.isBOM())
		{
			if (data.isShowINote(row))
				str = "Hide INote";
			else
			{
				str = "Show INote";
				if (!StringExtras.isBlankNULL(row.getINote()))
					str = "*" + str + "*";
			}
		}
		
		return(str);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		data.toggleINote(row);
		view.repaintAll();
	}
}
