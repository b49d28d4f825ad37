/*
 * Opens the share dialog for the invoice behind the current selection, saving an open invoice
 * editor first. Only the first selected object is used: an invoice is shared directly, and an
 * invoice line shares its parent invoice.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.DBObject;

/**<br>
 * Writes an active entry to a file for export, only.<br>
 * <br>
 */
public class Share extends FeatureWrapper
{

    public Share()
    {
        super("ingen.oasis.invoices.feature.Share", "Share", "1.0", "Share transaction with another OASIS user.", null);
    }

    public void action(FeatureAction action)
    {
        if(action.getWasSelected() != null)
        {
            if(action.getWasSelected() instanceof InvoiceEditor) // Save Invoice Editor first
            {
                InvoiceEditor oe = (InvoiceEditor)action.getWasSelected();
                // A false result from save ends the action before any dialog opens.
                if(!oe.save())
                    return;
            }
            DBObject[] dbos = action.getWasSelected().getSelected();
            if(dbos != null && dbos.length > 0)
            {
                // A first object of any other type opens nothing.
                if(dbos[0] instanceof CHSC_INVOICE)
                {
                    CHSC_INVOICE po = (CHSC_INVOICE)dbos[0];
                    Share_dialog.activate(action.getComponent(), po);
                }
                if(dbos[0] instanceof CHSC_INVOICELINE)
                {
                    CHSC_INVOICELINE line = (CHSC_INVOICELINE)dbos[0];
                    Share_dialog.activate(action.getComponent(), line.getInvoice());
                }
            }
        }
    }
}
