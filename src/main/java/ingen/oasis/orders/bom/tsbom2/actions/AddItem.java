/*
 * Menu action offered whenever the view has a transaction set; choosing it hands the request to
 * the data object through sendAddItem.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import java.awt.Point;

public class AddItem
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "AddItem";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String strValue = null;

		if (data.getTransactionSet() != null)
			strValue = "Add Item";

		return(strValue);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		data.sendAddItem();
	}
}
