/*
 * Number column for the row's released count. It shows the count, or a profit, lot or note label,
 * and locks the cell once the customer order is transmitted. For part rows, a count that differs
 * from the old one gets a colour and a "was" tooltip. setCellValue stores a new integer only
 * before transmission.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.Intenger;
import istad.util.StringExtras;

import norian.json.JObject;

public class Release extends OrderColumnDefinition
{
	public Release()
		{
	}

	@Override
	public String getName()
		{
		return "Release";
		}
	@Override
	public int getDefaultWidth()
		{
		return 100;
		}
	@Override
	public String getColumnType()
		{
		return "Number";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		String str = ""+ row.getReleased();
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
		if ( row.getTransactionSet().isCustomerOrderTransmitted() )
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}

		// For parts, color the value if it differs from the old value
		//
		if ( row.isPart() )
			{
			String strColor = Util.isDifferentColor(row, row.getReleased(), row.getReleasedOld());
			if ( strColor != null )
				{
				jo.set("background", strColor);
				jo.set("tooltip", "was "+ row.getReleasedOld());
				}
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		if ( !row.getTransactionSet().isCustomerOrderTransmitted() )
			{
			String strOld = "" + row.getReleased();
			// No keywords are handled: any text that differs from the current count is parsed as
			// an integer and stored only if the number changes. For example, "05" against 5 parses
			// to 5 and leaves the row untouched.
			if ( StringExtras.isEqualNULL(strOld, strNew) )
				{}
			else
				{
				int n = Intenger.parse(strNew);
				if ( !(n == row.getReleased()) )
					row.setReleased(n);
				}
			}
		}
}
