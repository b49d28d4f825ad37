/*
 * Builds the option list for the order-status filter, along with the current user's context.
 * Statuses come from CHSC_PO_STATUS.getAll on the request's connection and follow an "*any*"
 * entry. The user's assigned territory and CSR id are returned under "userData".
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class GetOrderStatuses extends BaseAxiosApi {
	
	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		
		CHSC_PO_STATUS[] allStatuses = CHSC_PO_STATUS.getAll(context.getConnection());
		JArray statusesJson = new JArray();
		JObject jblank = new JObject();
		// -10000 is the same all-status value that GetOrderListingSettings uses for its default
		// poStatus, so that default selects this entry.
		jblank.set("value", -10000);
		jblank.set("text", "*any*");
		statusesJson.add(jblank);
		
		for (CHSC_PO_STATUS status : allStatuses) {
			JObject json = new JObject();
			json.set("value", status.getStatusID());
			json.set("text", status.getName());
			statusesJson.add(json);
		}
		res.set("statuses", statusesJson);
		JObject jUserData = new JObject();
		JObject jSelectedWorkgroup = new JObject();
		//get current workgroup
		CHSC_TERRITORY workgroup = context.getUserContext().getAssignedTerritory();
		
		// Without an assigned territory, "selectedWorkgroup" is left out, but "userData" is still
		// set, possibly as an empty object.
		if (workgroup != null) {
			jSelectedWorkgroup.set("WorkgroupID", workgroup.getTerritoryID());
			jSelectedWorkgroup.set("CompanyName", workgroup.getDescription());
			jUserData.set("selectedWorkgroup", jSelectedWorkgroup );
		}
		
		//get current user
		CHSC_USERS user = context.getUserContext().getUser();
		// "csr" is added only for users flagged as CSR.
		if (user != null && user.isCSR()) {
			jUserData.set("csr", user.getUserID());
		}
		res.set("userData", jUserData);
		return res;
	}

}
