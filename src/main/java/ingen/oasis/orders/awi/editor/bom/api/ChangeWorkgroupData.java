/*
 * Handles the ChangeWorkgroup request: setWorkgroup pulls the payload through getRequest and reads
 * the WorkgroupID of its selectedWorkgroup object. It then prints the request and the new response
 * to standard output and returns that response with no keys set.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class ChangeWorkgroupData extends BaseOrderAxiosApi {

	public ChangeWorkgroupData() {
		super();
	}
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
		// The response passed in is not used; a fresh object is returned.
		return setWorkgroup(ctx, jRequest);
	}
	
	public JObject setWorkgroup(APIContext ctx, JObject jRequest) throws Exception {
		JObject jResponse = new JObject();
		
		JObject jData = getRequest(jRequest);
		JObject jWorkgroup = jData.getObjectForKey("selectedWorkgroup");
        String strWorkgroupID = jWorkgroup.getStringForKey("WorkgroupID");
		
        System.out.println(jRequest.toString());
        System.out.println(jResponse.toString());

		return jResponse;
	}
	

}
