/*
 * Builds dropdown options listing active manufacturers in the user's assigned territory that match
 * the typed text plus "*". Each option carries the display ID and a description built from name,
 * city and state.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.NString;

public class ManufacturerDropdown implements IBOMDropdown
{
	public JArray getOptions(APIContext ctx, DBObject dbo,String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		
		String strTerritoryID = ctx.getUserContext().getAssignedTerritoryID();
		boolean bActiveOnly = true;
		CHSC_MANUFACTURERS mfgs[] = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(ctx.getUserContext(), strTerritoryID, strValue + "*",bActiveOnly);
		int nIndex = 0;
		for(CHSC_MANUFACTURERS mfg : mfgs) {
			JObject joItem = new JObject();
			jOptions.add(joItem);
			joItem.set("Display", mfg.getDisplayID());
			String strDescription = mfg.getManufacturerName();
			boolean bCity = false;
		    // City and state are appended only when non-blank: both give "Name - City, ST", state
		    // alone gives "Name - ST", and neither leaves just the name.
		    if (!NString.blank(mfg.getMailCity()))
		    {
		    	bCity=true;
		    	strDescription +=" - ";
		        strDescription +=mfg.getMailCity();
		    }
		    if (!NString.blank(mfg.getMailState()))
		    {
		    	if (!bCity) strDescription +=" - ";
		    	else strDescription +=", ";
		        strDescription +=  mfg.getMailState();
		    }
		    joItem.set("Description", strDescription);
			
			
			
			// Only the first option is marked selected, so the factory's order decides the
			// default.
			if(nIndex == 0) joItem.set("selected", true);
			else joItem.set("selected", false);
			nIndex++;
		}
		return jOptions;
	}
}
