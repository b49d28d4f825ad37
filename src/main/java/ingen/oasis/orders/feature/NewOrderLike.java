/*
 * Menu feature that copies the first previously selected order into a new order and opens it in
 * the order editor.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.swing.Message;

public class NewOrderLike extends FeatureWrapper
{

	public NewOrderLike()
	{
		super("ingen.oasis.orders.feature.NewOrderLike",
				"New Order Like",
				"1.0",						//version
				"Creates a new copy of the currently selected order",				//description
				null);
	}


	@Override
	public void action(FeatureAction action)
	{
		// Nothing happens when there is no selection holder, the selection is empty, or its first
		// entry is not a PO.
		if (action.getWasSelected()!=null)
		{
			DBObject[] dbos=action.getWasSelected().getSelected();
			if ((dbos!=null)&&(dbos.length>0)&&(dbos[0] instanceof CHSC_PO))
			{
				CHSC_PO po=(CHSC_PO)dbos[0];
				try
				{
					// The context and the editor use a frame from Frame.getAFrame() as parent
					// rather than the action's component.
					UserContext context=UserLogin.getContext(Frame.getAFrame(),8192,1);
					if (po.isCommissioned())
					{
						// The copy made from po has its internal and PO notes blanked and freight
						// allowed set to "N" before the editor shows it, so those values are not
						// carried over.
						CHSC_PO poNEW=CHSC_PO_Factory.getInstance().newCHSC_PO(context,null,po,true);
						poNEW.setInternalNotes("");
						poNEW.setPONotes("");
						poNEW.setFreightAllowed("N");
						OrderEditor.getInstance().editPO(Frame.getAFrame(),context,poNEW);
					}
					else
					{
						// Orders that are not commissioned go through the same copy and reset
						// steps.
						CHSC_PO poNEW=CHSC_PO_Factory.getInstance().newCHSC_PO(context,null,po,true);
						poNEW.setInternalNotes("");
						poNEW.setPONotes("");
						poNEW.setFreightAllowed("N");
						OrderEditor.getInstance().editPO(Frame.getAFrame(),context,poNEW);
					}
				}
				catch (Exception ex)
				{
					// Errors from login, copying or the editor are reported against a frame.
					Message.msg(Frame.getAFrame(),"Error creating new order",ex);
				}
			}
		}
	}

}
