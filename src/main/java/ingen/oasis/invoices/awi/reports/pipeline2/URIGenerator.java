/*
 * Builds pipeline2 page links on top of the aging-report generator, adding the stock and
 * short-cycle flags and the current view to each link so the selections carry forward.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import norian.util.NString;

public class URIGenerator extends ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator {

  protected Selections sel;

  public URIGenerator(Selections sel) {
    super(sel);
    // Kept with the pipeline2 type so the flag and view getters can be called.
    this.sel = sel;
  }

  @Override
  public String getPageID() {
    return "Pipeline2";
  }
  
  @Override
    public String getShowURL(String strShow) {
      
         String url =  super.getShowURL(strShow);
         // Both flags are always written, and only the one named is flipped: with stock on and
         // short-cycle off, "StockOrders" appends
         // "&ShowStockOrders=false&ShowShortCycleOrders=false".
         switch (strShow) {
         case "StockOrders":
           url += "&ShowStockOrders="     + !sel.isShowStockOrders();
           url += "&ShowShortCycleOrders="     + sel.isShowShortCycleOrders();
            break;

         case "ShortCycleOrders":
           url += "&ShowStockOrders="     + sel.isShowStockOrders();
           url += "&ShowShortCycleOrders="     + !sel.isShowShortCycleOrders();
           break;
         default:
           url += "&ShowStockOrders="     + sel.isShowStockOrders();
           url += "&ShowShortCycleOrders="     + sel.isShowShortCycleOrders();
           break;
         }
         return url;
    }
  
  private String getViewURL(String view) {
    String strR = "";
    // An unknown view adds nothing, so the target page falls back to Paid.
    switch (view) {
    case "Released":
    case "Shipped":
    case "Paid":
        strR = "&View=" + view;
        break;

    default:
        break;
    }
    return strR;
  }
  
  @Override
  public String getUrl(String urlItemToSet, String value) {
    String url = "";
    url += super.getUrl(urlItemToSet, value);
    // Setting View writes the new value; any other change repeats the current view.
    if (NString.equals(urlItemToSet, "View")) {
      url += getViewURL(value);
    }else 
      url += getViewURL(sel.getSelectedView());
    return url;
  }

}
