// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml;

import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.ml.data.PAT_ORDER_PREDICTION;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_POLINE;

import java.util.Date;

/** The order predictions: the estimated ship date of an order line (PAT_ORDER_PREDICTION). */
public class OrderPrediction
{
  private static final OrderPrediction INSTANCE = new OrderPrediction();

  public static OrderPrediction getInstance(UserContext context) { return INSTANCE; }

  /** The predicted shipment date of the row's customer order line, or null when not predicted. */
  public Date getEstimatedShipDate(UserContext context, ITransactionSetRow row) throws Exception
  {
    CHSC_POLINE line = row.getCustomerPOLine();
    if (line == null)
      return null;
    PAT_ORDER_PREDICTION p = PAT_ORDER_PREDICTION.get(DataRow.connection(context), line.getDBID(), line.getPOID(), line.getLineUID());
    return p == null ? null : p.getPATShipmentDate();
  }
}
