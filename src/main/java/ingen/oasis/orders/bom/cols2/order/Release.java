/*
 * Column for a row's released count, shown with the same profit, lot, note and INote labels as the
 * quantity column and highlighted when it differs from the old released value.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;

public class Release extends OrderColumnBase
	{
	public Release()
		{
		}

	public String getName()
		{
		return("Release");
		}

	public int getType()
		{
		return(TYPE_TEXT_RIGHT);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = t.getReleased() + "";
		if (t.isProfit())
			{
			if (t.getTransactionSet().isCommissioned())
				{
				str = "Overage";
				}
			else
				{
				str = "Profit";
				}
			}
		else if (t.isLot())
			{
			str = "LOT";
			}
		else if (t.isNote())
			{
			str = "Note";
			}
		else if (t.isINote())
			{
			str = "INote";
			}
		return(str);
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		String strOld = t.getReleased() + "";
		if (!istad.util.StringExtras.isEqualNULL(strOld, strNew))
			{
			// There are no command words here: any text that differs from the current count, even
			// "LOT", goes straight to Intenger.parse and is stored only if the number changed.
			int qty = istad.math.Intenger.parse(strNew);
			if (qty != t.getReleased())
				{
				t.setReleased(qty);
				}
			}
		}

	public Color getBackground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		if (t.isPart())
			{
			// Only part rows are compared here, while getTooltip below compares every row.
			color = ingen.oasis.orders.bom.cols2.Util.isDifferentColor(t, t.getReleased(), t.getReleasedOld());
			}
		return(color);
		}

	public String getTooltip(ITransactionSetRow t, DBObject cell)
		{
		String str = null;
		if (ingen.oasis.orders.bom.cols2.Util.isDifferent(t, t.getReleased(), t.getReleasedOld()))
			{
			str = "was " + t.getReleasedOld();
			}
		return(str);
		}

	}
