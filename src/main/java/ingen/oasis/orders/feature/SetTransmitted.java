/*
 * Marks the selected orders as transmitted without printing them, after two confirmation
 * questions. For each selected PO it reloads the row and, if the flag is not set yet, sets it,
 * saves the PO and saves an attachment naming the user and the database time. The listing is
 * refreshed at the end whether or not anything changed.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;

import java.util.Date;

public class SetTransmitted extends FeatureWrapper
{
    public SetTransmitted()
    {
        super("ingen.oasis.orders.feature.SetTransmitted",
              "Set Transmitted",
              "1.0",
              "Set selected orders as transmitted",
              null);
    }

    public void action(FeatureAction action)
    {
        // When no rows are selected, only the refresh at the end runs.
        DBObject[] dbo = action.getPanelListing().getSelected();
        if (dbo != null && dbo.length > 0)
        {
            try
            {
                UserContext context = UserLogin.getContext(action.getComponent(),
                                                           8192,
                                                           32);

                int nRC = Question.question(action.getComponent(), "Set as 'Transmitted'?",
                                            "The selected orders will be flagged as 'transmitted' to the manufacturer with out printing. This could cause a problem if the manufacturer has not been properly notified of the order.",
                                                               14);
                // Work continues only when this answer code is 2 and the second answer code is 4.
                // Any other answer ends without changes.
                if (nRC == 2)
                {
                    String strOrders = "";
                    for(int nIndex=0; nIndex < dbo.length; nIndex++)
                    {
                        CHSC_PO po = (CHSC_PO)dbo[nIndex];
                        // Builds one line per order, the manufacturer ID then "po" then the PO
                        // number, listed in the second question.
                        strOrders += po.getManufacturerID() + " po " + po.getPONumber() + "\n";
                    }
                    
                    nRC = Question.question(action.getComponent(), "Stop now?",
                                            "Please be sure the selected order have been provided to the manufacturer:\n\n" + strOrders,
                                                                   14);
                    if (nRC == 4)
                    {
                        for(int nIndex=0; nIndex < dbo.length; nIndex++)
                        {
                            CHSC_PO po = (CHSC_PO)dbo[nIndex];
                            
                            // reload the po from the database
                            po = CHSC_PO_Factory.getInstance().getPO(context, po.getDBID(), po.getPOID());
                        
                            // Reloading reads the current database state, so an order flagged
                            // since the listing was loaded is skipped rather than saved again. A
                            // PO the factory no longer returns is also skipped.
                            if (po != null && !po.isTransmitted())
                            {
                                po.setTransmitted("Y");
                                po.save(context.getAnyConnection());
                                
                                // The note is saved after the PO. An exception here or in a later
                                // PO reaches the catch, which shows the error and ends the loop,
                                // so POs before it stay changed.
                                CHSC_PO_ATTACHMENTS att = new CHSC_PO_ATTACHMENTS(context, po);
                                att.setDescription("PO NOT SENT TO MFG BY OASIS!");
                                Date now = DBObject.getDBTime(null);
                                att.setNote("The OASIS tranmit flag was set manually by " + context.getFullName() + " on " + now);
                                att.save(context.getAnyConnection());
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Message.msg(action.getComponent(), "Error altering transactions.", ex);
            }
        }
        // This runs even after an error or when nothing was selected.
        action.getPanelListing().CMDRefresh();
    }
}
