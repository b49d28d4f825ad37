/*
 * Editable text column for a row's MFG quote, read and written directly on the row.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.util.StringExtras;

public class MFGQuote extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "MFG Quote";
  }

  @Override
  public int getType()
  {
    return TYPE_TEXT;
  }

  @Override
  public String getValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    return tsr.getMFGQuote();
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo,
          String newValue)
  {
    String oldValue = tsr.getMFGQuote();
    // Input that isEqualNULL judges unchanged never reaches setMFGQuote, so committing the same
    // cell again leaves the row alone.
    if (!StringExtras.isEqualNULL(oldValue, newValue))
      tsr.setMFGQuote(newValue);
  }
}
