/*
 * Builds dropdown options from accounts matched by the typed text plus "%", with true passed as
 * the third argument. Each option uses the account ID as both Display and Description.
 */
package ingen.oasis.orders.awi.editor.bom.api.dropdown;

import ingen.oasis.core.awi.bom.IBOMDropdown;
import ingen.oasis.interapp.api.APIContext;

import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;

public class SalesAccountDropdown implements IBOMDropdown
{
	public JArray getOptions(APIContext ctx, DBObject dbo,String strURI, String strValue, JArray jSearchVariables) throws Exception
	{
		JArray jOptions = new JArray();
		CHSC_ACCOUNT salesAccounts[] = CHSC_ACCOUNT_Factory.getInstance().getAccountsLike(ctx.getUserContext(), strValue + "%", true);
		int nIndex = 0;
		for(CHSC_ACCOUNT account : salesAccounts) {
			JObject joItem = new JObject();
			jOptions.add(joItem);
			joItem.set("Display",account.getAccountID());
			joItem.set("Description",account.getAccountID());
			
			// The first account returned is the only one marked selected.
			if(nIndex == 0) joItem.set("selected", true);
			else joItem.set("selected", false);
			nIndex++;
		}
		return jOptions;
	}
}
