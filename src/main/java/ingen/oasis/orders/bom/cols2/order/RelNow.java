/*
 * Column labelled Rel Now for a row's release-now count. Like the quantity column, it shows labels
 * instead of the number for profit, lot, note and INote rows and accepts those kind words as
 * commands in setValue, but it has no rebate, drawings or charge handling. Background and tooltip
 * mark a count that differs from its old value.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;

public class RelNow extends OrderColumnBase
	{
	public RelNow()
		{
		}

	public String getName()
		{
		return("Rel Now");
		}

	public int getType()
		{
		return(TYPE_TEXT_RIGHT);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = t.getRelNow() + "";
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
		String strOld = t.getRelNow() + "";
		if (!istad.util.StringExtras.isEqualNULL(strOld, strNew))
			{
			// Commands match in any case; OVERAGE and PROFIT both call makeOverage, and each
			// conversion runs only when the row is not already that kind.
			String strCMD = strNew.toUpperCase();
			if (strCMD.equals("LOT"))
				{
				if (!t.isLot())
					{
					t.makeLot();
					}
				}
			else if (strCMD.equals("NOTE"))
				{
				if (!t.isNote())
					{
					t.makeNote();
					}
				}
			else if (strCMD.equals("INOTE"))
				{
				if (!t.isINote())
					{
					t.makeINote();
					}
				}
			else if (strCMD.equals("OVERAGE") || strCMD.equals("PROFIT"))
				{
				if (!t.isProfit())
					{
					t.makeOverage();
					}
				}
			else
				{
				// Any other text, including words such as REBATE, goes to Intenger.parse and is
				// stored only when the parsed value differs from getRelNow.
				int qty = istad.math.Intenger.parse(strNew);
				if (qty != t.getRelNow())
					{
					t.setRelNow(qty);
					}
				}
			}
		}

	public Color getBackground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		if (t.isPart())
			{
			color = ingen.oasis.orders.bom.cols2.Util.isDifferentColor(t, t.getRelNow(), t.getRelNowOld());
			}
		return(color);
		}

	public String getTooltip(ITransactionSetRow t, DBObject cell)
		{
		String str = null;
		if (ingen.oasis.orders.bom.cols2.Util.isDifferent(t, t.getRelNow(), t.getRelNowOld()))
			{
			str = "was " + t.getRelNowOld();
			}
		return(str);
		}

	}
