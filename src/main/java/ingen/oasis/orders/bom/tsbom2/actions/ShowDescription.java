/*
 * Menu action that shows or hides a BOM row's description and repaints the whole view. Split and
 * non-BOM rows get no entry; while hidden, the label is starred, as "*Show Description*", when the
 * description is not blank.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.util.StringExtras;

import java.awt.Point;

public class ShowDescription
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "ShowDescription";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String str = null;

		if (!row.isSplit() && row.isBOM())
		{
			if (data.isShowDescription(row))
				str = "Hide Description";
			else
			{
				str = "Show Description";
				if (!StringExtras.isBlankNULL(row.getDescription()))
					str = "*" + str + "*";
			}
		}
		
		return(str);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		data.toggleDescription(row);
		view.repaintAll();
	}
}
