// Stand-in for the host platform, written from its callers.
package ingen.oasis.manufacturers.awi.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.supervisor.dlg.business.ManufacturerWrapper;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import norian.json.JObject;

/** A manufacturer as a choice for the browser: value/text plus its name and place. */
public class ManufacturerSelection {
	public static JObject getManufacturerObject(APIContext context, ManufacturerWrapper wrap, CHSC_MANUFACTURERS mfg, int nIndex, boolean bWithAddress) {
		JObject jo = new JObject();
		jo.set("value", mfg.getManufacturerID());
		jo.set("text", wrap.getName());
		jo.set("ID", mfg.getManufacturerID());
		jo.set("Name", wrap.getName());
		jo.set("Type", "Manufacturer");
		jo.set("Index", nIndex);
		if (bWithAddress) {
			jo.set("City", wrap.getCity());
			jo.set("State", wrap.getState());
			jo.set("Zip", wrap.getZip());
		}
		return jo;
	}
}
