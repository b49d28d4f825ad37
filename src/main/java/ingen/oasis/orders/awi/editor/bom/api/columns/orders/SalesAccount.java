/*
 * Text column over the account ID of the row's customer PO line, with choices from the
 * SalesAccountDropdown class. Rows without a PO line show a blank and ignore edits.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class SalesAccount extends OrderColumnDefinition
{
	public SalesAccount()
		{
	}
	@Override
	public String getName()
		{
		return "Sales Account";
		}
	@Override
	public int getDefaultWidth()
		{
		return 75;
		}
	@Override
	public String getColumnType()
		{
		return "Text";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations)
		{
		String strValue = "";
		if ( rowPO.getCustomerPOLine() != null )
			strValue = rowPO.getCustomerPOLine().getAccountID();

		jo.set("value", strValue);
		// Only part, profit and lot rows on invoice transaction sets are locked. Other row types
		// and non-invoice sets stay editable, and order transmission plays no part here.
		if ( (rowPO.isPart() || rowPO.isProfit() || rowPO.isLot()) && rowPO.getTransactionSet().isInvoiceTS() )
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow rowPO, String strNew)
		{
		if ( rowPO.getCustomerPOLine() != null )
			rowPO.getCustomerPOLine().setAccountID(strNew);
		}
	@Override
	public String getDropdownClass()
		{
		return "ingen.oasis.orders.awi.editor.bom.api.dropdown.SalesAccountDropdown";
		}
}
