/*
 * Warns about orders that have held part lines and whose required-on-site date has passed or falls
 * within the next seven days. Only transmitted, uncancelled customer POs are considered, and each
 * held, uncancelled part row is checked against the PO's required-on-site date and the database
 * time. Per-order state under "ROSDate" holds the required-on-site date, and the order is reported
 * only while that stored value is absent or on the same day.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.IEvaluate;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.Date;

import norian.util.DateUtil;
import norian.util.Debug;

public class HoldOrdersWithinOneWeekOfRequiredOnSite implements IEvaluate
    {
    int nDaysAgo;
    
    public HoldOrdersWithinOneWeekOfRequiredOnSite(int nDaysAgo)
        {
        this.nDaysAgo = nDaysAgo;
        }
    
    @Override
    public void evaluate(UserContext context, Results  results, ActiveOrderSource source) throws Exception 
      {
      Date now = context.getDBTime();
      DateUtil.addDays(now, nDaysAgo);
      
      Debug.getInstance().log("Looking for orders on hold that are required on site in " 
          + nDaysAgo 
          + " days: "          
          + source.getOrderCount());   
      
      for(int nOrder=0; nOrder < source.getOrderCount(); ++nOrder ) {
        
        OrderData qd = source.getOrder(nOrder);
        
        CHSC_PO po = qd.getCustomerPO(context);
        if ( po != null && !po.isCanceledOrder() 
            && po.isTransmitted()
            ) {

          ITransactionSet tset = qd.getTSET(context);
            
          // createIssue is called once for each qualifying row, so an order with several held
          // lines gets one call per line.
          for(ITransactionSetRow row : tset.getRows() ) {
            if ( row.isPart()
                && !row.isCancelled()
                && row.getHold() > 0
                ) {
              
              Date dateROS = po.getRequiredOnSite();

              if ( dateROS != null ) {
                // skip rows when the stored state is for a different day
                Date dateLastHoldUpdate = qd.getState().getDateForKey("ROSDate");
                // Once a date is stored, a required-on-site date on a different day fails this
                // test, and that row is no longer reported.
                if ( dateLastHoldUpdate == null || DateUtil.isSameDay(dateLastHoldUpdate, dateROS) ) {
                  
                  // Stores the required-on-site date under "ROSDate"; the check above reads this key on
                  // later runs.
                  qd.getState().set("ROSDate", dateROS);
                  
                  // Negative values mean the required-on-site date is past. For example, -3
                  // reports "3 days ago", 7 is the farthest day reported ahead, and 8 reports
                  // nothing.
                  int nDays = (int) DateUtil.daysBetweenDates(dateROS, now );
                  
                  if ( nDays < 0 ) {
                    
                    String strDetail = "Hold order required on site " + -nDays + " days ago.";                    
                    results.createIssue(qd.getDBID(), qd.getPOID(), "Hold Required on site", strDetail, Results.ISSUE_WARNING);
                    
                  } else if ( nDays <= 7 ) {
                    
                    String strDetail = "Hold order required on site in " + nDays + " days.";                    
                    results.createIssue(qd.getDBID(), qd.getPOID(), "Hold Required on site", strDetail, Results.ISSUE_WARNING);                 
                  }                  
                }                
              }
            }          
          }          
        }      
      }
    }
  }
