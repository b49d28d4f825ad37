/*
 * Uses one column both to show a row's numeric hold and to switch the kind of row. getValue starts
 * from the hold number but replaces it with a label for profit, lot, note and internal-note rows;
 * setValue reads the typed text as either one of those labels, which converts the row, or a new
 * hold number.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.Intenger;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class Hold extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "Hold";
  }

  @Override
  public int getType()
  {
    return TYPE_TEXT_RIGHT;
  }

  @Override
  public String getValue(BOM_data agent, ITransactionSetRow tsr, DBObject dbo)
  {
    // Profit is checked first, and its label depends on the transaction set: Overage when it is
    // commissioned, Profit otherwise.
    String value = "" + tsr.getHold();

    if (tsr.isProfit())
    {
      if (tsr.getTransactionSet().isCommissioned())
        value = "Overage";
      else
        value = "Profit";
    }
    else if (tsr.isLot())
    {
      value = "LOT";
    }
    else if (tsr.isNote())
    {
      value = "Note";
    }
    else if (tsr.isINote())
    {
      value = "INote";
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
    // The comparison uses the hold number, not the displayed label, so typing a label back onto
    // its own row still passes this check; e.g. a lot row holding 0 sees "LOT" differ from "0",
    // and the isLot guard then skips makeLot.
    String oldValue = "" + tsr.getHold();
    if (!StringExtras.isEqualNULL(oldValue, newValue))
    {
      String command = newValue.toUpperCase();
      if (command.equals("LOT"))
      {
        if (!tsr.isLot())
        {
          tsr.makeLot();
        }
      }
      else if (command.equals("NOTE"))
      {
        if (!tsr.isNote())
        {
          tsr.makeNote();
        }
      }
      else if (command.equals("INOTE"))
      {
        if (!tsr.isINote())
        {
          tsr.makeINote();
        }
      }
      else if (command.equals("OVERAGE") || command.equals("PROFIT"))
      {
        if (!tsr.isProfit())
        {
          tsr.makeOverage();
        }
      }
      else
      {
        int hold = Intenger.parse(newValue);
        if (hold != tsr.getHold())
        {
          tsr.setHold(hold);
        }
      }
    }
  }

  @Override
  public Color getBackground(ITransactionSetRow tsr, DBObject dbo)
  {
    Color color = null;
    if (tsr.isPart())
    {
      color = Util.isDifferentColor(tsr, tsr.getHold(), tsr.getHoldOld());
    }
    return color;
  }

  @Override
  public String getTooltip(ITransactionSetRow tsr, DBObject dbo)
  {
    String tooltip = null;
    if (Util.isDifferent(tsr, tsr.getHold(), tsr.getHoldOld()))
    {
      tooltip = "was " + tsr.getHoldOld();
    }
    return tooltip;
  }
}
