/*
 * Opens the agency split dialog for the editor's transaction set and picks the order record the
 * splits belong to from the kind of set. A commissioned set uses its customer PO, a vendor
 * TransactionSet uses its vendor order and a resell TransactionSet uses its vendor PO. Each branch
 * that opens the dialog refreshes the editor state afterwards, and any exception is shown in a
 * message instead of being thrown.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.vendor.TransactionSet;
import ingen.oasis.representatives.feature.AgencySplits_dialog;

import istad.swing.Message;

import javax.swing.JTabbedPane;

public class AgencySplits extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public AgencySplits(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.AgencySplits",
             "Agency Splits",
             "1.0",
             "Setup commision splits between agencies",
             null);
       this.ed = ed;
     }//end top


     JTabbedPane tabs = null;

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       // With no transaction set loaded, the action does nothing.
       if (ed.getTransactionSet() != null)
       {
         try
         {
           // The commissioned test runs first, so a commissioned set of either subclass still gets
           // the customer PO.
           if (ed.getTransactionSet().isCommissioned())
           {
             AgencySplits_dialog.activate(ed, ed.getTransactionSet(), ed.getTransactionSet().getCustomerPO());
             ed.updateState();
           }
           else if (ed.getTransactionSet() instanceof TransactionSet)
           {
             TransactionSet ts = (TransactionSet)ed.getTransactionSet();
             AgencySplits_dialog.activate(ed, ed.getTransactionSet(), ts.getVendorOrder());
             ed.updateState();
           }
           else if (ed.getTransactionSet() instanceof ingen.oasis.invoices.resell.TransactionSet)
           {
             ingen.oasis.invoices.resell.TransactionSet ts = (ingen.oasis.invoices.resell.TransactionSet)ed.getTransactionSet();
             AgencySplits_dialog.activate(ed, ed.getTransactionSet(), ts.getVendorPO());
             ed.updateState();
           }
         }
         catch (Exception ex)
         {
           Message.msg(ed, "Error altering splits", ex);
         }
       }
     }
}
