/*
 * Shows a row's overage percent as a percentage cell and writes edits back to it. getCellValue
 * formats the value and shades non-split rows read-only once the customer order is transmitted. It
 * marks any change from the old percent with the difference colour and a "was" tooltip.
 * setCellValue stores the parsed input only for splits or untransmitted orders, and only when it
 * differs.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;

public class OveragePercent extends OrderColumnDefinition
{
	public OveragePercent()
		{
	}

	@Override
	public String getName()
		{
		return "^Over";
		}
	@Override
	public int getDefaultWidth()
		{
		return 100;
		}
	@Override
	public String getColumnType()
		{
		return "Percentage";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		jo.set("value", OrderColumnDefinition.styles.P2Format100(row.getOveragePercent()));
		if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted())
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}

		// Color the overage percent if it is different from the old overage percent
		//
		if ( Util.isDifferent(row, row.getOveragePercent(), row.getOveragePercentOld()) )
			{
			jo.set("background", Util.getDifferentColor());
			jo.set("tooltip", "was "+ row.getOveragePercentOld() );
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted())
			{
			BigDecimal bdOld = row.getOveragePercent();
			BigDecimal bdNew = BDMath.convert(strNew);
			if ( !BDMath.equal(bdOld, bdNew) )
				row.setOveragePercent(bdNew);
			}
		}
}
