/*
 * Saves the editor's order and closes its window only when save returns true, so a failed save
 * leaves the window open with the changes still there.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class SaveAndClose
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public SaveAndClose(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.SaveAndClose",
          "Save and close",
          "1.0",
          "Save changes and close window.",
          null);
      ed = oe;
   }


   public void action(FeatureAction action)
   {
      boolean b = ed.save();
      if (b)
         ed.closeWindow();
   }
}
