/*
 * Menu feature that starts a new order in the resell order editor while a wait cursor is shown.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.resell.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class NewResellOrder extends FeatureWrapper
{

	public NewResellOrder()
	{
		super("ingen.oasis.orders.feature.NewResellOrder",
				"New Resell Order",
				"1.0",						//version
				"Creates a new resell order",				//description
				"o5a:ResellOrderApp");
	}

	@Override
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
		// Sits outside the try, so the cursor is restored after both success and error.
		Frame.setDefaultCursor();
	}

}
