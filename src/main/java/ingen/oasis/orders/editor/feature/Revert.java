/*
 * Rolls a commissioned, untransmitted order back to its previous revision. After the user
 * confirms, the prior revision is read from PO history. The current editor window is then closed,
 * and the historical PO is saved and opened in a new order editor. If the history record is
 * missing or the window refuses to close, a message explains this and nothing is saved.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.swing.Message;
import istad.swing.Question;

public class Revert
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public Revert(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.Revert",
          "Revert",
          "1.0",
          "Revert order to previous revision",
          null);
      ed = oe;
   }


   public void action(FeatureAction action)
   {
      // Both conditions must hold; for any other order the user only sees "Not allowed".
      if (ed.getTransactionSet().isCommissioned() &&
          !ed.getTransactionSet().getCustomerPO().isTransmitted())
      {
         int nRC = Question.question(ed, "Cancel change?",
             "Ok to cancel change?\n\n" +
             "Yes - revert to previous order state.\n" +
             "No - Do not revert and continue with changes.", 6);
         // Only a result of 2 proceeds; any other answer leaves the order as it is, with no
         // message.
         if (nRC == 2)
         {
            try
            {
               CHSC_PO poCustomer = ed.getTransactionSet().getCustomerPO();
               UserContext context = ed.getTransactionSet().getContext();
               // Asks history for the current revision minus one, so an order at revision 3 is
               // reverted to revision 2.
               CHSC_PO po = CHSC_PO_HISTORY.getPOFromHistory(ed.getTransactionSet().getContext(),
                   poCustomer.getDBID(), poCustomer.getPOID(),
                   poCustomer.getRevision() - 1);
               if (po == null)
                  Message.msg(ed, "Can not revert.",
                              "History record not found for PO. Revert command not available.");
               else if (ed.closeWindow())
               {
                  // Saving happens only after closeWindow returned true, so the old revision is
                  // never written while the current revision's window is still open.
                  po.save(context.getAnyConnection());
                  ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(
                     Frame.getAFrame(), context, po);
               }
               else
                  Message.msg(ed, "Could not close current revision",
                     "Current order revision window must close first. No action taken.");
            }
            catch (Exception ex)
            {
               Message.msg(ed, "Error reverting changes.", ex);
            }
         }
      }
      else
         Message.msg(ed, "Not allowed",
             "Not able to revert order at this time.");
   }
}
