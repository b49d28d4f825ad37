/*
 * Sets the selected invoices to the auto-closed status after two confirmation prompts and records
 * each change as an attachment on the invoice. action gets a user context and looks up the closing
 * status, then asks once whether to apply. It then lists every selected invoice by manufacturer ID
 * and number and asks again. Only when both replies match the expected codes does it reload each
 * invoice, set its status, save it, and save a note naming the user and the database time.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;

import java.util.Date;

/**
 * CloseInvoice
 *
 * @version 1.0
 *
 */
public class CloseInvoice extends FeatureWrapper
{

    public CloseInvoice()
    {
        super("ingen.oasis.invoices.feature.CloseInvoice","Close Invoice","1.0","",null);
    }
    public void action(FeatureAction action)
    {
        DBObject[] dbo = action.getPanelListing().getSelected();
        if(dbo != null && dbo.length > 0)
        {
            try
            {
                UserContext            context = UserLogin.getContext(action.getComponent(),1048576,32);
                CHSC_INVOICE_STATUS statusClose = CHSC_INVOICE_STATUS.getAutoClosedStatuse(context.getAnyConnection());
                int         nCloseStatus = statusClose == null ? -1 : statusClose.getStatusID();       //  -1 when there is no close status
                int nRC = Question.question(action.getComponent(), "Change close flag?", "The selected invoices will be closed for invoicing. This is normally done to move invoices on/off invoice aging when the company does or does not expect payment to be paid on the invoice.\n\nYes - Apply changes?\nNo - do nothing.", 14);
                // Proceeds only on reply code 2; any other reply leaves the method with nothing
                // changed.
                if(nRC == 2)
                {
                    String        strInvoices = "";
                    for(int nIndex = 0; nIndex < dbo.length; nIndex++)
                    {
                        CHSC_INVOICE invoice = (CHSC_INVOICE)dbo[nIndex];
                        // For two invoices this builds "M1 invoice 100" and then "M2 invoice 200",
                        // each ending in a newline. A selected object that is not a CHSC_INVOICE
                        // throws ClassCastException here, before any save.
                        strInvoices += invoice.getManufacturerID() + " invoice " + invoice.getInvoiceNumber() + "\n";
                    }
                    nRC = Question.question(action.getComponent(), "Stop now?", "Please be sure you intend to update the selected invoices:\n\n" + strInvoices + "\n\nYES - do nothing\nNO - update selected orders", 14);
                    // Needs code 4 where the first prompt needed 2, so giving the same reply code
                    // to both prompts never reaches the update.
                    if(nRC == 4)
                    {
                        //
                        //  All approved
                        for(int nIndex = 0; nIndex < dbo.length; nIndex++)
                        {
                            CHSC_INVOICE invoice = (CHSC_INVOICE)dbo[nIndex];
                            // Reloads the invoice through the factory by its database and invoice
                            // IDs and works on that copy; invoices the lookup cannot find are
                            // skipped.
                            invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(context,invoice.getDBID(),invoice.getInvoiceID());
                            if(invoice != null)
                            {
                                String                strAtt = "Status closed.";
                                 //  Set status
                                 invoice.setStatus(nCloseStatus);
                                 // Each invoice is saved as the loop reaches it, so an exception
                                 // part way through leaves the earlier invoices already changed.
                                 invoice.save(context.getAnyConnection());
                                 CHSC_INVOICE_ATTACHMENTS   att = new CHSC_INVOICE_ATTACHMENTS(context,invoice);
                                 att.setDescription("Status flag manually set.");
                                 Date      now = DBObject.getDBTime(null);
                                 att.setNote("Changes made by " + context.getFullName() + " on " + now + ":\n" + strAtt);
                                 att.save(context.getAnyConnection());
                            }   //  end if we should attach
                        }   //  end update all
                    }   //  end if we were told to go on
                }   //  end changes approved
            }   //  end try
            catch(Exception ex)
            {
                Message.msg(action.getComponent(),"Error altering transactions.",ex);
            }
        }
    }   //  end action method
}   //  end CloseInvoice class
