/*
 * Opens the label printing dialog for the rows selected in the panel listing. The dialog opens
 * only when the current context passes the access check. Errors while getting the context or
 * opening the dialog are shown as a message.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class PrintLabels extends FeatureWrapper {

   /**
    * Creates a new instance of PrintLabels
    */
   public PrintLabels() {
      super("ingen.oasis.orders.feature.PrintLabels", "Print Labels", "1.0", "Print labels for orders", null);
   }

   public void action(FeatureAction action) {

      // The context here is fetched without a component and outside the try, so a failure at this
      // point is not shown as a message.
      UserContext context = UserLogin.getContext();
      if (context.hasAccess(65536, 1)) {
         try {
            // The result is discarded; this call matters only because an exception skips the
            // dialog.
            UserLogin.getContext(action.getComponent(), 8192, 2);
            // The selection is passed unchecked, so it may be null or empty.
            PrintLabels_dialog.activate(action.getComponent(), action.getPanelListing().getSelected());
         } catch (Exception ex) {
            Message.msg(action.getComponent(), "Error printing labels", ex);
         }
      }
   }
}
