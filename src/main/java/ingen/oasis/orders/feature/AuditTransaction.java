/*
 * Prints a review report for the orders selected in the panel listing, sending output to the
 * "swing:" printer target. With no selection it does nothing, and any failure while building or
 * printing the report is shown to the user as a message.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.reports.standard.ProjectTypeReview;
import istad.sql.DBObject;
import istad.swing.Message;

public class AuditTransaction extends FeatureWrapper
{
    public AuditTransaction()
    {
        super("ingen.oasis.orders.feature.AuditTransaction",  "Audit Transaction",   "1.0", "", null);     
    }

    public void action(FeatureAction action)
    {
    	DBObject dbo[] = action.getPanelListing().getSelected();    
    	if (dbo != null && dbo.length > 0)
    	{
	    	try
	    	{
	            ProjectTypeReview report = new ProjectTypeReview(action.getComponent());
	            report.setPrinter("swing:");
	            report.print(dbo);
	    	}
	    	catch(Exception ex)
	    	{
	    		Message.msg(action.getComponent(), "Error printing.", ex);
	    	}
    	}
    }
    
}
