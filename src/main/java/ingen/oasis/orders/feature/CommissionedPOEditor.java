/*
 * Opens the commissioned order editor on a new order for the current user context. It reads no
 * selection, and any failure while starting the editor is shown in a message instead of being
 * thrown on.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.commissioned.OrderEditor;

import istad.chs.UserLogin;
import istad.swing.Message;

public class CommissionedPOEditor extends FeatureWrapper
{
    public CommissionedPOEditor()
    {
        super("ingen.oasis.orders.feature.CommissionedPOEditor", "New Commissioned Order", "1.0","Create vendor order for commission and overage", "OrdersIcon.jpg");
    }

    public void action(FeatureAction action)
    {
        try
        {
            OrderEditor.newPO(action.getComponent(), UserLogin.getContext());
        }
        catch(Exception ex)
        {
            Message.msg(action.getComponent(), "Error starting resell editor", ex);
        }
    }
}
