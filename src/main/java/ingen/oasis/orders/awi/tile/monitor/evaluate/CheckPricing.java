/*
 * Compares open order lines with the price list and records a warning for each pricing message not
 * on an ignore list. A new PricingSource is built from each order's customer PO in startOrder, so
 * price list contexts are cached per manufacturer only within one order. For each evaluated row,
 * the part is looked up, and a CheckResult supplies the item and pricing-date messages plus either
 * a cost or a sell message.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;
import ingen.oasis.pricing.logic.checker.CheckResult;

import norian.util.Debug;
import norian.util.NString;

public class CheckPricing extends EvaluateBOM 
    {
    PricingSource pricing;
    
    @Override
    protected void startup() {
      Debug.getInstance().log("Verify with price list - evaluating: "
          + source.getOrderCount());   
    }
    
    @Override
    protected void complete() {
    }
        
    @Override
    protected void startOrder(OrderData qd) throws Exception
      {
      pricing = new PricingSource( context, qd.getCustomerPO(context) );
      }
    
    @Override
    protected void evaluateRow(OrderData qd, ITransactionSetRow row) throws Exception 
      {
      // Only rows with unreleased quantity or not yet transmitted are priced. For example, a
      // transmitted row with quantity 5 and released 5 is skipped.
      if ( row.getQuantity() > row.getReleased() || !row.isTransmitted() ) {
                
        PriceListContext plc = pricing.getForManufacturer(row.getManufacturerID());      
        Part part = PriceList.getInstance().getPart(plc, row.getPartNumber() );
        // Parts not found in the price list are skipped without an issue.
        if ( part != null ) {

          CheckResult cr = new CheckResult( context, part, false);
          
          addIfNotBlank( row, cr.getItemMessage()  );
          addIfNotBlank( row, cr.getPricingDateMessage() );
          // Resell sets are checked against the buy price through the cost message; all others are
          // checked against the net price through the sell message.
          if ( row.getTransactionSet().isResell() ) {
            addIfNotBlank( row, cr.getCostMessage(row.getBuyPrice()) );            
            } else {
            addIfNotBlank( row, cr.getSellMessage(row.getNetPrice()) );
            }
          }
        }
      }
            
    void addIfNotBlank( ITransactionSetRow row, String str ) throws Exception 
      {
      // Blank messages and the listed texts are dropped, including any text starting with
      // "Discontinued". Each remaining message becomes its own warning on the row.
      if ( !NString.blank(str) 
          && !str.equals("Sell is blank")
          && !str.equals("Sell is zero")
          && !str.startsWith("Discontinued")
          && !str.equals("Pricing is out of date")
          )
          results.createLineIssue(row, "Bad price", str, Results.ISSUE_WARNING);
      }
    }
