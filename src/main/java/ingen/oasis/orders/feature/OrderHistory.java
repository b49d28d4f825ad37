/*
 * Opens the order history dialog for the current selection, first saving any pending edits when
 * the action comes from an order editor. A selection of orders opens the dialog for all of them; a
 * selection of order lines opens it for the first line only.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;

public class OrderHistory extends FeatureWrapper {

   /**
    * Creates a new instance of OrderHistory
    */
   public OrderHistory() {
      super("ingen.oasis.orders.feature.OrderHistory", "Order History", "1.0", "", null);
   }

   public void action(FeatureAction action) {

      CHSC_PO[] pos = null;

      // Make sure any edits are saved
      if (action.getComponent() instanceof OrderEditor) {
         OrderEditor oe = (OrderEditor) action.getComponent();
         // Saving first means the history shown includes the editor's latest changes.
         oe.save();
      }

      // Now, just to be safe, regardless of where this is called, check the panel table
      if (action.getWasSelected() != null) {
         DBObject[] dbos = action.getWasSelected().getSelected();
         if (dbos != null && dbos.length > 0) {

            // Only the first selected object decides the branch; every element is then cast to
            // CHSC_PO, so the selection must hold orders only.
            if (dbos[0] instanceof CHSC_PO) {
               pos = new CHSC_PO[dbos.length];
               int nIndex = 0;
               for (DBObject dbo : dbos) {
                  pos[nIndex++] = (CHSC_PO) dbo;
               }
               OrderHistory_dialog.activate(action.getComponent(), pos);
            } else if (dbos[0] instanceof CHSC_POLINE) {
               // Only the first line is passed; any other selected lines are ignored.
               CHSC_POLINE line = (CHSC_POLINE)dbos[0];
               OrderHistory_dialog.activate(action.getComponent(), line);
            }
         }
      }

   }
}
