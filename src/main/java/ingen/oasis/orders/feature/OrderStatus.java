/*
 * Opens the order status dialog for the current selection, saving any open order editor first.
 * Selected orders are passed as they are; for selected order lines, the first line's parent order
 * is passed as a one-element array. Any other selection leaves the array null and no dialog opens.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;

public class OrderStatus extends FeatureWrapper {

   /**
    * Creates a new instance of OrderStatus
    */
   public OrderStatus() {
      super("ingen.oasis.orders.feature.OrderStatus", "Order Status", "1.0", "", null);
   }

   @Override
   public void action(FeatureAction action) {

      CHSC_PO[] pos = null;

      // Make sure any edits are saved
      if (action.getComponent() instanceof OrderEditor) {
         OrderEditor oe = (OrderEditor) action.getComponent();
         oe.save();
      }

      // Now, just to be safe, regardless of where this is called, check the panel table
      if (action.getWasSelected() != null) {
         DBObject[] dbos = action.getWasSelected().getSelected();
         if (dbos != null && dbos.length > 0) {
            // The first element's type decides the branch, and every element is cast to CHSC_PO,
            // so mixed selections are not supported.
            if (dbos[0] instanceof CHSC_PO) {
               pos = new CHSC_PO[dbos.length];
               int nIndex = 0;
               for (DBObject dbo : dbos) {
                  pos[nIndex++] = (CHSC_PO) dbo;
               }
            } else if (dbos[0] instanceof CHSC_POLINE) {
               CHSC_POLINE line = (CHSC_POLINE)dbos[0];
               pos = new CHSC_PO[1];
               // For example, selecting three lines of one order passes only that order, found
               // through the first line.
               pos[0] = line.getPO();
            }
         }
      }

      // pos stays null when there is no selection or the first object is neither an order nor a
      // line.
      if (pos != null) {
         OrderStatus_dialog.activate(action.getComponent(), pos);
      }

   }
}
