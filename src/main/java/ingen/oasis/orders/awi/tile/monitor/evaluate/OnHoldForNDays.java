/*
 * Reminds about orders with held part lines whose PO was last updated more than nDaysAgo days
 * before the database time. For each uncancelled PO, each held, uncancelled part row leads to a
 * check of the PO's update date. Per-order state under "HoldUpdate" keeps the update date seen,
 * and the detail texts are gathered in a set before issues are created.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.IEvaluate;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.Date;
import java.util.HashSet;

import norian.util.DateUtil;
import norian.util.Debug;

public class OnHoldForNDays implements IEvaluate
    {
    int nDaysAgo;
    
    public OnHoldForNDays(int nDaysAgo)
        {
        this.nDaysAgo = nDaysAgo;
        }
    
    @Override
    public void evaluate(UserContext context, Results  results, ActiveOrderSource source) throws Exception 
      {
      Date now = context.getDBTime();
      // For example, with nDaysAgo 14 and now on the 20th, the reference is the 6th, so an update
      // on the 5th is reported and one on the 6th or later is not.
      Date dateReference = DateUtil.addDays(now, -nDaysAgo);
      
      Debug.getInstance().log("Looking for orders on hold " 
          + nDaysAgo 
          + " days ago - evaluating: "
          + source.getOrderCount());   
      
      for(int nOrder=0; nOrder < source.getOrderCount(); ++nOrder ) {
        
        OrderData qd = source.getOrder(nOrder);
        CHSC_PO po = qd.getCustomerPO(context);
        if ( po != null && !po.isCanceledOrder() ) {


          // Every held row produces the same text, because the date comes from the PO, so the set
          // leaves one reminder per order.
          HashSet<String> details = new HashSet<String>();
          
          for (ITransactionSetRow row : qd.getTSET(context).getRows() ) {
            
            if ( row.isPart() && !row.isCancelled() && row.getHold() > 0) {
              
              Date dateHoldUpdate = po.getUpdateDate();
              if ( dateHoldUpdate != null ) {
                
                Date dateLastHoldUpdate = qd.getState().getDateForKey("HoldUpdate");
                // A PO update on a different day from the stored date fails this test, so that
                // order stops being reported.
                if ( dateLastHoldUpdate == null || DateUtil.isSameDay(dateLastHoldUpdate, dateHoldUpdate) ) {
                  
                  qd.getState().set("HoldUpdate", po.getUpdateDate());
                  if ( dateReference.after(dateHoldUpdate) ) {
          
                    int nDays = (int) DateUtil.daysBetweenDates(now, dateHoldUpdate);
                    // Negative day counts are dropped without a reminder.
                    if ( nDays >= 0 )
                      details.add("Hold order updated " + nDays + " days ago.");
                    }
                  }
                }
              }
            }
          
          for(String strDetail : details )
            results.createIssue(qd.getDBID(), qd.getPOID(), "Hold Order Reminder", strDetail, Results.ISSUE_WARNING);                 
          }
        }
      }
    }
