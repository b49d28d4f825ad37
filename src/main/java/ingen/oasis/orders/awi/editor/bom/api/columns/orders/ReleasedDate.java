/*
 * Read-only date column showing the released date of the row's customer PO line; setCellValue
 * ignores input.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class ReleasedDate extends OrderColumnDefinition
{
	public ReleasedDate()
		{
	}
	@Override
	public String getName()
		{
		return "Released";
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
		String strValue = "";
		// Both the PO line and its date must be present; otherwise the cell shows an empty string
		// instead of failing.
		if ( (row.getCustomerPOLine() != null) && row.getCustomerPOLine().getReleasedDate() != null )
			strValue = ingen.oasis.orders.bom.cols2.Util.DFormat(row.getCustomerPOLine().getReleasedDate());

		jo.set("value", strValue);
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		}
}
