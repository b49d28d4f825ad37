/*
 * Saves the current order, closes its window and opens a new order of the same kind: commissioned
 * orders start a commissioned editor, and all others start a resell editor. Each step runs only if
 * the one before it returned true, and any exception is shown as a message.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.swing.Message;

public class SaveAndNew
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public SaveAndNew(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.SaveAndNew",
          "Save and New",
          "1.0",
          "Save this order and create a new one.",
          null);
      ed = oe;
   }


   public void action(FeatureAction action)
   {
      // The context is read before the window closes, so it is still at hand for newPO afterwards.
      UserContext context = ed.getTransactionSet().getContext();
      try
      {
         if (ed.getTransactionSet().isCommissioned())
         {
            if (ed.save())
               if (ed.closeWindow())
                  ingen.oasis.orders.commissioned.OrderEditor.newPO(
                     Frame.getAFrame(), context);
         }
         else
         {
            if (ed.save())
               if (ed.closeWindow())
                  ingen.oasis.orders.resell.OrderEditor.newPO(
                     Frame.getAFrame(), context);
         }
      }
      catch (Exception ex)
      {
         Message.msg(ed, "Error creating new order", ex);
      }
   }
}
