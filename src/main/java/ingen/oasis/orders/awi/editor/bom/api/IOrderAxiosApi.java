/*
 * Contract for a BOM editor handler: it receives the request and response JSON plus the already
 * resolved PO and transaction set, and returns the response JSON.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;

public interface IOrderAxiosApi {
	
	JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception;
	
}
