/*
 * Read-only GP% column that formats a row's margin from the markup and sell price of its customer
 * PO line, using the inherited styles formatter; edits are ignored and isEditable reports false.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

public class  GrossProfit extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "GP%";
  }

  @Override
  public int getType()
  {
    return TYPE_TEXT_RIGHT;
  }

  @Override
  public String getValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    String value = null;
    // Rows without a customer PO line get null, so nothing is formatted for them.
    if (tsr.getCustomerPOLine() != null)
    {
      value = styles.P2Format(
              tsr.getCustomerPOLine().getMarkup(),
              tsr.getCustomerPOLine().getSellPrice()
      );
    }
    return value;
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo,
          String newValue)
  {
    // cannot edit
  }

  @Override
  public boolean isEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return false;
  }
}
