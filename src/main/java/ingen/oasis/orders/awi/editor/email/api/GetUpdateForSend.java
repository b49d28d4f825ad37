/*
 * Serves as the polling endpoint for a send queued by DoSendDirect. For a thread ID, it reports
 * the status, status message and messages held in SendDirectThreadBottle. Complete is true only
 * for status -1 or 1.
 */
package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.core.awi.nww.api.FileContentJson;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.awi.senddirect.SendDirectThreadBottle;

import java.io.File;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class GetUpdateForSend extends BaseAxiosApi {

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
		int nThreadID = request.getIntegerForKey("threadID");
		
		boolean bComplete = false;
		
		// A negative ID, such as the -1 returned by a rejected DoSendDirect, gets only
		// Complete=false with no status fields.
		if (nThreadID >= 0) {
			int nStatus = SendDirectThreadBottle.getInstance().getStatus(nThreadID);
			
			switch(nStatus) {
				case -1:
				case 1:
					bComplete = true;
					break;
			}
			
			response.set("Status", nStatus);
			response.set("StatusMessage", SendDirectThreadBottle.getInstance().getStatusMessage(nThreadID));
			JArray jMessages = SendDirectThreadBottle.getInstance().getMessages(nThreadID);
			// A missing message list is replaced with an empty array, so Messages is always an
			// array.
			if (jMessages == null) {
				jMessages = new JArray();
			}
			response.set("Messages", jMessages);
		}
		
		response.set("Complete", bComplete);
		
		return response;
	}

	/**
	 * Builds an array aligned with the request array, keeping only each FileContentJson entry's
	 * path.
	 */
	public File[] getAttachments(JArray jAttachments) {
		File[] atts = new File[jAttachments.getSize()];
		for (int nAtt = 0; nAtt < jAttachments.getSize(); nAtt++) {
			FileContentJson json = new FileContentJson(jAttachments.getObject(nAtt));
			atts[nAtt] = new File(json.getFilePath());
		}
		return atts;
	}

}
