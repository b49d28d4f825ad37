/*
 * Menu feature that starts a new submittal for the first selected row, which may be an order or an
 * order line.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.submittals.SubmittalEditor;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;
import istad.swing.Message;

public class NewSubmittalLike extends FeatureWrapper
{

	public NewSubmittalLike()
	{
		super("ingen.oasis.orders.feature.NewSubmittalLike",
				"New Submittal Like",
				"1.0",						//version
				"Creates a new submittal from the currently selected order",				//description
				"o5a:SubmittalsApp");
	}

	public void action(FeatureAction action)
	{
		try
		{
			Frame.setWaitCursor();
			DBObject[] dbos=action.getPanelListing().getSelected();
			// With no selected rows the action does nothing.
			if (dbos.length>0)
			{
				if (dbos[0] instanceof CHSC_PO)
				{
					CHSC_PO po=(CHSC_PO)dbos[0];
					// The context is obtained inline for each call, so a login failure is reported
					// as a submittal error.
					SubmittalEditor.getInstance().newSubmittal(action.getComponent(),
					UserLogin.getContext(action.getComponent(),1024,1),po);
				}
				// For an order-line row, the line's parent order is passed to the submittal
				// editor.
				if (dbos[0] instanceof CHSC_POLINE)
				{
					CHSC_POLINE po=(CHSC_POLINE)dbos[0];
					SubmittalEditor.getInstance().newSubmittal(action.getComponent(),
					UserLogin.getContext(action.getComponent(),1024,1),po.getPO());
				}
			}
			Frame.setDefaultCursor();
		}
		catch (Exception ex)
		{
			Message.msg(action.getComponent(),"Error creating new submittal",ex);
		}
	}

}
