/*
 * Shows and edits a row's commission in the order grid, as currency when its type flag is "$" and
 * as a percentage otherwise. An edit sets the flag from whether the typed text contains "$",
 * stores the parsed amount and, for order rows, runs the AutoPLU commission update. Foreground
 * colour and tooltip look the part up in the price list without waiting and flag a commission that
 * differs from the part's getOCommission value when its getOPrice is positive. Part rows also get
 * a background and a tooltip when the commission differs from its old value.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

public class Commission extends OrderColumnBase
{
  public String getName() { return "Comm"; }
  public int    getType() { return TYPE_TEXT_RIGHT; }

  public String getValue( BOM_data         data
                        , ITransactionSetRow    row
                        , DBObject         dbo
                        )
  {
    String str = row.getCommissionPD();
    String strValue;

    // Only the "$" flag selects currency format; null or any other flag, such as "%", goes through
    // P2Format100.
    if (str != null && str.equals("$"))
      strValue = styles.CFormat( row.getCommission() );
    else
      strValue = styles.P2Format100( row.getCommission() );

    return strValue;
  }

  public void setValue( BOM_data         data
                      , ITransactionSetRow    row
                      , DBObject         dbo
                      , String           strNew
                      )
  {
    // Change detection compares the typed text with the formatted current value, so retyping
    // exactly what is shown does nothing, while another spelling of the same amount still counts
    // as a change.
    String     strOld  = getValue( data, row, dbo );
    BigDecimal bdNew = BDMath.convert(strNew);

    if (!StringExtras.isEqualNULL( strNew, strOld ) )
    {
      // A "$" anywhere in the input marks the commission as a dollar amount; otherwise it is taken
      // as a percentage.
      if (strNew.indexOf("$") >= 0)
        row.setCommissionPD( "$" );
      else
        row.setCommissionPD( "%" );

      row.setCommission( bdNew );
        // AutoPLU takes the concrete order TransactionSetRow, so other row types only store the
        // new value.
        if (row instanceof TransactionSetRow)
          AutoPLU.updateCommission( data.getComponent(), 
			((TransactionSetRow) row) );
    }
  }

  public Color getForeground( ITransactionSetRow row
                            , DBObject      dbo
                            )
  {
    Color color = null;
    // A negative commission takes priority and skips the price-list lookup.
    if (BDMath.isNegative(row.getCommission()))
    {
      color = Util.getNegativePriceColor();
    }
    else
    if (!StringExtras.isBlankNULL(row.getPartNumber()))
    {
      try {
        // Rows with a manufacturer quote skip the lookup and stay uncoloured; setNoWaitDirtyOk is
        // used here, unlike the standard wait time in AutoPLU.
        if (StringExtras.isBlankNULL(row.getMFGQuote()))
        {
           PriceListContext plc = new PriceListContext(
                                   row.getContext());
           plc.setDBO              ( row.getCustomerPOLine() );
           plc.setNoWaitDirtyOk    ();
           ingen.oasis.interapp.plu.Part part = PriceList.getInstance().
             getPart( plc, row.getPartNumber() );
           if (part        != null &&
               part.getOPrice() != null &&
               part.getOPrice().doubleValue() > 0)
           {
             if (!BDMath.equal(row.getCommission(),
                           part.getOCommission()))
             {
               color = Util.getBelowLowPriceColor();
             }
           }
           // The commit runs only when the lookup does not throw; on an exception it is logged and
           // the colour stays as set so far.
           row.getContext().commit();
        }
      } catch (Exception ex)
      {  Debug.log(ex);}
    }
    return color;
  }

  public java.awt.Color getBackground( ITransactionSetRow row, DBObject dbo )
  {
    Color color = null;

    // Only part rows get the changed-value background.
    if (row.isPart())
      color = Util.isDifferentColor( row, row.getCommission(), row.getCommissionOld() );

    return color;
  }

  public String getTooltip( ITransactionSetRow row, DBObject dbo )
  {
    String str = null;

    // A changed value wins over the price-list message; unlike getForeground, this lookup runs
    // even when the row has a manufacturer quote.
    if (Util.isDifferent( row, row.getCommission(), row.getCommissionOld() ))
    {
      str = "was " + row.getCommissionOld();
    }
    else
    if (!StringExtras.isBlankNULL(row.getPartNumber()))
    {
      try {
         PriceListContext plc = new PriceListContext(
                                 row.getContext());
         plc.setDBO              ( row.getCustomerPOLine() );
         plc.setNoWaitDirtyOk    ();
         ingen.oasis.interapp.plu.Part part = PriceList.getInstance().
           getPart( plc, row.getPartNumber() );
         if (part        != null &&
             part.getOPrice() != null &&
             part.getOPrice().doubleValue() > 0)
         {
           if (!BDMath.equal(row.getCommission(),
                         part.getOCommission()))
           {
             str = "Commission does not equal " +
                   Styles.getInstance().P2Format100(
                      part.getOCommission()
                      );
           }
         }
         row.getContext().commit();
      } catch (Exception ex)
      {  Debug.log(ex);}
    }

    return str;
  }

  public boolean isEditable( ITransactionSetRow row, DBObject dbo)
  {
    boolean b;
    // Drawing and rebate rows are read-only here; all other rows defer to OrderColumnBase.
    if ( row.isDrawings() ||
         row.isRebate())
      b = false;
    else
      b = super.isEditable( row, dbo );
    return b;
  }

}
