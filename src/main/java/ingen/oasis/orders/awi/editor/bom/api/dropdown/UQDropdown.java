/*
 * Builds dropdown options from unit quantity codes matching the typed text plus "*" on the API
 * context's connection, just as PQDropdown does. Each option shows the code and "code -
 * description", and the first is marked selected.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;

import istad.chs.plu.CHSC_UNIT_QUANTITY;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;

public class UQDropdown implements IBOMDropdown
{

	public JArray getOptions(APIContext ctx, DBObject dbo,String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		CHSC_UNIT_QUANTITY unitQuantities[] = CHSC_UNIT_QUANTITY.getUnitQuantites(ctx.getConnection(), strValue + "*");
		int nIndex = 0;
		for(CHSC_UNIT_QUANTITY uq : unitQuantities) {
			JObject joItem = new JObject();
			jOptions.add(joItem);
			joItem.set("Display", uq.getCode());
			joItem.set("Description", uq.getCode() + " - " + uq.getCodeDescription());
			if(nIndex == 0) joItem.set("selected", true);
			else joItem.set("selected", false);
			nIndex++;
		}
		return jOptions;
	}
}
