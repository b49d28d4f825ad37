/*
 * Boolean MM column that shows and sets the manual-shipments-only flag on a row's customer PO line
 * as Y or N. It is always editable and keeps the default cursor.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;

import java.awt.Cursor;

public class ManualUpdates extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "MM";
  }

  @Override
  public int getType()
  {
    return TYPE_BOOLEAN;
  }

  @Override
  public String getValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    CHSC_POLINE line = tsr.getCustomerPOLine();
    if (line == null)
    {
      // Rows without a PO line show an empty string, neither Y nor N.
      return "";
    }
    boolean manual = line.isManualShipmentsOnly();
    return manual ? "Y" : "N";
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo,
          String newValue)
  {
    CHSC_POLINE line = tsr.getCustomerPOLine();
    // Only the exact text Y sets the flag; null, N, a lowercase y or any other text clears it. The
    // flag is computed before the null check, but with no line nothing is written.
    boolean manual = newValue != null && newValue.equals("Y");
    if (line == null)
    {
      return;
    }
    line.setManualShipmentsOnly(manual);
  }

  @Override
  public boolean isEditable(
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    return true;
  }

  @Override
  public boolean alwaysEditable(
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    return true;
  }

  @Override
  public Cursor getCursor(
          ITransactionSetRow tsr,
          DBObject dbo)
  {
    return cursorDefault;
  }
}
