/*
 * Deletes the selected orders one at a time. It asks for confirmation for each order and checks
 * with DBObjectNavigator before deleting it. For a sell order it also deletes the matching rows
 * the factory returns. The listing is refreshed at the end, whether or not an error happened.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.dba.DBObjectNavigator;
import istad.chs.dba.DeleteException;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;

public class Delete extends FeatureWrapper
{
    public Delete()
    {
        super("ingen.oasis.orders.feature.Delete", "Delete",    "1.0", "Delete the currently selected orders", "o5:delete");     
    }


    public void action(FeatureAction action)
    {
    	try
    	{
    		UserContext context = UserLogin.getContext(action.getComponent(), 8192, 8);
    		
    		DBObject	dbo[] = action.getPanelListing().getSelected();
    		if (dbo != null)
    		{
    			for (int n = 0; n < dbo.length; n++)
    			{
    				CHSC_PO	po = (CHSC_PO)dbo[n];
    				
    		        // Each order gets its own question; only return code 2 deletes it, and any
    		        // other answer moves on to the next order.
    		        int nReturn = Question.question(action.getComponent(), "Delete PO?",
                            "Ok to delete PO '" + po.getPONumber() + "'? (Data will NOT be recoverable).", 14);
                    if (nReturn == 2)
                    {
                        // A DeleteException from here or later ends the whole loop, and only its
                        // message text is shown.
                        DBObjectNavigator.okToDelete(context, po);
                        po.delete(context.getAnyConnection());
                        
                        if (po.isSell())
                        {
                        	// Matching rows are looked up with 2 and the deleted order's DB and PO
                        	// IDs, and each row found is deleted.
                        	CHSC_PO[]	pos = CHSC_PO_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID());
                        	for (int nIndex = 0; nIndex < pos.length; nIndex++)
                        	{
                        		pos[nIndex].delete(context.getAnyConnection());
                        	}
                        }
                    }
    			}
    		}
    	}
    	catch(DeleteException de)
    	{
    		Message.msg(action.getComponent(), "Could not delete PO.", de.getMessage());
    	}
    	catch(Exception ex)
    	{
    		Message.msg(action.getComponent(), "Could not delete PO.", ex);
    	}
    	
    	// This runs after either catch, so the listing shows any orders deleted before a failure.
    	action.getPanelListing().CMDRefresh();
    }
}
