/*
 * Text column that shows and edits the row's part quantity string, with choices supplied by the
 * PQDropdown class.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.util.NString;

public class PQ extends OrderColumnDefinition
{
	public PQ()
		{
	}
	@Override
	public String getName()
		{
		return "PQ";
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
		jo.set("value", rowPO.getPartQuantity());
		// Splits get no exemption here: any transmitted order locks the cell.
		if ( rowPO.getTransactionSet().isCustomerOrderTransmitted() )
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}
		}
	@Override
	public void setCellValue(ITransactionSetRow rowPO, String strNew)
		{
		// The raw string is stored as given when it differs from the current one, with no parsing
		// and no transmission check.
		String strOld = rowPO.getPartQuantity();
		if ( !NString.equals(strOld, strNew) )
			rowPO.setPartQuantity(strNew);
		}
	@Override
	public String getDropdownClass()
		{
		return "ingen.oasis.orders.awi.editor.bom.api.dropdown.PQDropdown";
		}
}
