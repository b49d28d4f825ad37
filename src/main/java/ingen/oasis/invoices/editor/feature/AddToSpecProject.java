/*
 * Adds a commissioned invoice's transaction set to a spec project through the order editor's
 * dialog, then copies the project stored on the customer PO into the invoice's project field. The
 * menu action only passes its editor to the static activate method, so other code can run the same
 * steps without a feature instance.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.orders.editor.feature.AddToSpecProject_dialog;

import javax.swing.JTabbedPane;

public class AddToSpecProject extends FeatureWrapper 
{
    /**
     * Editor the action works on, set once in the constructor.
     */
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public AddToSpecProject(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.AddToSpecProject",
             "Add To Spec Project",
             "1.0",
             "Add order to spec project",
             null);
       this.ed = ed;
     }//end top


     JTabbedPane tabs = null;

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       activate(ed);
     }

     //-----------------------------------------------------------------------------------------
     public static void activate(InvoiceEditor ed)
     //-----------------------------------------------------------------------------------------
     {
       // A transaction set that is not commissioned is left alone, and no dialog is shown.
       if (ed.getTransactionSet().isCommissioned())
       {
         AddToSpecProject_dialog.activateAndReturn(ed, ed.getTransactionSet());
         // The project is read from the customer PO after the dialog returns, so it holds whatever
         // the dialog left there, and the editor state is refreshed before the field is touched.
         String str = ed.getTransactionSet().getCustomerPO().getProject();
         ed.updateState();

         // A null project leaves the invoice's project field as it was.
         if (str != null)
         {
           ed.getInvoiceControls().getProject().setText(str);
           ed.getInvoiceControls().getValues();
         }
       }
     }

}
