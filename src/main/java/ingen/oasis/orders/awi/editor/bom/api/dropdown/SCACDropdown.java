/*
 * Builds dropdown options from carriers similar to the typed text plus "*". Each option shows the
 * carrier code, with its description appended after " - " when one exists.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;

import istad.chs.shipments.CHSC_CARRIER;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.NString;

public class SCACDropdown implements IBOMDropdown
{

	public JArray getOptions(APIContext ctx, DBObject dbo,String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		CHSC_CARRIER alSCACS[] = CHSC_CARRIER.getSimilar(ctx.getUserContext(), strValue + "*");
		int nIndex = 0;
		for(CHSC_CARRIER scac : alSCACS) {
			JObject joItem = new JObject();
			jOptions.add(joItem);
			joItem.set("Display",scac.getCode());
			String strDescription = scac.getCode();
			if(!NString.blank(scac.getDescription())) {
				strDescription += " - " + scac.getDescription();
			}
			joItem.set("Description", strDescription);
						
			// Only the first carrier returned is marked selected, so the order of the getSimilar
			// result decides the default.
			if(nIndex == 0) joItem.set("selected", true);
			else joItem.set("selected", false);
			
			nIndex++;
		}
		return jOptions;
	}
}
