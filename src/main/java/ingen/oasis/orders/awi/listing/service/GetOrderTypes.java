/*
 * Returns the fixed option list for the order-type filter as value/text pairs under "types". Value
 * 0 ("All") matches the poType default in GetOrderListingSettings.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class GetOrderTypes extends BaseAxiosApi {
	
	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		
		JArray typesJson = new JArray();
		JObject jblank = new JObject();
		jblank.set("value", 0);
		jblank.set("text", "All");
		typesJson.add(jblank);
		
		JObject jCommissioned = new JObject();
		jCommissioned.set("value", 1);
		jCommissioned.set("text", "Commissioned");
		typesJson.add(jCommissioned);
		
		// Entries are added in display order, not value order, so Vendor (3) comes before Customer
		// (2).
		JObject jVendor = new JObject();
		jVendor.set("value", 3);
		jVendor.set("text", "Vendor");
		typesJson.add(jVendor);
		
		JObject jResell = new JObject();
		jResell.set("value", 2);
		jResell.set("text", "Customer");
		typesJson.add(jResell);
				
		res.set("types", typesJson);
		return res;
	}

}
