/*
 * Number column for the row's RelNow value. getCellValue shows the number, or a label for profit,
 * lot and note rows, and locks the cell once the customer order is transmitted. For part rows, it
 * marks a value that differs from the old one with a colour and a "was" tooltip. setCellValue,
 * only before transmission, takes either a keyword that converts the row type or an integer that
 * replaces the value.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.Intenger;
import istad.util.StringExtras;

import norian.json.JObject;

public class RelNow extends OrderColumnDefinition
{
	public RelNow()
		{
	}

	@Override
	public String getName()
		{
		return "Rel Now";
		}
	@Override
	public int getDefaultWidth()
		{
		return 75;
		}
	@Override
	public String getColumnType()
		{
		return "Number";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		String str = ""+ row.getRelNow();
		if ( row.isProfit() )
			if ( row.getTransactionSet().isCommissioned() )
				str = "Overage";
			else
				str = "Profit";
		else if ( row.isLot() )
			str = "LOT";
		else if ( row.isNote() )
			str = "Note";
		else if ( row.isINote() )
			str = "INote";
		jo.set("value", str);
		// Splits are not exempt here: transmission locks every row.
		if ( row.getTransactionSet().isCustomerOrderTransmitted() )
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}

		// For parts, color the value if it differs from the old value
		//
		if ( row.isPart() )
			{
			String strColor = Util.isDifferentColor(row, row.getRelNow(), row.getRelNowOld());
			if ( strColor != null )
				{
				jo.set("background", strColor);
				jo.set("tooltip", "was "+ row.getRelNowOld());
				}
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		if ( !row.getTransactionSet().isCustomerOrderTransmitted() )
			{
			String strOld = "" + row.getRelNow();
			// Input equal to the current number as text is ignored, so no parsing or conversion
			// happens.
			if ( StringExtras.isEqualNULL(strOld, strNew) )
				{}
			else
				{
				String strCMD = strNew.toUpperCase();
				// The keyword list is shorter than the quantity column's: "REBATE", "DRAWINGS" and
				// "CHARGE" are not recognised and fall through to integer parsing.
				switch (strCMD)
					{
					case "LOT":
						if ( !row.isLot() )
							row.makeLot();
						break;
					case "NOTE":
						if ( !row.isNote() )
							row.makeNote();
						break;
					case "INOTE":
						if ( !row.isINote() )
							row.makeINote();
						break;
					case "OVERAGE":
					case "PROFIT":
						if ( !row.isProfit() )
							row.makeOverage();
						break;
					default:
						{
						int n = Intenger.parse(strNew);
						if ( !(n == row.getRelNow()) )
							row.setRelNow(n);
						}
						break;
					}
				}
			}
		}
}
