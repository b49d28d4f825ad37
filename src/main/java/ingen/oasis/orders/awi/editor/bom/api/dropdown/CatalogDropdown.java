/*
 * Builds dropdown options for catalog items of the manufacturer given in the "mfg" search
 * variable. getOptions fetches matching items from the price list and turns each into JSON through
 * getJSONForItem, which nests each item's next-level adders under "Adders" recursively.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.plu.Item;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.NString;

public class CatalogDropdown implements IBOMDropdown
{
	public JArray getOptions(APIContext ctx, DBObject dbo,String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		
		CHSC_MANUFACTURERS mfg = null;
		
		int nIndex = 0;
		String strTerritoryID = ctx.getUserContext().getAssignedTerritoryID();
		String strManufacturerID = "";
		
		// Only the first "mfg" entry counts; with no search variables or no such entry the ID
		// stays blank and an empty array is returned without any query.
		if(jSearchVariables != null) {
			for(int nSearch=0; nSearch<jSearchVariables.getSize(); nSearch++) {
				JObject jMFG = jSearchVariables.getObject(nSearch);
				if(NString.equals(jMFG.getStringForKey("name"),"mfg")) {
					strManufacturerID = jMFG.getStringForKey("value");
					break;
				}
			}
		}
		
		if(!NString.blank(strManufacturerID)) {
			PriceListContext plc = new PriceListContext(ctx.getUserContext());
			plc.setTerritoryID(strTerritoryID);
			plc.setForQuotes(true);
			plc.setNoWaitDirtyOk();
			// mfg is always null here, so the manufacturer is looked up on every call; if none is
			// found the context gets no manufacturer ID.
			if(mfg == null) {
				mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID);
			}
			if(mfg != null) plc.setManufacturerID(mfg.getManufacturerID());
			
			// The typed text plus "%" is the pattern, so "AB" asks for "AB%"; a null result yields
			// no options.
			Item[] items = PriceList.getInstance().getItemList(plc, strValue + "%");
			if(items != null) {
				for(Item item : items) {
					JObject joItem = getJSONForItem(nIndex, item, -1);
					jOptions.add(joItem);
				}
			}
		}
		
		return jOptions;
	}

	/**
	 * Builds the JSON for an item and, recursively, for its adders.
	 */
	public JObject getJSONForItem(int nIndex, Item item, int nParentID) {
		JObject joItem = new JObject();
		// ID is one more than the nIndex passed in, and adders get this item's ID as ParentID. A
		// top-level call with nIndex 0 and parent -1 gives ID 1 and ParentID -1, and its adders
		// get ID 2 and ParentID 1.
		nIndex = nIndex + 1;
		int nMyID = nIndex;
		joItem.set("Display",item.getDisplayable());
		joItem.set("PartNumber", item.getPartNumber());
		joItem.set("IsEndItem",item.isEndItem());
		joItem.set("ID",nMyID);
		joItem.set("ParentID", nParentID);
		
		
		if(nIndex == 0) joItem.set("selected", true);
		else joItem.set("selected", false);
		JArray jAdders = new JArray();
		
		// End items and items with no next level get an empty Adders array.
		if(!item.isEndItem() && item.getNextLevel() != null) {
			for(Item adder : item.getNextLevel()) {
				JObject jAdder = getJSONForItem(nIndex, adder, nMyID);
				jAdders.add(jAdder);
			}
		}
		joItem.set("Adders", jAdders);
		
		return joItem;
	}
}
