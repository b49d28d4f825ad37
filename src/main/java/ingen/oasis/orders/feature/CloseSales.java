/*
 * Sets the 'Close Sales' flag on each selected order after two confirmations, then adjusts the
 * status and records an attachment note. The status IDs are read once before any question is
 * asked. Each order is reloaded from the database just before it is changed, saved, and followed
 * by a note saved on the same connection. An exception in any step ends the loop for the remaining
 * orders and is reported in one message.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.util.Date;

public class CloseSales extends FeatureWrapper
{
    public CloseSales()
    {
        super("ingen.oasis.orders.feature.CloseSales",  "Close Sales",  "1.0", "", null);     
    }


    public void action(FeatureAction action)
    {
    	DBObject dbo[] = action.getPanelListing().getSelected();    
    	if (dbo != null && dbo.length > 0)
    	{
	    	try
	    	{
	    		int	nRC;
	    		
	    		UserContext	context = UserLogin.getContext(action.getComponent(), 8192, 32);
	    		
	    		CHSC_PO_STATUS statusClose = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
	    		// A missing closed status becomes -1; the same holds for the invoiced status
	    		// below. That -1 can then be stored as a status.
	    		int	nCloseStatus = statusClose == null ? -1 : statusClose.getStatusID();
	    		
	    		CHSC_PO_STATUS statusInvoice = CHSC_PO_STATUS.getInvoicedStatus(context.getAnyConnection());
	    		int	nInvoiceStatus = statusInvoice == null ? -1 : statusInvoice.getStatusID();

	    		nRC = Question.question(action.getComponent(), "Change close flag?", "The selected orders 'Close Sales' flag will be set." +
	    				" This is normally done to move orders on/off backlog when the agency does or does not expect more commissions to be paid on the order.\n\n" +
	    				"Yes - Apply changes?\n" + 
	    				"No - do nothing.", 14);
	    		// The action goes on only when the first question returns 2.
	    		if (nRC == 2)
	    		{
		    			//	Lets be super careful
		    		String	strOrders = "";
		    		// Lists each order as "<manufacturer> po <number>" in the second prompt, so
		    		// the user sees exactly what will change. Every selected row must be a CHSC_PO
		    		// or the cast throws.
		    		for (int nIndex = 0; nIndex < dbo.length; nIndex++)
		    		{
		    			CHSC_PO	po = (CHSC_PO)dbo[nIndex];
		    			strOrders += po.getManufacturerID() + " po " + po.getPONumber() + "\n";
		    		}
		    		nRC = Question.question(action.getComponent(), "Stop now?", "Please be sure you intend to update the selected orders:\n\n" + strOrders + "\n\n" +
		    				"YES - do nothing\n" + 
		    				"NO - update selected orders", 14);
			    	// Return code 4 is the only value that applies the changes; every other answer
			    	// stops here.
			    	if (nRC == 4)
			    	{
			    		for (int nIndex = 0; nIndex < dbo.length; nIndex++)
			    		{
			    			CHSC_PO	po = (CHSC_PO)dbo[nIndex];
			    				//	Get latest information.. just in case
			    			po = CHSC_PO_Factory.getInstance().getPO(context, po.getDBID(), po.getPOID());
			    			// If the reload yields null, that order is skipped silently.
			    			if (po != null)
			    			{
				    			String	strAtt = "'Close Sales' flag updated.";
					    		po.setCloseInvoicing("Y");
					    		// If Close Earnings is already Y, setting Close Sales makes both
					    		// flags Y and the order closes. If the order was closed but the
					    		// earnings flag is not Y, it falls back to invoiced. In any other
					    		// case the status is kept.
					    		if (StringExtras.isEqualNULL(po.getCloseCommissions(), "Y") && StringExtras.isEqualNULL(po.getCloseInvoicing(), "Y"))
					    		{
					    			po.setStatus(nCloseStatus);
					    			strAtt += " PO status closed.";
					    		}
					    		else if (po.getStatus() == nCloseStatus)
					    		{
					    			po.setStatus(nInvoiceStatus);
					    			strAtt += " PO status set to 'invoiced'.";
					    		}
					    		// The order is saved first, and then the note about it is saved.
					    		po.save(context.getAnyConnection());
					    		
					    		CHSC_PO_ATTACHMENTS	att = new CHSC_PO_ATTACHMENTS(context, po);
					    		att.setDescription("Close Sales flag manually set.");
					    		Date	now = DBObject.getDBTime(null);
					    		// The note text is the user's full name, the database time and the
					    		// accumulated change text, for example "'Close Sales' flag
					    		// updated. PO status set to 'invoiced'."
					    		att.setNote("Changes made by " + context.getFullName() + " on " + now + ":\n" + strAtt);
					    		att.save(context.getAnyConnection());
			    			}
			    		}
			    	}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		Message.msg(action.getComponent(), "Error altering transactions.", ex);
	    	}
    	}
    }
}
