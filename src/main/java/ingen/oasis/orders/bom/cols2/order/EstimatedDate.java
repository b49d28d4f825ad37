/*
 * Shows and edits a row's estimated date; the column is always editable and always offers a menu.
 * Background and tooltip check the date against the customer PO's do-not-ship-before and
 * required-on-site dates, colouring a breach with the error colour and naming the broken bound.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;

import java.awt.Color;
import java.util.Date;

public class EstimatedDate extends OrderColumnBase
{
  public String getName() { return "Estimated"; }
  public int    getType() { return TYPE_DATE; }

  public String getValue( BOM_data         data
                        , ITransactionSetRow    row
                        , DBObject         dbo
                        )
  {
    // A missing date shows as empty text rather than going through Util.DFormat.
    if (row.getEstimatedDate() == null) return "";
    return Util.DFormat( row.getEstimatedDate() );
  }

  public void setValue( BOM_data         data
                      , ITransactionSetRow    row
                      , DBObject         dbo
                      , String           strNew
                      )
  {
    // The parsed value is stored directly, without comparing it to the old date.
    row.setEstimatedDate( Util.DParse(strNew) );
  }

  public boolean isEditable( ITransactionSetRow row, DBObject dbo)
  {
    return true;
  }

  public boolean alwaysEditable( ITransactionSetRow row, DBObject dbo)
  {
    return true;
  }

  public Color getBackground( ITransactionSetRow row, DBObject dbo )
  {
    Color color = null;

    Date date = row.getEstimatedDate();
    if (date != null)
    {
      // Each bound is checked only when it is set, and both use strict before and after, so a date
      // equal to a bound passes.
      if (row.getTransactionSet().getCustomerPO().getDoNotShipBefore() != null &&
          date.before( row.getTransactionSet().getCustomerPO().getDoNotShipBefore() ) )
        color = ingen.oasis.orders.bom.Util.getErrorColor();

      if (row.getTransactionSet().getCustomerPO().getRequiredOnSite() != null &&
          date.after( row.getTransactionSet().getCustomerPO().getRequiredOnSite() ) )
        color = ingen.oasis.orders.bom.Util.getErrorColor();

    }

    return color;
  }

  public String getTooltip( ITransactionSetRow row, DBObject dbo )
  {
    String str = null;

    Date date = row.getEstimatedDate();

    if (date != null)
    {
      if (row.getTransactionSet().getCustomerPO().getDoNotShipBefore() != null &&
          date.before( row.getTransactionSet().getCustomerPO().getDoNotShipBefore() ) )
        str =  "Before 'Do Not Ship Before' date";

      // If both bounds are broken, which needs a required-on-site date earlier than the
      // do-not-ship-before date, this later check wins and the tooltip names the required-on-site
      // date.
      if (row.getTransactionSet().getCustomerPO().getRequiredOnSite() != null &&
          date.after( row.getTransactionSet().getCustomerPO().getRequiredOnSite() ) )
        str = "After 'Required on site' date";

    }

    return str;
  }

  public boolean hasMenu( ITransactionSetRow row, DBObject dbo )
  {
    return true;
  }

}
