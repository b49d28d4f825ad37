/*
 * Menu action that adds an empty shipment to a row and rebinds the view. BOM rows get it unless
 * they are lot, profit, change or rebate rows, and those rows get it only on invoice sets.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import java.awt.Point;

public class AddShipping implements IAction
{
	@Override
	public String getName()
	{
		return "AddShipping";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String str = null;
		
		if (!(row.isLot() || row.isProfit() || row.isChange() || row.isRebate()))
		{
			if (row.isBOM())
				str = "Add Shipping";
			else
				System.out.println("STOP");
		}
		else
		if (row.getTransactionSet().isInvoiceTS())
			str = "Add Shipping";
		
		return(str);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		row.newShipment();
		view.getBOM().rebind();
	}
}
