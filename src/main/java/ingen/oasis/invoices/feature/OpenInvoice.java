/*
 * Reopens the invoices selected in the panel listing after two confirmation prompts, setting each
 * one's status to zero and logging the change as an attachment note. The first prompt explains the
 * purpose. The second lists every selected invoice by manufacturer ID and number so the user can
 * check the batch. Each invoice is loaded again from the factory before it is changed, and any
 * that no longer load are skipped silently.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;

import java.util.Date;

/**<br>
 * Reopens the selected invoices by resetting their status and records the change
 * as an invoice attachment.<br>
 * <br>
 */
public class OpenInvoice extends FeatureWrapper
{

    public OpenInvoice()
    {
        super("ingen.oasis.invoices.feature.OpenInvoice", "Open Invoice", "1.0", "", null);
    }

    public void action(FeatureAction action)
    {
        DBObject[] dbo = action.getPanelListing().getSelected();
        // A null or empty selection ends the action before any prompt is shown.
        if(dbo != null && dbo.length > 0)
        {
            try
            {
                // The context is fetched before prompting, so if getContext throws, control goes
                // straight to the catch block and the user is asked nothing.
                UserContext context = UserLogin.getContext(action.getComponent(), 1048576, 0x20);
                int nOpenStatus = 0;

                int nRC = Question.question(action.getComponent(), "Change close flag?", "The selected invoices will be open for invoicing. This is normally done to move invoices on/off invoice aging when the company does or does not expect payment to be paid on the invoice.\n\nYes - Apply changes?\nNo - do nothing.", 0x0e);
                // Only return code 2 continues; any other answer ends the action with no change.
                if(nRC == 2)
                {
                    String strInvoices = "";
                    for(int nIndex = 0; nIndex < dbo.length; nIndex++)
                    {
                        CHSC_INVOICE invoice = (CHSC_INVOICE)dbo[nIndex];
                        strInvoices += invoice.getManufacturerID() + " invoice " + invoice.getInvoiceNumber() + "\n";
                    }
                    nRC = Question.question(action.getComponent(), "Stop now?", "Please be sure you intend to update the selected invoices:\n\n" + strInvoices + "\n\nYES - do nothing\nNO - update selected orders", 0x0e);
                    // Updates start only on return code 4; every other result leaves all selected
                    // invoices untouched.
                    if(nRC == 4)
                    {
                        for(int nIndex = 0; nIndex < dbo.length; nIndex++)
                        {
                            CHSC_INVOICE invoice = (CHSC_INVOICE)dbo[nIndex];
                            invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(context,invoice.getDBID(), invoice.getInvoiceID());
                            if(invoice != null)
                            {
                                String strAtt = "Status Opened.";
                                invoice.setStatus(nOpenStatus);
                                // The invoice is saved before its attachment, so an exception
                                // while saving the attachment leaves this status change stored and
                                // skips every invoice after it.
                                invoice.save(context.getAnyConnection());

                                CHSC_INVOICE_ATTACHMENTS att = new CHSC_INVOICE_ATTACHMENTS(context, invoice);
                                att.setDescription("Status Sales flag manually set.");
                                Date now = DBObject.getDBTime(null);
                                att.setNote("Changes made by " + context.getFullName() + " on " + now + ":\n" + strAtt);
                                att.save(context.getAnyConnection());
                            }
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                Message.msg(action.getComponent(), "Error altering transactions.", ex);
            }
        }
    }
}
