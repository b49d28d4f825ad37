/*
 * Read-only date column, titled PAT ACD, that shows an estimated ship date for a row from
 * OrderPrediction, formatted by Util.DFormat; edits are dropped and both editability checks return
 * false.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.core.ml.OrderPrediction;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.UserContext;
import istad.sql.DBObject;
import istad.util.Debug;

import java.util.Date;

public class MLLeadTime extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "PAT ACD";
  }

  @Override
  public int getType()
  {
    return TYPE_DATE;
  }

  @Override
  public String getValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    String value = null;
    try
    {
      // The context comes from the agent's transaction set rather than the row, and the same
      // context goes to both getInstance and the estimate.
      UserContext context = agent.getTransactionSet().getContext();
      Date date = OrderPrediction.getInstance(context)
          .getEstimatedShipDate(context, tsr);
      value = Util.DFormat(date);
    }
    catch (Exception ex)
    {
      // Any failure is logged and the cell gets null instead of a date.
      Debug.log(ex);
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
  }

  @Override
  public boolean isEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return false;
  }

  @Override
  public boolean alwaysEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return false;
  }
}
