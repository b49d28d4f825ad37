/*
 * Opens the standard summary report dialog, but only for a user whose context passes the access
 * check. The wait cursor is set first, and errors while getting the context or opening the dialog
 * are shown as a message.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.reports.standard.Summary_Dialog;
import istad.swing.Message;

public class OrderSummary extends FeatureWrapper {

   public OrderSummary() {
      super("ingen.oasis.orders.feature.OrderSummary", "Order Summary", "1.0", "", null);
   }

   @Override
   public void action(FeatureAction action) {

      Frame.setWaitCursor();
      try {
         UserContext context = UserLogin.getContext(action.getComponent(), 65536, 4);
         // A user without this access gets no dialog and no message.
         if (context.hasAccess(65536, 1)) {
            Summary_Dialog.activate(action.getComponent());
         }

      } catch (Exception ex) {
         Message.msg(action.getComponent(), "Could not start quote report builder.", ex);
      }

   }
}
