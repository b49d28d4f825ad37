/*
 * Applies price-list rules to a customer PO line after a user edits its net price or commission.
 * updateNetPrice and updateCommission both pass into updateNetPriceCommission with a column code
 * that says which figure was edited. That method looks up the row's part in the price list and
 * acts only when the order or the line is new and the part can infer. If the edited figure is
 * below the part's AAL value it attaches a manufacturer quote, asking through POInferQuestion when
 * the PO has none; otherwise it derives the other figure from the edited one.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.specialization.POInferQuestion;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;

import norian.math.BDMath;
import norian.util.NString;

public class AutoPLU
{
  /**
   * Codes passed as nCol: NET_PRICE means the net price was edited, COMMISSION means the
   * commission was; any other value leaves the line unchanged.
   */
  public static final int NET_PRICE  = 1;
  public static final int COMMISSION = 2;


  public static void updateNetPrice( Component         cmp
                                   , TransactionSetRow tsrOrder
                                   )
  {
    updateNetPriceCommission( cmp, tsrOrder, NET_PRICE );
  }

  public static void updateCommission( Component         cmp
                                     , TransactionSetRow tsrOrder
                                     )
  {
    // A row that already carries a manufacturer quote keeps its figures as typed, so commission
    // edits skip the price-list pass.
    if (!NString.blank( tsrOrder.getMFGQuote() ))
      return;

    updateNetPriceCommission( cmp, tsrOrder, COMMISSION );
  }

  public static void updateNetPriceCommission( Component         cmp
                                             , TransactionSetRow tsrOrder
                                             , int               nCol
                                             )
  {
    try {
      tsrOrder.getConnection();

      CHSC_PO     po   = tsrOrder.getTransactionSet().getCustomerPO();
      CHSC_POLINE line = tsrOrder.getCustomerPOLine();

      // The lookup is scoped to the PO line, the row's manufacturer and the PO's distributor ID
      // set as the customer ID, with the standard wait time.
      PriceListContext plc = new PriceListContext(
                              tsrOrder.getContext());
      plc.setDBO              ( tsrOrder.getCustomerPOLine() );
      plc.setManufacturerID   ( tsrOrder.getManufacturerID() );
      plc.setCustomerID       ( tsrOrder.getTransactionSet().
                                  getCustomerPO().getDistributorID() );
      plc.setStandardWaitTime ();

      ingen.oasis.interapp.plu.Part part = PriceList.getInstance().
        getPart( plc, tsrOrder.getPartNumber() );

      // Committed straight after the lookup, so the commit happens on every path that reaches
      // here, including the early returns below.
      tsrOrder.getContext().commit();

      // if no part, or nothing can be inferred from it
      if (part == null || !part.canInfer())
        return;


      // not a new entry?
      if (!po.isNewOrder() && !line.isNew())
        return;

      BigDecimal bdTest = part.getAALPrice();
      BigDecimal bd     = part.getExceptionPrice();

      if (BDMath.lessThan(bd, bdTest)) bdTest = bd;
      // net price equal to the exception price - nothing to do
      if (nCol == NET_PRICE && 
          istad.math.BDMath.equal(line.getNetPrice(), 
                                  part.getExceptionPrice()))
      {
         return; // ignore
      }

      // below aal?
       if (
           (nCol == NET_PRICE  && istad.math.BDMath.lessThan(line.getNetPrice(), part.getAALPrice()))
         ||
           (nCol == COMMISSION && istad.math.BDMath.lessThan(line.getCommission(), part.getAALCommission()))
          )
      {
	// Below AAL: a PO without a quote prompts for one, and the answer is stored on the PO even
	// when blank but copied to the line only when non-blank; a PO that already has a quote passes
	// it down to the line.
	if(StringExtras.isBlankNULL( po.getMFGQuote() ))
	{
          String str = POInferQuestion.activate( cmp, po.getMFGQuote() );
          po.setMFGQuote( str );
	  if(!StringExtras.isBlankNULL(str))
	  {
	    line.setMFGQuote( str );
	  }
	}
        else
        {
          line.setMFGQuote( po.getMFGQuote() );
        }
      }
      else
      {
        // Not below AAL: a commission edit recomputes the net price through part.getPrice, and a
        // net price edit recomputes the commission through part.getCommission and marks it as a
        // percentage.
        if (nCol == COMMISSION)
          line.setNetPrice( part.getPrice( line.getCommission() ) );

        if (nCol == NET_PRICE)
        {
          line.setCommission( part.getCommission( line.getNetPrice() ) );
          line.setCommissionPD( "%" );
        }
      }
    } catch (Exception e) {}

  }

}
