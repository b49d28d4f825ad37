// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.api.dropactions;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;

import java.io.File;
import java.util.ArrayList;

import norian.json.JObject;

/** Handles files dropped on a web page. */
public interface IDropAction
{
  JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, String strURI, ArrayList<File> alFiles) throws Exception;
}
