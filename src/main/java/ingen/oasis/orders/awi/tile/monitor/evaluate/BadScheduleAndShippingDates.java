/*
 * Flags shipment lines whose schedule or ship date conflicts with the state of the order line or
 * with its customer PO's date window. For each tracked row that has shipments, the date type of
 * each shipment line picks which date is tested. testDate records at most one critical issue per
 * shipment line, taking the first cause that matches among cancelled, on hold, before
 * do-not-ship-before and after required-on-site. startup only logs, and startOrder and complete do
 * nothing.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.util.Debug;
import norian.util.Styles;

public class BadScheduleAndShippingDates extends ShippingBase    {
    

  @Override
  protected void startup() {
    Debug.getInstance().log("Looking for bad schedule andd shipping date items: "
        + source.getOrderCount());   
  }
  
  @Override
  protected void complete() {
  }
    
  @Override
  protected void startOrder(OrderData qd) throws Exception {}
  
  // only do something with shipping updates
  @Override
  protected void evaluateShippingRow(OrderData qd, ITransactionSetRow row) throws Exception {
    // Rows with a null shipment list are skipped, so the loop below never sees null.
    if ( isTrackedItem(row) && row.getShipments() != null
        ) {

      for(CHSC_SHIPMENTLINE sl : row.getShipments() ) {
        // date type 1 = schedule date, 2 = ship date
        switch ( sl.getDateType() ) {
        case 1 :
          testDate(row, "Bad Schedule Date", sl.getScheduleDate());
          break;
        case 2 :
          testDate(row, "Bad Ship Date", sl.getDateShipped());                    
          break;
        }
      }
    }    
  }
      
  @Override
  protected boolean isTrackedItem(ITransactionSetRow row) throws Exception 
    {
    // All five conditions must hold. Only transmitted part rows pass, and only when the inherited
    // release-date, manufacturer and distributor checks also pass.
    return row.isTransmitted()
          && isTrackedReleaseDate(row)
          && !isNonShipping(row.getManufacturer())
          && !isOutOfTerritory(row.getTransactionSet().getDistributor())
          && row.isPart();   
    }
  
  @Override
  protected boolean isEvaluatedItem(ITransactionSetRow row) {
    // Unlike EvaluateBOM.isEvaluatedItem, this keeps cancelled part rows, so testDate can report a
    // shipping update on a cancelled item.
    return row.isPart();   
  }
  
  /**
   * The checks form an else-if chain, so a cancelled row that is also on hold reports only the
   * cancelled message. Returns true when an issue was recorded.
   */
  boolean testDate(ITransactionSetRow row, String strErrorString, Date date) throws Exception {
    boolean bDidWarn = false;
    if ( row.isCancelled() ) {
      results.createLineIssue(row, strErrorString, "Shipping update for canceled item.", Results.ISSUE_CRITICAL);   
      bDidWarn = true;              
    } else if ( row.getReleased() == 0 ) {
      results.createLineIssue(row, strErrorString, "Shipping update for item on hold.", Results.ISSUE_CRITICAL);
      bDidWarn = true;              
    } else if ( isBeforeDoNotShipBefore(row.getTransactionSet(), date) ) {
      results.createLineIssue(row, strErrorString, "Schedule date " + Styles.getInstance().DFormat(date) + " is before the do not ship before " + Styles.getInstance().DFormat(row.getTransactionSet().getCustomerPO().getDoNotShipBefore()), Results.ISSUE_CRITICAL);
      bDidWarn = true;              
    } else if (isAfterRequiredOnSite(row.getTransactionSet(), date) ) {   
      results.createLineIssue(row, strErrorString, "Schedule date " + Styles.getInstance().DFormat(date) + " is after the reqired on site " + Styles.getInstance().DFormat(row.getTransactionSet().getCustomerPO().getRequiredOnSite()), Results.ISSUE_CRITICAL);
      bDidWarn = true;              
       }
    return bDidWarn;
    }

  /**
   * Returns false when either date is null, so a missing date never raises an issue. For example,
   * a date on the 3rd against a do-not-ship-before of the 5th returns true, and the exact same
   * instant returns false.
   */
  boolean isBeforeDoNotShipBefore(ITransactionSet set, Date date) {
    boolean before = false;
    if ( date != null && set.getCustomerPO().getDoNotShipBefore() != null )
        before = date.before(set.getCustomerPO().getDoNotShipBefore());
    return before;
    }

  /**
   * Like the check above, this is false on any null and true only when the date is strictly later
   * than required-on-site.
   */
  boolean isAfterRequiredOnSite(ITransactionSet set, Date date) {
    boolean after = false;
    if ( date != null && set.getCustomerPO().getRequiredOnSite() != null )
        after = date.after(set.getCustomerPO().getRequiredOnSite());
    return after;      
    }
  }
