/*
 * Switches the editor's BOM to the shipping view and then selects all order lines in it; the view
 * change always comes before the selection.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class SelectOrderLines
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public SelectOrderLines(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.SelectOrderLines",
            "Select Order Lines",
            "1.0",
            "Select all order lines.",
            null);
      ed = oe;
   }

   public void action(FeatureAction action)
   {
      BOM bom = ed.getControls().getBOM();
      bom.viewShipping();
      bom.selectOrderLines();
   }
}
