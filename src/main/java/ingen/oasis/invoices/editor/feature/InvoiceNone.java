/*
 * Clears the invoice on the editor's transaction set. Quantity lines and their splits get a
 * quantity of zero and an automatic shipment add, and lot and profit lines get zero net and sell
 * prices. Rebinding and set actions are off during the loop and are restored before one
 * InvoiceChanged event and a final rebind.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.math.Constants;

public class InvoiceNone extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public InvoiceNone(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.InvoiceNone",
             "Invoice None",
             "1.0",
             "Clear invoice quantites and values.",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       ed.getInvoiceControls().getBOM().commit();
       ed.getInvoiceControls().getBOM().getData().setNoRebind(true);

       TransactionSet tsI = ed.getTransactionSet();

       tsI.setNoActions(true);

       for (ITransactionSetRow row : tsI.getRows())
       {
         TransactionSetRow tsrI = (TransactionSetRow)row;

         // Splits are visited only under quantity rows, so splits of lot or profit rows keep their
         // values.
         if (!tsrI.isLot() && !tsrI.isProfit())
         {
           tsrI.setInvoiceQuantity(0);
           // The shipment is added for every quantity row and split, with no preference check.
           ed.autoAddShipment(tsrI);

           for (ITransactionSetRow split : tsrI.getSplits())
           {
             TransactionSetRow tsrISplit = (TransactionSetRow)split;

             tsrISplit.setInvoiceQuantity(0);
             ed.autoAddShipment(tsrISplit);
           }
         }
         else
         {
           tsrI.setInvoiceNetPrice(Constants.bd0);
           tsrI.setInvoiceSellPrice(Constants.bd0);
         }

       }

       // Unlike the invoice-all feature, no recalculate or base control refresh runs before
       // actions are turned back on.
       tsI.setNoActions(false);

       ed.getInvoiceControls().getBOM().getData().setNoRebind(false);

       tsI.getOrderTS().fireAction(tsI, "InvoiceChanged");

       ed.getInvoiceControls().getBOM().rebind();
     }
}
