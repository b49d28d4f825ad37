/*
 * Read-only column that shows the customer PO line's total buy price as currency; a row without a
 * PO line shows null.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

public class ExtendedCost extends OrderColumnBase
{
  public String getName() { return "Ext. Cost"; }
  public int    getType() { return TYPE_TEXT_RIGHT; }

  public String getValue( BOM_data         data
                        , ITransactionSetRow    row
                        , DBObject         dbo
                        )
  {
    String strValue = null;

    if (row.getCustomerPOLine() != null)
      strValue = styles.CFormat(
                   row.getCustomerPOLine().getTotalBuyPrice() );
    return strValue;
  }

  public void setValue( BOM_data         data
                      , ITransactionSetRow    row
                      , DBObject         dbo
                      , String           strNew
                      )
  {
  }

  /**
   * Both editability checks return false, matching the empty setValue, so this total never takes
   * typed input.
   */
  public boolean isEditable( ITransactionSetRow row, DBObject dbo)
  {
    return false;
  }

  public boolean alwaysEditable( ITransactionSetRow row, DBObject dbo)
  {
    return false;
  }

}
