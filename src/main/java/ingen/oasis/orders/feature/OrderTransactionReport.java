/*
 * Opens the PO listing report dialog after getting a user context. Any error is shown as a
 * message, and the default cursor is restored whether or not the dialog opened.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.POListing_Dialog;
import istad.swing.Message;

public class OrderTransactionReport extends FeatureWrapper {

   public OrderTransactionReport() {
      super("ingen.oasis.orders.feature.OrderTransactionReport", "Order Transaction Report", "1.0", "", null);
   }

   @Override
   public void action(FeatureAction action) {

      Frame.setWaitCursor();
      try {
         // The returned context is not kept; the call matters only because an exception here skips
         // the dialog.
         UserLogin.getContext(action.getComponent(), 65536, 4);
         POListing_Dialog.activate(action.getComponent());
      } catch (Exception ex) {
         Message.msg(action.getComponent(), "Could not start quote report builder.", ex);
      }
      // Runs after both success and failure, so the wait cursor never stays on.
      Frame.setDefaultCursor();
   }
}
