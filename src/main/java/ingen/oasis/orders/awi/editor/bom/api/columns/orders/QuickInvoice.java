/*
 * Boolean column labelled "QI" that always renders an empty, read-only, shaded cell. setCellValue
 * does nothing, so the column carries no data either way.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class QuickInvoice extends OrderColumnDefinition
{
	public QuickInvoice()
		{
	}
	@Override
	public String getName()
		{
		return "QI";
		}
	@Override
	public int getDefaultWidth()
		{
		return 75;
		}
	@Override
	public String getColumnType()
		{
		return "Boolean";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations)
		{
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
		jo.set("value", "");
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		}
}
