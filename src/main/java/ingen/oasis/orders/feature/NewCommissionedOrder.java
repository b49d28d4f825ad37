/*
 * Menu feature that starts a new order in the commissioned order editor while a wait cursor is
 * shown.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.commissioned.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class NewCommissionedOrder extends FeatureWrapper
{

	public NewCommissionedOrder()
	{
		super("ingen.oasis.orders.feature.NewCommissionedOrder",
				"New Commission Order",
				"1.0",						//version
				"Creates a new commissioned order",				//description
				"o5a:CommissionOrderApp");
	}

	public void action(FeatureAction action)
	{
		Frame.setWaitCursor();
		try
		{
			// The context is obtained first; if that fails, the editor is not opened and the error
			// is reported.
			UserContext context=UserLogin.getContext(action.getComponent(),8192,1);
			OrderEditor.newPO(action.getComponent(),context);
		}
		catch (Exception ex)
		{
			Message.msg(action.getComponent(),"Error creating order",ex);
		}
		// Sits outside the try, so the cursor is restored whether or not order creation failed.
		Frame.setDefaultCursor();
	}

}
