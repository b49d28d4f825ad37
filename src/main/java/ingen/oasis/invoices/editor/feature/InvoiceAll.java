/*
 * Fills every invoice line of the editor's transaction set with what is still left to invoice,
 * then recalculates and tells the order side. Quantity lines get the released quantity minus what
 * is already invoiced, and lot and profit lines get money amounts. Rebinding and set actions are
 * switched off for the bulk change. They are restored before the single InvoiceChanged event and
 * the final rebind.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.CHSC_PREFERENCES;
import istad.math.BDMath;

import java.math.BigDecimal;

public class InvoiceAll extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public InvoiceAll(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.InvoiceAll",
             "Invoice All",
             "1.0",
             "Invoice all remaining items and money.",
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

       // Set actions stay off for the whole loop and recalculation, and are turned back on before
       // fireAction runs.
       tsI.setNoActions(true);

       for (ITransactionSetRow row : tsI.getRows())
       {
         TransactionSetRow tsrI = (TransactionSetRow)row;

         setReleased(tsrI);

         // A top-level row gets a shipment only when the INVOICE_DONT_ASK_SHIP preference is "N",
         // which is also the default when it is unset. Split rows below always get one.
         if (CHSC_PREFERENCES.getPreference("INVOICE_DONT_ASK_SHIP", "N").equals("N"))
         {
           ed.autoAddShipment(tsrI);
         }

         for (ITransactionSetRow split : tsrI.getSplits())
         {
           TransactionSetRow tsrISplit = (TransactionSetRow)split;

           setReleased(tsrISplit);

           ed.autoAddShipment(tsrISplit);
         }
       }

       tsI.recalculate();

       ed.getBaseControls().setValues();

       tsI.setNoActions(false);

       ed.getInvoiceControls().getBOM().getData().setNoRebind(false);

       tsI.getOrderTS().fireAction(tsI, "InvoiceChanged");

       ed.getInvoiceControls().getBOM().rebind();
     }

     /**
      * Quantity rows are set to the released quantity minus the side's invoiced total, clamped at
      * zero. For example, released 10 with 4 invoiced gives 6, and 12 invoiced gives -2, which
      * becomes 0. Lot and profit rows get net and sell prices instead.
      */
     void setReleased(TransactionSetRow tsrI)
     {
       if (!tsrI.isLot() && !tsrI.isProfit())
       {
         int n = tsrI.getReleased();

         if (tsrI.isCustomerInvoice())
         {
           n -= tsrI.getTotalCustomerInvoiceQuantity();
         }
         else
         {
           n -= tsrI.getTotalVendorInvoiceQuantity();
         }

         if (n < 0) n = 0;

         tsrI.setInvoiceQuantity(n);
       }
       else
       {
         tsrI.setInvoiceNetPrice(BigDecimal.ZERO);
         tsrI.setInvoiceSellPrice(BigDecimal.ZERO);

         boolean bUseDefault = true;

         // A resell customer row scales the vendor-invoiced total by the sell/buy ratio. For
         // example, buy 200, sell 250 and vendor invoiced 80 give a ratio of 1.25, a net of 80 and
         // a sell of 100. If any of the three values is null or zero, the default below is used.
         if (tsrI instanceof ingen.oasis.invoices.resell.customer.TransactionSetRow)
         {
             BigDecimal bdVI = tsrI.getOrderTSR().getTotalVendorInvoiced();

             BigDecimal bdV = tsrI.getBuyPrice();
             BigDecimal bdC = tsrI.getSellPrice();

             if (bdV != null && bdC != null && bdVI != null
                 && bdV.doubleValue() != 0 && bdC.doubleValue() != 0 && bdVI.doubleValue() != 0)
             {
               double r = bdC.doubleValue() / bdV.doubleValue();

               double s = r * bdVI.doubleValue();

               tsrI.setInvoiceNetPrice(bdVI);
               tsrI.setInvoiceSellPrice(new BigDecimal(s));

               bUseDefault = false;
             }
         }

         // The default is the remaining amounts: buy minus vendor invoiced, and sell minus
         // customer invoiced. For example, a sell of 500 with 300 invoiced gives 200.
         if (bUseDefault)
         {
             BigDecimal bdNet = BDMath.subtract(tsrI.getBuyPrice(), tsrI.getOrderTSR().getTotalVendorInvoiced());
             BigDecimal bdSell = BDMath.subtract(tsrI.getSellPrice(), tsrI.getOrderTSR().getTotalCustomerInvoiced());

             tsrI.setInvoiceNetPrice(bdNet);
             tsrI.setInvoiceSellPrice(bdSell);
         }
       }
     }
}
