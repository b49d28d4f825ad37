/*
 * Shows and edits a row's buy price as currency. For a split row, an edit also copies the new cost
 * to the first invoice pair's lines and rescales the split's sell price by its parent's
 * sell-to-cost ratio. Background and tooltip compare a split parent's extended cost, buy price
 * times net quantity at two decimals, with the sum of its splits' extended costs and flag a
 * shortfall or an excess. Other part rows are flagged when the cost differs from its old value.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.TransactionSetRowSplit;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Cost extends OrderColumnBase
{
  public String getName() { return "Cost"; }
  public int    getType() { return TYPE_TEXT_RIGHT; }

  public String getValue( BOM_data         data
                        , ITransactionSetRow    row
                        , DBObject         dbo
                        )
  {
    return Styles.getInstance().
             CFormat( row.getBuyPrice() );
  }

  public void setValue( BOM_data         data
                      , ITransactionSetRow    row
                      , DBObject         dbo
                      , String           strNew
                      )
  {
    BigDecimal bdOld = row.getBuyPrice();
    BigDecimal bdNew = BDMath.convert(strNew);

    // Amounts compared with BDMath, so retyping the same number in another format is not an edit
    // and changes nothing.
    if (!BDMath.equal( bdOld, bdNew ))
    {
      row.setBuyPrice ( bdNew );

      if (row.isSplit())
      {
        // Three split row classes expose invoice pairs; each instanceof check is tried and the
        // list comes from whichever class matches, or stays null for none.
        ArrayList<CHSC_INVOICELINE[]> vPairs = null;

        if (row instanceof TransactionSetRowSplit)
	{
	  TransactionSetRowSplit tsrs = (TransactionSetRowSplit) row;
          vPairs = tsrs.getInvoicePairs();
	}

        if (row instanceof ingen.oasis.invoices.resell.customer.TransactionSetRowSplit)
        {
           ingen.oasis.invoices.resell.customer.TransactionSetRowSplit tsrs = ( ingen.oasis.invoices.resell.customer.TransactionSetRowSplit) row;
           vPairs = tsrs.getInvoicePairs();
        }

        if (row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit)
        {
           ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit tsrs = ( ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit) row;
           vPairs = tsrs.getInvoicePairs();
        }

          // set split cost to match invoice cost!
        if (vPairs != null && vPairs.size() > 0)
          if (vPairs.get(0)[0] != null)
            vPairs.get(0)[0].setNetPrice(bdNew);
          

        // find the row this split belongs to
        ITransactionSetRow tsr = null;
        // The parent is found by identity among every row's splits; if none matches, the sell
        // price and the second pair line are left as they are.
        for ( ITransactionSetRow r : row.getTransactionSet().getRows()) 
        {
          for ( ITransactionSetRow rs : r.getSplits()) 
          {
            if (rs == row) tsr = r;
          }
        }
        
        if (tsr != null)
        {
          BigDecimal bdSell = tsr.getSellPrice();
          double dSell = bdSell == null ? 0.0 : bdSell.doubleValue();

          BigDecimal bdCost = tsr.getNetPrice();
          double dCost = bdCost == null ? 0.0 : bdCost.doubleValue();

          // A parent with both sell and cost at zero falls back to the whole customer PO's totals
          // for the ratio.
          if (dSell == 0 && dCost == 0)
          {
            dSell = row.getTransactionSet().getCustomerPO().
              getTotalSellPrice().doubleValue();
            dCost = row.getTransactionSet().getCustomerPO().
              getTotalNetPrice ().doubleValue();
          }

          // Example: parent sell 150 and cost 100 give a ratio of 1.5, so a new cost of 40 sets
          // the sell price to 60.00; a zero cost skips the rescale and the second pair line
          // update.
          if (dCost != 0.0)
          {
            double dRatio = dSell / dCost;  // sell to cost ratio
            BigDecimal bdNewSell = bdNew.multiply( new BigDecimal(dRatio) );
            // Rounded half up to two places because the double ratio can carry a long binary
            // fraction into the product.
            bdNewSell = bdNewSell.setScale(2, BigDecimal.ROUND_HALF_UP); 
            row.setSellPrice( bdNewSell );

              // update split cost to match invoice cost!
            if (vPairs != null && vPairs.size() > 0)
              if (vPairs.get(0)[1] != null)
                vPairs.get(0)[1].setNetPrice(bdNew);
          }

        }

          
      }

    }
  }

  public Color getForeground( ITransactionSetRow row
                            , DBObject      dbo
                            )
  {
    Color color = null;
    // Only a negative cost is coloured; zero or null gets no foreground.
    if (BDMath.isNegative(row.getBuyPrice()))
    {
      color = Util.getNegativePriceColor();
    }
    return color;
  }

  public java.awt.Color getBackground( ITransactionSetRow row, DBObject dbo )
  {
    Color color = null;

    if (row.isSplit())
    {
       ITransactionSetRow rowP = row.getParentRow();
       if (rowP != null)
       {
         // A missing parent, or a parent whose extended cost is not positive, gets no split
         // colouring.
         BigDecimal bdCost = BDMath.multiply( rowP.getBuyPrice(),
                                     rowP.getNetQuantity(rowP.getQuantity()), 
			       2  );
         double dCost = bdCost == null ? 0.0 : bdCost.doubleValue();
         if (dCost > 0.0)
	 {
           BigDecimal bdSum     = BigDecimal.ZERO;
           for ( ITransactionSetRow rowS : rowP.getSplits())
           {
             BigDecimal bdCostS = BDMath.multiply( rowS.getBuyPrice(),
                                          rowS.getNetQuantity(rowS.getQuantity()), 
					    2 );
             bdSum              = BDMath.add     ( bdSum, bdCostS );  
           }
           double dSum      = bdSum.doubleValue();
           // Example: parent 100.00 with splits of 30.00 and 50.00 sums to 80.00, giving the
           // not-enough colour; a zero sum is never flagged.
           if (dSum != 0.0 && dCost != dSum)
	   {
	     if (dSum < dCost)
	       color = Util.getAmountNotEnoughColor();
	     else
	     if (dSum > dCost)
	       color = Util.getAmountTooMuch();
           }
         }
       }
    }
    else
    if (row.isPart())
      color = Util.isDifferentColor( row, row.getBuyPrice(), row.getBuyPriceOld() );

    return color;
  }

  public String getTooltip( ITransactionSetRow row, DBObject dbo )
  {
    String str = null;
    // Mirrors the split check in getBackground, with both amounts in the message; a missing parent
    // gives a zero cost, so the split loop is never reached.
    if (row.isSplit())
    {
       ITransactionSetRow rowP = row.getParentRow();

       BigDecimal bdCost = rowP == null ? null : BDMath.multiply( rowP.getBuyPrice(),
                                   rowP.getNetQuantity(rowP.getQuantity()), 
                                   2 );

       double dCost = bdCost == null ? 0.0 : bdCost.doubleValue();
       if (dCost > 0.0)
       {
         BigDecimal bdSum     = BigDecimal.ZERO;
         for ( ITransactionSetRow rowS : rowP.getSplits())
         {
            BigDecimal bdCostS = BDMath.multiply( rowS.getBuyPrice(),
                                           rowS.getNetQuantity(rowS.getQuantity()), 
					   2 );
            bdSum = BDMath.add( bdSum, bdCostS );
         }
         double dSum = bdSum.doubleValue();
         if (dSum != 0.0 && dCost != dSum)
	 {
	   if (dSum < dCost)
	   {
             str = 
               "factory item value "+Styles.getInstance().CFormat(bdSum)+
               " is less that item value of "+Styles.getInstance().CFormat(bdCost);
	   }
	   else
	   if (dSum > dCost)
	   {
             str = 
               "factory item value "+Styles.getInstance().CFormat(bdSum)+
               " is more that item value of "+Styles.getInstance().CFormat(bdCost);
	   }
         }
       }
    }
    else
    if (Util.isDifferent( row, row.getBuyPrice(), row.getBuyPriceOld() ))
    {
      str =  "was " + row.getBuyPriceOld();
    }
    return str;
  }

  public boolean isEditable( ITransactionSetRow row, DBObject dbo)
  {
    boolean b;
    // Drawing and rebate rows are read-only; all other rows defer to OrderColumnBase.
    if ( row.isDrawings() ||
         row.isRebate())
      b = false;
    else
      b = super.isEditable( row, dbo );
    return b;
  }

}
