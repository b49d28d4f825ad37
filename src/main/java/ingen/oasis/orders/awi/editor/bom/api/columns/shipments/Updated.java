/*
 * Supplies a read-only Date column for shipment lines that shows when the line was last updated
 * and by whom; getCellValue fills the cell JSON and setCellValue does nothing.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_USERS;
import istad.util.Debug;

import norian.json.JObject;

public class Updated extends ShipmentColumnDefinition
{
	public String getName() { return "Updated"; }
	public int getDefaultWidth() { return 40; }
	public String getColumnType() { return "Date"; }
	
	public void getCellValue(UserContext uc, JObject joOuter, ITransactionSetRow row, CHSC_SHIPMENTLINE sl, boolean bIncludeAnnotations)
	{
		try 
		{
			// The text is the formatted update date, then " by ", then the user's display ID. If
			// either lookup throws, the exception is only logged, and "editable" is then left
			// unset as well, since it is set after this line.
			joOuter.set("value", styles.DFormat(sl.getUpdateDate()) + " by " + CHSC_USERS.getUserDisplayID(uc,sl.getUpdateUserID()));
			joOuter.set("editable", "N");
		}
		catch (Exception ex)
		{
			Debug.log(ex);
		}
	}

	/**
	 * Not EDITABLE, return without setting anything
	 */
	public void setCellValue(UserContext uc, CHSC_SHIPMENTLINE sl, ITransactionSetRow row, String strValue)
	{
		return; //Shouldn't ever hit this one because we set the cell to not editable
	}
	
	public String getLabel() { return "Updated:"; }
}
