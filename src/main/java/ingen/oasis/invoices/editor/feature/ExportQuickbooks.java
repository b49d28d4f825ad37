/*
 * Sends one invoice from the editor to QuickBooks through ExportInvoice after the user confirms.
 * In a resell editor the user chooses the customer or vendor side, and any other editor uses its
 * customer invoice. The prompt text depends on whether the invoice is a buy, a credit memo or a
 * plain customer invoice. All three send the same way, and any exception is reported in a message.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.payments.CHSC_INVOICE;
import istad.swing.Message;
import istad.swing.Question;

import norian.qb.invoices.ExportInvoice;

public class ExportQuickbooks extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public ExportQuickbooks(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.ExportQuickbooks",
             "Export to Quickbooks",
             "1.0",
             "Export customer invoice to QuickBooks",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       try
       {
         // Without a customer invoice nothing happens, even when the vendor side would be chosen.
         if (ed != null && ed.getCustomerInvoice() != null)
         {
           CHSC_INVOICE inv = null;

           if (ed instanceof ingen.oasis.invoices.resell.InvoiceEditor)
           {
             // A Cancel answer, or any other answer, leaves inv null, which leads to the "Cannot
             // export" message below. A null vendor invoice does the same.
             String strAnswer = Question.question(ed, "Export Invoice", "Which side of this resell invoice do you want to export?", "Customer Invoice", "Vendor Invoice", "Cancel");

             if (strAnswer != null && strAnswer.equals("Customer Invoice"))
             {
               inv = ed.getCustomerInvoice();
             }
             else if (strAnswer != null && strAnswer.equals("Vendor Invoice"))
             {
               inv = ((ingen.oasis.invoices.resell.InvoiceEditor)ed).getTransactionSetRS().getVendorInvoice();
             }
           }
           else
           {
             inv = ed.getCustomerInvoice();
           }

           if (inv == null)
           {
             Message.msg(ed, "Cannot export", "The invoice selected cannot be exported to quickbooks. Please choose a resell invoice and try again.");
           }
           else if (inv.isBuy())
           {
             // The invoice is sent only when the question returns 2. Any other result leaves it
             // unsent.
             int nRes = Question.question(ed, "Export Vendor Invoice", "Export vendor invoice (\"Bill\") to QuickBooks?\n\nInvoice number: " + inv.getInvoiceNumber(), 14);

             if (nRes == 2)
             {
               ExportInvoice.sendInvoice(ed.getContext(), inv);
             }
           }
           else
           {
             // The credit check runs only for invoices that are not buys, so a buy always gets the
             // vendor bill prompt.
             if (inv.isCredit())
             {
               int nRes = Question.question(ed, "Export Customer Credit Memo", "Export credit memo to QuickBooks?\n\nCredit: " + inv.getInvoiceNumber(), 14);

               if (nRes == 2)
               {
                 ExportInvoice.sendInvoice(ed.getContext(), inv);
               }
             }
             else
             {
               int nRes = Question.question(ed, "Export Customer Invoice", "Export customer invoice to QuickBooks?\n\nInvoice: " + inv.getInvoiceNumber(), 14);

               if (nRes == 2)
               {
                 ExportInvoice.sendInvoice(ed.getContext(), inv);
               }
             }
           }

         }
       }
       catch (Exception ex)
       {
         Message.msg(ed, "Error exporting invoice", ex);
       }
     }
}
