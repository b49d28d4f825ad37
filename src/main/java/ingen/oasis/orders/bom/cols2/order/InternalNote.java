/*
 * Column for a row's internal note text, read and written directly on the row; the cell turns
 * yellow whenever the note holds non-blank text. Both isEditable and alwaysEditable return true.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class  InternalNote extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "InternalNote";
  }

  @Override
  public int getType()
  {
    return TYPE_TEXT;
  }

  @Override
  public String getValue(BOM_data agent, ITransactionSetRow tsr, DBObject dbo)
  {
    return tsr.getINote();
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo,
          String newValue)
  {
    String oldValue = tsr.getINote();
    // Only a changed value reaches setINote.
    if (!StringExtras.isEqualNULL(oldValue, newValue))
      tsr.setINote(newValue);
  }

  @Override
  public Color getBackground(ITransactionSetRow tsr, DBObject dbo)
  {
    Color color = null;
    // Null or blank notes leave the background colour null.
    if (!StringExtras.isBlankNULL(tsr.getINote()))
    {
      color = Color.yellow;
    }
    return color;
  }

  @Override
  public boolean isEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return true;
  }

  @Override
  public boolean alwaysEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return true;
  }

}
