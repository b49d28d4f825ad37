/*
 * Receives an object dropped onto a panel and routes it by type: new orders and order-status
 * documents open their dialogs, while change orders only show a not-implemented message and report
 * false.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.core.IDropAction;
import ingen.oasis.o2o.IChangeOrder;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderStatus;

import istad.chs.UserContext;

import java.awt.Component;

/**
 * This class is responsible to grabbing other orders and putting them in the 
 * manager.
 *
 */
public class DropAction implements IDropAction {

	
	public boolean gotDropped(UserContext context,
			Component pnl,
			Object oHint,
			Object o)
		throws Exception {
		
		boolean bProcessed = false;
		
		// The three type tests are independent rather than else-if, so an object implementing more
		// than one interface is handled by each matching processor and the last result is
		// returned; an unmatched object returns false.
		if (o instanceof INewOrder) {
			bProcessed = processNewOrder(context, pnl, (INewOrder)o, oHint);
		}
		if (o instanceof IChangeOrder) {
			bProcessed = processChangeOrder(context, pnl, (IChangeOrder)o, oHint);
		}
		if (o instanceof IOrderStatus) {
			bProcessed = processOrderStatus(context, pnl, (IOrderStatus)o, oHint);
		}
		
		return bProcessed;
	}
	
	
	public boolean processNewOrder(UserContext context, Component pnl, INewOrder o, Object oHint) {
		return ingen.oasis.orders.o2o.actions.CreateOrder_dialog.activate(pnl, context, o, oHint);
	}
	
	public boolean processChangeOrder(UserContext context, Component pnl, IChangeOrder o, Object oHint) {
		boolean bProcessed = false;
		istad.swing.Message.msg(pnl, "Not implemented.", "O2O change orders are not currently implemented.");
		return bProcessed;
	}

	
	public boolean processOrderStatus(UserContext context, Component pnl, IOrderStatus o, Object oHint) {
		return ingen.oasis.orders.o2o.actions.OrderStatus_dialog.activate(pnl, context, o);
	}
	
}
