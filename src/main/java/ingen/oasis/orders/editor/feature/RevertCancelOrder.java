/*
 * Opens the cancellation request dialog for this editor's transaction set, passing false as its
 * third argument, which this feature describes as restoring cancelled lines. The editor's state is
 * refreshed once activate returns.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.cancel.Request_dialog;

public class RevertCancelOrder extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;
   public RevertCancelOrder(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.RevertCancelOrder",
          "Revert Cancellation",
          "1.0",
          "Restore cancelled lines on order",
          null);
      ed = oe;
   }
   public void action(FeatureAction action)
   {
      Request_dialog.activate(ed, ed.getTransactionSet(), false);
      ed.updateState();
   }
}
