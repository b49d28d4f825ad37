/*
 * Acts as the single entry point for the order email API. It dispatches on the "api" query
 * parameter to one of five handlers. Each handler is a fresh instance that gets the same context,
 * request and response, and whatever it returns is passed back. A blank or unrecognised name
 * throws instead of returning a response.
 */
package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderEmailAPIHandler extends BaseAxiosApi {

	private final String API_KEY = "api";
	
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		
		String strAPI = getAPI(ctx);
		
		if (!NString.isBlank(strAPI)) {
			// Names must match exactly, including case; "getorderdata" falls to the default and
			// throws.
			switch (strAPI) {
				case "GetOrderData":
					GetOrderData orderData = new GetOrderData();
					jResponse = orderData.process(ctx, mon, jResponse, jRequest, mm);
					break;
				case "GetSendMessages":
					GetSendMessages messages = new GetSendMessages();
					jResponse = messages.process(ctx, mon, jResponse, jRequest, mm);
					break;
				case "SetMessageAsSent":
					SetMessageAsSent sent = new SetMessageAsSent();
					jResponse = sent.process(ctx, mon, jResponse, jRequest, mm);
					break;
				case "DoSendDirect":
					DoSendDirect sendDirect = new DoSendDirect();
					jResponse = sendDirect.process(ctx, mon, jResponse, jRequest, mm);
					break;
				case "GetUpdateForSend":
					GetUpdateForSend update = new GetUpdateForSend();
					jResponse = update.process(ctx, mon, jResponse, jRequest, mm);
					break;
				default:
					throw new Exception("No api available for " + strAPI);
			}
			
			return jResponse;
		}
		else {
			throw new Exception("Must provide api parameter");
		}
	}

	/**
	 * Reads the "api" query parameter through the base class's getQueryParam.
	 */
	public String getAPI(APIContext ctx) {
		return getQueryParam(ctx, API_KEY);
	}
	
}
