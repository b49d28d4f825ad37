package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.resell.vendor.InvoiceEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

/**<br>
 * Creates an empty Capture Vendor Payment form.<br>
 * <br>
 * <p>This feature calls the vendor invoice editor without an Order.  Part of the enter vendor invoice-only
 * feature.<br>
 */
public class NewResellVendorInvoice extends FeatureWrapper
{

    public NewResellVendorInvoice()
    {
        super("ingen.oasis.invoices.feature.NewResellVendorInvoice", "New Vendor Invoice", "1.0", "Apply vendor invoice only", "NewResell.gif");
    }

    public void action(FeatureAction action)
    {
        // Any exception from getting the context or opening the editor is shown to the user here
        // and not passed on.
        try
        {
            UserContext context = UserLogin.getContext(action.getComponent(), 1048576, 1);
            // Only the component and context are passed and no order, so the editor opens on a new
            // invoice.
            InvoiceEditor.newInvoice(action.getComponent(), context);
        }
        catch(Exception ex)
        {
            Message.msg(action.getComponent(), "Error creating invoice", ex);
        }
    }

}
