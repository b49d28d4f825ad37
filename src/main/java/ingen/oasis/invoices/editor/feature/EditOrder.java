/*
 * Closes the invoice editor and opens its transaction set's customer PO in the order editor. If
 * the close is refused, the invoice stays open and no order editor starts. Exceptions are reported
 * in a message parented to the invoice editor.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.swing.Message;

public class EditOrder extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public EditOrder(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.EditOrder",
             "Edit Order",
             "1.0",
             "Open order in order editor.",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       try
       {
         // With no editor or no transaction set, nothing happens.
         if (ed != null && ed.getTransactionSet() != null)
         {
           // The transaction set is read after closeWindow returns true, so it must still be
           // available once the window is closed.
           if (ed.closeWindow())
           {
             OrderEditor.getInstance().editPO(ed, ed.getContext(), ed.getTransactionSet().getCustomerPO());
           }
         }
       }
       catch (Exception ex)
       {
         Message.msg(ed, "Error opening PO editor", ex);
       }
     }
}
