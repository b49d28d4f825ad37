/*
 * Routes an editor email request to one of three endpoints by the api query parameter, creating a
 * new handler per call and passing the same context, request and response through. A blank or
 * unknown api value throws instead of returning an error object, unlike the three handlers, which
 * catch their own failures. Names are matched exactly, including case.
 */
package ingen.oasis.invoices.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoiceEmailAPIHandler extends BaseAxiosApi {

	private String API_KEY = "api";
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
			throws Exception {
		
		String strAPI = getAPI(ctx);
		if(NString.isBlank(strAPI) == false){
			switch(strAPI){
			case "GetInvoiceData":
				GetInvoiceData orderData = new GetInvoiceData();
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
			default:
				throw new Exception("No api available for " + strAPI);
			}
		}
		else{
			throw new Exception("Must provide api parameter");
		}
		return jResponse;
	}

	public String getAPI(APIContext ctx) {
		return getQueryParam(ctx, API_KEY);
	}

}
