/*
 * Returns the global NEW_ORDER_STATUS preference as AskOrderRelease so the new-order dialog can
 * preselect held or released. It defaults to "R" (released) when the preference is unset.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class NewOrderPreferences extends BaseAxiosApi {

  public NewOrderPreferences() {
  }

  public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
    String strNewOrderRelease = ctx.getUserContext().getGlobalPreferences(null).get("NEW_ORDER_STATUS", "R");
    jResponse.set("AskOrderRelease", strNewOrderRelease);

    return jResponse;
  }

}
