/*
 * Menu feature that opens the shipping performance manager while a wait cursor is shown.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.reports.ManageShippingPerformance;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.swing.Message;

public class ManageShippingPreformance extends FeatureWrapper
{

	public ManageShippingPreformance()
	{
		super("ingen.oasis.orders.feature.ManageShippingPreformance",
					"Manage Shipping Performance",
					"1.0",
					"",
					null);
	}

	@Override
	public void action(FeatureAction action)
	{
		Frame.setWaitCursor();
		try
		{
			// The returned context is discarded; if this call throws, activate is skipped and the
			// error is shown.
			UserLogin.getContext(action.getComponent(),65536,4);
			ManageShippingPerformance.activate(action.getComponent());
		}
		catch (Exception ex)
		{
			Message.msg(action.getComponent(),"Could not start quote report builder.",ex);
		}
		// Sits outside the try, so the cursor is restored after both success and error.
		Frame.setDefaultCursor();
	}
}
