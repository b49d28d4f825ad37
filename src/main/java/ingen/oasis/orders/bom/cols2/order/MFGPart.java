/*
 * Column that shows a row's manufacturer part number from the PriceList and lets a user replace
 * the row's part by typing one. getValue looks up the row's part number; setValue goes the other
 * way, finding a part by manufacturer part number and, when it differs, setting that part number
 * on the row and rerunning the row's lookup.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import norian.util.NString;

public class MFGPart extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "MFG Part";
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
    if (tsr.getCustomerPOLine() != null && !StringExtras.isBlankNULL(tsr.getPartNumber()))
    {
      try
      {
        PriceListContext plc = new PriceListContext(tsr.getContext());
        // The context is scoped to the customer PO line, and unlike the item columns no commit
        // follows the lookup.
        plc.setDBO(tsr.getCustomerPOLine());
        plc.setNoWaitDirtyOk();
        ingen.oasis.interapp.plu.Part part = PriceList.getInstance()
                .getPart(plc, tsr.getPartNumber());
        if (part != null)
        {
          value = part.getMFGPart();
        }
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
          DBObject dbo,
          String newValue)
  {
    try
    {
      // Only order TransactionSetRow instances change; other rows, blank input or an unknown
      // manufacturer part leave the row as it is.
      if (tsr instanceof TransactionSetRow)
      {
        TransactionSetRow vtsr = (TransactionSetRow)tsr;
        if (!NString.blank(newValue))
        {
          PriceListContext plc = new PriceListContext(tsr.getContext());
          plc.setDBO(tsr.getCustomerPOLine());
          ingen.oasis.interapp.plu.Part part = PriceList.getInstance().getByMFGPart(plc, newValue);
          if (part != null && !StringExtras.isEqualNULL(tsr.getPartNumber(), part.getPartNumber()))
          {
            // The part number is set before doLookup so the lookup works on the new part.
            tsr.setPartNumber(part.getPartNumber());
            vtsr.doLookup(agent.getComponent());
          }
        }
      }
    }
    catch (Exception ex)
    {
      Debug.log(ex);
    }
  }

  @Override
  public boolean alwaysEditable(ITransactionSetRow tsr, DBObject dbo)
  {
    return false;
  }
}
