/*
 * Opens the aged invoices report dialog for the action's component. It shows a wait cursor while
 * the dialog starts and a message if startup throws.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.AgedInvoices_Dialog;
import istad.swing.Message;

/**
 * AgedInvoices
 *
 * @version 1.0
 *
 */
public class AgedInvoices extends FeatureWrapper
{

    public AgedInvoices()
    {
        super("ingen.oasis.invoices.feature.AgedInvoices","Aged Invoices","1.0","",null);
    }
    public void action(FeatureAction action)
    {
        istad.chs.Frame.setWaitCursor();
        try
        {
            // The returned context is not kept; an exception here skips the dialog and goes
            // straight to the message.
            UserLogin.getContext(action.getComponent(),65536,4);
            AgedInvoices_Dialog.activate(action.getComponent());
        }   //  end try
        catch(Exception ex)
        {
            Message.msg(action.getComponent(),"Could not start quote report builder.",ex);
        }
        // This sits outside the try, so the cursor is reset after both success and a caught
        // exception.
        istad.chs.Frame.setDefaultCursor();
    }   //  end action method

}   //  end AgedInvoices class
