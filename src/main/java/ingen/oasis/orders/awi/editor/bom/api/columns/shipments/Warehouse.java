/*
 * Supplies the Text column that shows and edits a shipment line's manufacturer warehouse ID.
 * getCellValue also adds an "mfg" search variable with the row's manufacturer ID, which
 * WarehouseDropdown (named by getDropdownClass) reads to limit its options. setCellValue stores
 * the ID, then adjusts date type, shipped date and transit time by date type.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class Warehouse extends ShipmentColumnDefinition
{
	public String getName() { return "Warehouse"; }
	public int getDefaultWidth() { return 80; }
	public String getColumnType() { return "Text"; }
	
	public void getCellValue(UserContext uc, JObject joOuter, ITransactionSetRow row, CHSC_SHIPMENTLINE sl, boolean bIncludeAnnotations)
	{
		// Date type 0 shows a blank cell even when an ID is stored; types 1 and 2 show the ID; any
		// other type leaves "value" unset.
		switch (sl.getDateType())
		{
			case 0	:
				joOuter.set("value", "");
				break;
				
			case 1	:
			case 2	:
				joOuter.set("value", sl.getMFGWHSEID());
				break;
		}
		
		JArray jSearchVariables = new JArray();
		JObject jMFG = new JObject();
		jMFG.set("name", "mfg");
		jMFG.set("value", row.getManufacturerID());
		jSearchVariables.add(jMFG);
		
		joOuter.set("searchVariables", jSearchVariables);
	}

	public void setCellValue(UserContext uc, CHSC_SHIPMENTLINE sl, ITransactionSetRow row, String strValue)
	{
		// The ID is stored before the switch, so a blank entry clears it under every date type,
		// and for type 1 or types outside 0 to 2 nothing else changes.
		if (!NString.equals(sl.getMFGWHSEID(), strValue)) sl.setMFGWHSEID(strValue);

		switch (sl.getDateType())
		{
			case	0		:
				// A non-blank ID on a type 0 line moves it to type 1 and copies the schedule date
				// into the shipped date; unlike type 1, transit time is not recalculated.
				if (!NString.isBlank(strValue))
				{
					Date dExpectedShdueDate = sl.getScheduleDate();
					sl.setDateType(1);	//If we entered a WHSC then obviously our schedule date will be the expected DS
					sl.setDateShipped(dExpectedShdueDate);
					sl.setMFGWHSEID(strValue);
				}
				break;
			
			case	1		:
				if (!NString.isBlank(strValue))
				{
					Date dExpectedShdueDate = sl.getScheduleDate();
					sl.setDateType(1);	//If we entered a WHSC then obviously our schedule date will be the expected DS
					sl.setDateShipped(dExpectedShdueDate);
					sl.setMFGWHSEID(strValue);
					try
					{
						sl.updateTransitTime(uc, row.getCustomerPOLine());
					}
					catch (Exception ex)
					{
						Debug.getInstance().log(ex);
					}
				}
				break;
			
			case	2			:
				// Clearing the ID drops a type 2 line back to type 1; a non-blank ID keeps type 2
				// and only recalculates transit time, with failures logged.
				if (NString.isBlank(strValue))	sl.setDateType(1);
				else
				{
					try
					{
						sl.updateTransitTime(row.getContext(), row.getCustomerPOLine());
					}
					catch (Exception ex)
					{
						Debug.getInstance().log(ex);
					}					
				}
				break;
		}
	}
	
	public String getLabel() { return "WHSC:"; }
	public String getDropdownClass() { return "ingen.oasis.orders.awi.editor.bom.api.dropdown.WarehouseDropdown"; }
}
