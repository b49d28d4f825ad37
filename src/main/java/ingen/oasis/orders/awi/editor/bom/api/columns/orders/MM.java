/*
 * A boolean column that shows the customer PO line's manual-shipments-only flag and flips that
 * flag on every edit.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class MM extends OrderColumnDefinition
{
	@Override
	public String getName() { return "MM"; }

	@Override
	public int getDefaultWidth()
	{
		return(20);
	}

	@Override
	public String getColumnType()
	{ 
        return("Boolean");
	}

	@Override
	public void getCellValue( UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations )
	{
		jo.set( "value", row.getCustomerPOLine().isManualShipmentsOnly() );
	}

	@Override
	public void setCellValue( ITransactionSetRow row, String strNew )
	{
		// The typed text is ignored. Each call inverts the current flag, so two calls in a row
		// restore the original state.
		row.getCustomerPOLine().setManualShipmentsOnly(!row.getCustomerPOLine().isManualShipmentsOnly());
	}
}
