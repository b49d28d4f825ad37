/*
 * Read-only column that looks up a part row in the PriceList and shows the part's stock text.
 * Every getValue call builds a PriceListContext on the row's context, scoped to the customer PO
 * and the row's manufacturer ID, calls setNoWaitDirtyOk, fetches the part and then commits the
 * row's context.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

public class ItemStock extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "Item Stock";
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
    String value = null;
    // A non-part row or a blank part number means no lookup at all and a null value.
    if (tsr.isPart()
            && !StringExtras.isBlankNULL(tsr.getPartNumber()))
    {
      try
      {
        PriceListContext plc = new PriceListContext(tsr.getContext());
        plc.setDBO(tsr.getTransactionSet().getCustomerPO());
        plc.setManufacturerID(tsr.getManufacturerID());
        plc.setNoWaitDirtyOk();
        ingen.oasis.interapp.plu.Part part = PriceList.getInstance()
                .getPart(plc, tsr.getPartNumber());
        if (part != null)
        {
          value = part.getStock();
        }
        // Because the commit follows the lookup inside the try, an exception from the lookup is
        // logged, the commit is skipped and the value stays null.
        tsr.getContext().commit();
      }
      catch (Exception ex)
      {
        Debug.log(ex);
      }
    }
    return value;
  }

  @Override
  public void setValue(
          BOM_data agent,
          ITransactionSetRow tsr,
          DBObject dbo, String newValue)
  {
    // cannot edit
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
