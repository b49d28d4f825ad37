/*
 * Contract for a named row action: getText gives its label for a row, and action runs it at a
 * screen point.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import java.awt.Point;

public interface IAction
{
	public String getName();
	public String getText(BOM_data data, ITransactionSetRow row);
	public void action(View view, BOM_data data, ITransactionSetRow row, Point pScreen);
}
