/*
 * Boolean checkbox bound to the selected flag of the row's customer PO line; rows without a PO
 * line get no value key at all.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Sel extends OrderColumnDefinition
{
	public Sel()
		{
	}
	@Override
	public String getName()
		{
		return "Select";
		}
	@Override
	public int getDefaultWidth()
		{
		return 35;
		}
	@Override
	public String getColumnType()
		{
		return "Boolean";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		if (row.getCustomerPOLine() != null)
			jo.set("value", row.getCustomerPOLine().isSelected());
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		// The typed value is ignored: each call flips the current flag, so two calls restore it.
		if (row.getCustomerPOLine() != null)
			row.getCustomerPOLine().setSelected(!row.getCustomerPOLine().isSelected());
		}
}
