/*
 * Builds dropdown options listing a manufacturer's warehouses whose ID matches the typed text plus
 * "*". The manufacturer ID arrives as the "mfg" search variable that the Warehouse column sets.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;

import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.NString;

public class WarehouseDropdown implements IBOMDropdown
{
	public JArray getOptions(APIContext ctx, DBObject dbo, String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		
		//Manufacturer comes in through the search variables
		String strManufacturerID = "";
		
		// The first entry named "mfg" wins; without one the lookup runs with a blank manufacturer
		// ID.
		if(jSearchVariables != null) {
			for(int nSearch=0; nSearch<jSearchVariables.getSize(); nSearch++) {
				JObject jMFG = jSearchVariables.getObject(nSearch);
				if(NString.equals(jMFG.getStringForKey("name"),"mfg")) {
					strManufacturerID = jMFG.getStringForKey("value");
					break;
				}
			}
		}
	
		CHSC_MANUFACTURER_WAREHOUSE alWarehouses[] = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getWarehouses(ctx.getUserContext(), strManufacturerID, strValue + "*");
		int nIndex = 0;
		for(CHSC_MANUFACTURER_WAREHOUSE warehouse : alWarehouses) {
			JObject joItem = new JObject();
			jOptions.add(joItem);
			joItem.set("Display",warehouse.getMFGWHSEID());
			String strDescription = warehouse.getMFGWHSEID();
			// The description is the warehouse ID, followed by " - " and the ship city when one is
			// set; only the first option is marked selected.
			if(!NString.blank(warehouse.getShipCity())) {
				strDescription += " - " + warehouse.getShipCity();
			}
			joItem.set("Description", strDescription);
						
			if(nIndex == 0) joItem.set("selected", true);
			else joItem.set("selected", false);
			
			nIndex++;
		}
		
		return jOptions;
	}

}
