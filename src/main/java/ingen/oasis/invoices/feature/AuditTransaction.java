/*
 * Sends the records selected in the action's panel listing to a ProjectTypeReview report printed
 * to "swing:", and shows a message if creating or printing it throws.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.reports.standard.ProjectTypeReview;
import istad.sql.DBObject;
import istad.swing.Message;

/**
 * AuditTransaction
 *    Prints a review report of the selected transactions
 *
 * @version 1.0
 *
 */
public class AuditTransaction extends FeatureWrapper
{

    public AuditTransaction()
    {
        super("ingen.oasis.invoices.feature.AuditTransaction","Audit Transaction","1.0","",null);
    }
    public void action(FeatureAction action)
    {
        DBObject[] dbos = action.getPanelListing().getSelected();
        // A null or empty selection does nothing: no report and no message.
        if(dbos != null && dbos.length > 0)
        {
            try
            {
                   ProjectTypeReview   report = new ProjectTypeReview(action.getComponent());
                   // The printer is set before print is called, and print then receives the whole
                   // selected array in one call.
                   report.setPrinter("swing:");
                   report.print(dbos);
            }   //  end try
            catch(Exception ex)
            {
                Message.msg(action.getComponent(),"Error printing.",ex);
            }
        }
    }   //  end action method
}   //  end AuditTransaction class
