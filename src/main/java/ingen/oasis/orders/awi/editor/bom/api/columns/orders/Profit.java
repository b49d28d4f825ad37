/*
 * Currency column over the row's margin. getCellValue formats it, shades non-split rows read-only
 * after the customer order is transmitted, and colours the background. setCellValue parses input
 * and stores the new margin, under the same split-or-untransmitted rule, when it changes.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.print.Styles;

import java.math.BigDecimal;

import norian.json.JObject;

public class Profit extends OrderColumnDefinition
{
	public Profit()
		{
	}

	@Override
	public String getName()
		{
		return "Profit";
		}
	@Override
	public int getDefaultWidth()
		{
		return 75;
		}
	@Override
	public String getColumnType()
		{
		return "Currency";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		jo.set("value", Styles.getInstance().CFormat(row.getMargin()));
		if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted())
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}

		// If negative profit, change the background color to indicate that, otherwise color it if the profit differs from the old profit
		//
		if ( BDMath.isNegative(row.getMargin()) )
			{
			jo.set("background", Util.getNegativePriceColor());
			jo.set("tooltip", "Negative profit!");
			}
		else if ( row.isPart() )
			{
			if ( Util.isDifferent(row, row.getMargin(), row.getMarginOld()) )
				jo.set("background", Util.isDifferentColor(row, row.getMargin(), row.getMarginOld()));
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted())
			{
			BigDecimal bdOld = row.getMargin();
			BigDecimal bdNew = BDMath.convert(strNew);
			if ( !BDMath.equal(bdOld, bdNew) )
				row.setMargin(bdNew);
			}
		}
}
