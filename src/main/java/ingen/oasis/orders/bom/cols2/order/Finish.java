/*
 * Shows and edits a row's finish text as a BOM order grid column, reading and writing it directly
 * on the transaction set row. For part rows the background comes from Util comparing the current
 * finish with the stored old finish, and the tooltip reports that old finish.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class Finish extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "Finish";
  }

  @Override
  public int getType()
  {
    return TYPE_TEXT;
  }

  @Override
  public String getValue(BOM_data agent, ITransactionSetRow tsr, DBObject dbo)
  {
    return tsr.getFinish();
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo,
          String newValue)
  {
    String oldValue = tsr.getFinish();
    // The setter runs only when the text actually changed, so committing an unchanged cell makes
    // no call to setFinish.
    if (!StringExtras.isEqualNULL(oldValue, newValue))
      tsr.setFinish(newValue);
  }

  @Override
  public Color getBackground(ITransactionSetRow tsr, DBObject dbo)
  {
    Color color = null;
    if (tsr.isPart())
    {
      color = Util.isDifferentColor(tsr, tsr.getFinish(), tsr.getFinishOld());
    }
    return color;
  }

  @Override
  public String getTooltip(ITransactionSetRow tsr, DBObject dbo)
  {
    String tooltip = null;
    if (Util.isDifferent(tsr, tsr.getPartNumber(), tsr.getPartNumberOld()))
    {
      tooltip = "was " + tsr.getFinishOld();
    }
    return tooltip;
  }
}
