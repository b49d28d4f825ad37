/*
 * Records a critical issue for each order line with unreleased quantity whose price list part
 * carries substitution notes, using the notes as the issue detail. startOrder builds a fresh
 * PricingSource from the order's customer PO, and evaluateRow uses it to find the part for the
 * row's manufacturer.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import norian.util.Debug;
import norian.util.NString;

public class DiscontinuedItems extends EvaluateBOM 
    {
    PricingSource pricing;
    
    @Override
    protected void startup() {
      Debug.getInstance().log("Verify discontinued items - evaluating: "
          + source.getOrderCount());   
    }
    
    @Override
    protected void complete() {
    }
    
    @Override
    protected void startOrder(OrderData qd) throws Exception {
      pricing = new PricingSource( context, qd.getCustomerPO(context) );
    }
    
    @Override
    protected void evaluateRow(OrderData qd, ITransactionSetRow row) throws Exception 
      {
      // For example, quantity 10 with 4 released is checked, while 4 of 4 released is skipped.
      if ( row.getQuantity() > row.getReleased() ) {
        
        PriceListContext plc = pricing.getForManufacturer(row.getManufacturerID());      
        Part part = PriceList.getInstance().getPart(plc, row.getPartNumber() );
        if ( part != null ) {
              
          // Non-blank substitution notes are the only signal used here to mark an item as
          // discontinued.
          if ( !NString.blank( part.getSubstitutionNotes() ) )
            results.createLineIssue(row, "Discontinued Item", part.getSubstitutionNotes(), Results.ISSUE_CRITICAL);
          }
        }
      }
            
   
    }
