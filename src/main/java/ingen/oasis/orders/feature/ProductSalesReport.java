/*
 * Feature that gets the user's login context and then opens the standard product sales report,
 * showing a wait cursor in the meantime.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.ProductSales;
import istad.swing.Message;

/**
 * Feature to show sales by product
 *
 */
public class ProductSalesReport extends FeatureWrapper {
    public ProductSalesReport() {
        super("ingen.oasis.orders.feature.ProductSalesReport", 
              "Product Sales Report",
              "1.0",
              "",
              null); }
  public void action(FeatureAction action) {
     Frame.setWaitCursor();
    try {
        // The returned context is discarded; if this call fails, the report is not opened and the
        // error is shown instead.
        UserLogin.getContext(action.getComponent(), 65536, 4);
        
        ProductSales.activate(action.getComponent()); }
    catch(Exception ex) {
        Message.msg(action.getComponent(), 
                                 "Could not start quote report builder.",
                                 ex); }
    // Runs after the catch as well, so the cursor is reset even when the report failed to start.
    Frame.setDefaultCursor(); } }
