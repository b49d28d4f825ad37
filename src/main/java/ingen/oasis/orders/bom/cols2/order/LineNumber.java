/*
 * Read-only column that shows the UID of the row's customer PO line as text, or null for rows with
 * no such line; setValue ignores edits and isEditable returns false.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

public class LineNumber extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "Line";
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
    if (tsr.getCustomerPOLine() != null)
    {
      // Concatenating with the empty string converts the UID to its text form.
      value = "" + tsr.getCustomerPOLine().getLineUID();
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
