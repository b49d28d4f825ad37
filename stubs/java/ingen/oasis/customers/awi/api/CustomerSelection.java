// Stand-in for the host platform, written from its callers.
package ingen.oasis.customers.awi.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.supervisor.dlg.business.CustomerWrapper;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import norian.json.JObject;

/** A customer as a choice for the browser: value/text plus its name and place. */
public class CustomerSelection {
	public static JObject getCustomerObject(APIContext context, CustomerWrapper wrap, CHSC_DISTRIBUTORS dist, int nIndex, boolean bWithAddress) {
		JObject jo = new JObject();
		jo.set("value", dist.getDistributorID());
		jo.set("text", wrap.getName());
		jo.set("ID", dist.getDistributorID());
		jo.set("Name", wrap.getName());
		jo.set("Type", "Customer");
		jo.set("Index", nIndex);
		if (bWithAddress) {
			jo.set("City", wrap.getCity());
			jo.set("State", wrap.getState());
			jo.set("Zip", wrap.getZip());
		}
		return jo;
	}
}
