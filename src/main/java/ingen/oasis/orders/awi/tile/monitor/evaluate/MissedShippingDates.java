/*
 * Reports shipment lines whose schedule or ship date is later than the shipment line's current
 * target. Only tracked rows that are not fully shipped and that have shipments are examined. Each
 * shipment line with a current target is then checked by its date type: a slipped schedule date is
 * critical, while a late actual shipment is only a warning. startup only logs, and startOrder and
 * complete do nothing.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.util.Debug;
import norian.util.Styles;

public class MissedShippingDates extends ShippingBase    {
    

  @Override
  protected void startup() {
    Debug.getInstance().log("Looking for missed shipping date items: "
        + source.getOrderCount());   
  }
  
  @Override
  protected void complete() {
  }
      
  @Override
  protected void startOrder(OrderData qd) throws Exception {}
  
  // only do something with shipping updates
  @Override
  protected void evaluateShippingRow(OrderData qd, ITransactionSetRow row) throws Exception
    {
    if ( isTrackedItem(row)

        // skip items that have been shipped
        && row.getReleased() > getShippedQuantity(row)
        && row.getShipments() != null
        ) {

      for(CHSC_SHIPMENTLINE sl : row.getShipments() ) {
        
        // if previous schedule date was entered, check it
        if ( sl.getCurrentTarget() != null) {
        
          // date type 1 = schedule date, 2 = ship date
          switch ( sl.getDateType() ) {
          case 1 :
            
            // The test is strictly after, so a schedule date equal to the target raises nothing.
            if ( sl.getScheduleDate().after(sl.getCurrentTarget()))
              results.createLineIssue(row, "Missed Shipping Date Item", "Schedule date previously scheduled for "
                  + Styles.getInstance().DFormat(sl.getCurrentTarget()) + ". Now scheduled for "
                  + Styles.getInstance().DFormat(sl.getScheduleDate()), Results.ISSUE_CRITICAL);   
            
            break;
          case 2 :
            // A shipment already made late is reported at warning level, below the critical level
            // used for a slipped schedule.
            if ( sl.getDateShipped().after(sl.getCurrentTarget()))
              results.createLineIssue(row, "Missed Shipping Date Item", "Shpped item previously scheduled for "
                  + Styles.getInstance().DFormat(sl.getCurrentTarget()) + ". Item shipped "
                  + Styles.getInstance().DFormat(sl.getDateShipped()), Results.ISSUE_WARNING);
            break;
          }
        }               
      }
    }        
  }
 
}
