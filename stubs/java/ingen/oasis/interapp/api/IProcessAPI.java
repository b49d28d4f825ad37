// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

import norian.json.JObject;
import norian.mime.MimeMessage;

/** A web API handler: fills jResponse from jRequest (and an optional MIME upload) and returns it. */
public interface IProcessAPI {
	JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception;
}
