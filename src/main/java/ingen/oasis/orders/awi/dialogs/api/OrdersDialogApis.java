/*
 * Routes order-dialog API calls by the api query parameter to a matching handler, created fresh
 * for each call and given the same context, request and response. The handler's returned response
 * becomes the result. A blank or unrecognised api value returns jResponse unchanged.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrdersDialogApis extends BaseAxiosApi {

  /**
   * Name of the query parameter that selects the handler.
   */
  private String API_KEY = "api";

  public OrdersDialogApis() {
  }

  public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
    // Get the API
    String strAPI = getAPI(ctx);

    if (!NString.blank(strAPI)) {
      // Switch on type then hand context off to the correct api
      switch (strAPI) {
      // Names are matched exactly and case-sensitively. Only these eight names reach a handler;
      // any other falls out of the switch with no default.
      case "NewOrderPreferences":
        NewOrderPreferences orderPref = new NewOrderPreferences();
        jResponse = orderPref.process(ctx, mon, jResponse, jRequest, mm);
        break;
      // The returned object replaces jResponse, so a handler may hand back a different response
      // object than the one it received.
      case "NewOrderCreate":
        NewOrderCreate orderCreate = new NewOrderCreate();
        jResponse = orderCreate.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "NewOrderLikeInfo":
        NewOrderLikeInfo info = new NewOrderLikeInfo();
        jResponse = info.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "CanCreateNewInvoice":
        CanCreateNewInvoice invoice = new CanCreateNewInvoice();
        jResponse = invoice.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "NewInvoiceCreate":
        NewInvoiceCreate invoiceCreate = new NewInvoiceCreate();
        jResponse = invoiceCreate.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "LoadAgencySplitsData":
        LoadAgencySplitsData load = new LoadAgencySplitsData();
        jResponse = load.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "SaveAgencySplitsData":
        SaveAgencySplitsData save = new SaveAgencySplitsData();
        jResponse = save.process(ctx, mon, jResponse, jRequest, mm);
        break;
      case "DeleteSelectedOrders":
        DeleteSelectedOrders delete = new DeleteSelectedOrders();
        jResponse = delete.process(ctx, mon, jResponse, jRequest, mm);
        break;
      }
    }

    return jResponse;
  }

  private String getAPI(APIContext ctx) {
    return getQueryParam(ctx, API_KEY);
  }
}
