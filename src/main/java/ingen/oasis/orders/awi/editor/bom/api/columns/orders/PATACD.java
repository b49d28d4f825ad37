/*
 * Read-only date column whose value is the estimated ship date that OrderPrediction gives for the
 * row; setCellValue ignores input.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.core.ml.OrderPrediction;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import java.util.Date;

import norian.json.JObject;
import norian.util.Debug;

public class PATACD extends OrderColumnDefinition
{
	public PATACD()
		{
	}

	@Override
	public String getName()
		{
		return "PAT ACD";
		}
	@Override
	public int getDefaultWidth()
		{
		return 75;
		}
	@Override
	public String getColumnType()
		{
		return "Date";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		try {
			// Any exception from the prediction lookup or the formatting is logged and the cell
			// shows "Error". In that case the editable and background keys below are never set.
			Date date = OrderPrediction.getInstance(context).getEstimatedShipDate(context, row);
			if ( date != null )
				jo.set("value", ingen.oasis.orders.bom.cols2.Util.DFormat(date));
			else
				jo.set("value", "-");

			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		} catch ( Exception ex ) {
			Debug.getInstance().log(ex);
			jo.set("value", "Error");
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		}
}
