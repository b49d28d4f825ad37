/*
 * A checkbox column for a line's manual-shipments-only flag. It is drawn as the text "[X]" or
 * "[_]", and any edit made before the order is transmitted toggles it.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_POLINE;

import norian.json.JObject;
import norian.util.NString;

/**
 * The manual update check box.
 */
public class ManualUpdates extends OrderColumnDefinition
{
	@Override
	public String getName() { return("MM"); }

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
		CHSC_POLINE line = row.getCustomerPOLine();
		// A row without a customer PO line returns early, so the cell gets no value key at all.
		if( line == null )
			return;
		boolean b = line.isManualShipmentsOnly();
		jo.set("value",b ? "[X]" : "[_]" );
	}

	@Override
	public void setCellValue( ITransactionSetRow row, String strNew )
	{
        if( !row.getTransactionSet().isCustomerOrderTransmitted() )
		{
		    CHSC_POLINE line = row.getCustomerPOLine();
		    if( line != null )
		        line.setManualShipmentsOnly(!NString.convertStringToBoolean(line.getManualShipmentsOnly()));
		}
	}
}
