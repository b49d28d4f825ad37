/*
 * Pairs the first selected order with a new order for a resell transaction. After checking the
 * order is not already buy or sell and getting a confirmation, it creates a new order that copies
 * the original's parent fields and its part, lot and overage lines. It links the two orders
 * through a trigger record and the original's parent fields, saves both, and opens the new order
 * in an editor. The order of steps matters: new line UIDs are written into the old lines before
 * the original is saved, and the trigger is saved before either order. Any exception is reported
 * in one generic message.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.interapp.supervisor.Select;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_TRIGGER;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.swing.Message;
import istad.swing.Question;

import java.awt.Component;

public class CreateMatchingResellContainer extends FeatureWrapper
{
    public CreateMatchingResellContainer()
    {
        super("ingen.oasis.orders.feature.CreateMatchingResellContainer", "Create Matching Resell Container",  "1.0",   "Converts the selected order into a resell transaction", null);     
    }


    public void action(FeatureAction action)
    {
    	try
    	{
    		int	nRC;
    		
    		UserContext	context = UserLogin.getContext(action.getComponent(), 8192, 1);
    		
    		// Only the first selected row is used; other selected rows are ignored, and an empty
    		// selection does nothing.
    		if (action.getPanelListing().getSelected() != null && action.getPanelListing().getSelected().length > 0)
    		{
    			CHSC_PO	po = (CHSC_PO)action.getPanelListing().getSelected()[0];
    			// The order is reloaded so the buy/sell check and the copied lines use stored
    			// data, not the listing's copy.
    			po = CHSC_PO_Factory.getInstance().getPO(context, po.getDBID(), po.getPOID());
    			// An order already marked sell or buy is refused, so the same order cannot be
    			// converted twice.
    			if (po.isSell() || po.isBuy())
    			{
    				Message.msg(action.getComponent(), "Bad command!", "PO is already related to a resell transaction! Can not continue.");
    			}
            	else
            	{
    	    		nRC = Question.question(action.getComponent(), "Create Resell transaction", "Create matching resell transaction where po '" + po.getPONumber() +
    	    				"' is purchased by the agency and the material is resold.", 14);
    	    		// The conversion runs only when the question returns 2.
    	    		if (nRC == 2)
    	    		{
        	    		CHSC_DISTRIBUTORS	dist = Select.getInstance().selectDistributor(context, action.getComponent(), null, null, null, true, 1);
        	    			//	Create the po with some stuff from the original
        	    		CHSC_PO	poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(context, true);
        	    		// The new order keeps the original PO number and takes the chosen
        	    		// distributor, splits from the user's territory, and action 2.
        	    		poNew.setPONumber(po.getPONumber());
        	    		poNew.setDistributorID(context, dist);
        	    		poNew.createSplitsFromUserTerritory(context);
        	    		poNew.setAction(2);
        	    		
        	    		// The new order inherits the original's parent link; later the original is
        	    		// re-parented to the new order with parent type 2.
        	    		poNew.setParentType(po.getParentType());
        	    		poNew.setParentDBID(po.getParentDBID());
        	    		poNew.setParentID(po.getParentID());
        	    			//	Copy the part, lot and overage lines to the new order
        	    		for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++)
        	    		{
        	    			CHSC_POLINE	lineOld = po.getLine(nIndex);
        	    			// Only part, lot and overage lines are copied; lines of any other type
        	    			// stay only on the original.
        	    			if (lineOld.isPart() || lineOld.isLot() || lineOld.isOverage())
        	    			{
            	    			CHSC_POLINE	lineNew = poNew.addLine(-1);
            	    			
            	    			lineNew.setQuantity(lineOld.getQuantity());
            	    			lineNew.setReleased(lineOld.getReleased());
            	    			lineNew.setReleasedDate(lineOld.getReleasedDate());
            	    			lineNew.setType(lineOld.getType());
            	    			
            	    			// Every copied line is forced to the original order's
            	    			// manufacturer.
            	    			lineNew.setManufacturerIDForce(po.getManufacturerID());
            	    			lineNew.setPartNumber(lineOld.getPartNumber());
            	    			lineNew.setDescription(lineOld.getDescription());
            	    			lineNew.setLineNote(lineOld.getLineNote());
            	    			lineNew.setNetPrice(lineOld.getNetPrice());

            	    			lineNew.setOverage(lineOld.getOverage());
            	    			lineNew.setOveragePercent(lineOld.getOveragePercent());
            	    			lineNew.setCommsissionWithPD(lineOld.getCommissionWithPD());
            	    			// The new line takes the old line's parent UID, and the old line
            	    			// then points at the new line, so the links form a chain.
            	    			lineNew.setParentLineUID(lineOld.getParentLineUID());
            	    			
            	    			lineOld.setParentLineUID(lineNew.getLineUID());	// Update old 
        	    			}
        	    		}
        	    		// The trigger is built from the new order and the original and is saved
        	    		// before either order.
        	    		CHSC_PO_TRIGGER	trigg = new CHSC_PO_TRIGGER(poNew, po);
        	    		trigg.save(context.getAnyConnection());
        	    		// The new order is marked as transmitted before its first save.
        	    		poNew.setTransmitted("Y");
            	    	poNew.save(context.getAnyConnection());
            	    	
            	    	// The original is flagged "R" and its parent IDs are read from the new
            	    	// order after that order was saved.
            	    	po.setBuySell("R");
                		po.setParentType(2);
                		po.setParentDBID(poNew.getDBID());
                		po.setParentID(poNew.getPOID());
            	    	po.save(context.getAnyConnection());
            	    	
            	    	// The kind of editor returned depends on the order; only a resell editor
            	    	// gets its PO field set with setEditable(0).
            	    	Component	cmp = OrderEditor.getInstance().editPO(action.getComponent(), context, poNew);
            	    	if (cmp instanceof ingen.oasis.orders.resell.OrderEditor)
            	    	{
            	    		ingen.oasis.orders.resell.OrderEditor	ed = (ingen.oasis.orders.resell.OrderEditor)cmp;
            	    		ed.getControls().getPO().setEditable(0);
            	    	}
    	    		}
            	}
    		}
    	}    	
    	catch(Exception ex)
    	{
    		Message.msg(action.getComponent(), "Error", ex);
    	}
    }

}
