/*
 * Menu feature that opens the manufacturer shipping reports dialog after getting a user context
 * and checking an extra access right.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.reports.standard.ManufacturerShippingReports_dialog;
import istad.swing.Message;

public class MFGShippingRequestReports extends FeatureWrapper
{

	public MFGShippingRequestReports()
	{
		super("ingen.oasis.orders.feature.MFGShippingRequestReports",
					"Shipping Date Request Reports",
					"1.0",
					"",
					null);
	}


	@Override
	public void action(FeatureAction action)
	{

		try
		{
			UserContext context=UserLogin.getContext(action.getComponent(),65536,4);
			// Without this right the action ends silently and the dialog is not shown.
			if (context.hasAccess(65536,1))
			{
				ManufacturerShippingReports_dialog.activate(action.getComponent(),null);
			}
		}
		catch (Exception ex)
		{
			// Failures from login or from opening the dialog are reported to the user.
			Message.msg(action.getComponent(),"Could not start quote report builder.",ex);
		}
	}
}
