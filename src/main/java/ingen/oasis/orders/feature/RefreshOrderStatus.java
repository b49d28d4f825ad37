/*
 * Feature that refreshes the status of the selected orders from the servers and reports a summary.
 * It reads the selected objects from the panel listing and works out which orders to update. Each
 * order goes to one RefreshOrderStatus_work instance, which records the outcome, and that
 * instance's status text is shown in a single message at the end.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.swing.Message;

/**
 * Updates the selected orders with information from the server
 *
 */
public class RefreshOrderStatus extends FeatureWrapper {
    public RefreshOrderStatus() {
        super("ingen.oasis.orders.feature.RefreshOrderStatus", 
              "Refresh Order Status for Selected Orders",
              "1.0",
              "",
              null); }
  public void action(FeatureAction action) {
      DBObject[] dbos = action.getPanelListing().getSelected();
      
      // An empty or null selection does nothing, not even a message.
      if (dbos != null && dbos.length > 0) {
        try {
            UserContext context = 
                    UserLogin.getContext(action.getComponent(), 8192, 4);
          
            RefreshOrderStatus_work work = new RefreshOrderStatus_work(context);
            
            for (DBObject dbo : dbos) {
              if (dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO) dbo;
                
                // For a sell order, only the orders returned by getMatchingRows for its database
                // and order ids are updated. Any other order is reloaded by id through getPO and
                // then updated.
                if (po.isSell()) {
                  CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(context,
                                                                                                 2, 
                                                                                                 po.getDBID(), po.getPOID());
                    for (CHSC_PO poW : pos)
                        work.updatePO(poW); } 
                else {
                  CHSC_PO poW = CHSC_PO_Factory.getInstance().getPO(context, 
                                                                        po.getDBID(), po.getPOID());
                    work.updatePO(poW); } }
                               
                }
            
            // Shown once after every selected order has been handled.
            Message.msg(action.getComponent(), "Order status update from server(s)", 
                           work.getStatus()); }
        catch(Exception ex) {
            // Failures inside updatePO are recorded by the work object. This catch covers the
            // context and lookup calls, and it skips the remaining orders and the summary.
            Message.msg(action.getComponent(), "Error altering transactions.", ex); } } } }
