/*
 * Read-only column showing how much of a part row's ordered quantity is still uninvoiced.
 * getOpenQuantity computes the figure and is shared by getValue, getForeground and getTooltip, so
 * a negative result shows in red with an over-invoiced tooltip.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;

public class InvoiceQuantityOpen extends OrderColumnBase
{

  @Override
  public String getName()
  {
    return "Inv Open";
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
    // Non-part rows get null here, and getOpenQuantity returns 0 for them, so colour and tooltip
    // stay unset.
    if (tsr.isPart())
    {
      int open = getOpenQuantity(tsr);
      value = "" + open;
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

  @Override
  public Color getForeground(ITransactionSetRow tsr, DBObject dbo)
  {
    Color color = null;
    int open = getOpenQuantity(tsr);
    if (open < 0)
    {
      color = Color.red;
    }
    return color;
  }

  @Override
  public String getTooltip(ITransactionSetRow tsr, DBObject dbo)
  {
    String tooltip = null;
    int open = getOpenQuantity(tsr);
    if (open < 0)
    {
      // The excess is shown as a positive number: ordered 10 with 12 invoiced gives open -2 and
      // the tooltip "Over invoiced: 2".
      int nDiff = -open;
      tooltip = "Over invoiced: "+nDiff;
    }
    return tooltip;
  }

  int getOpenQuantity(ITransactionSetRow tsr)
  {
    int open = 0;
    if (tsr.isPart())
    {
      // Vendor invoice rows compare their linked order row's quantity with vendor invoices; other
      // rows use the customer PO line against customer invoices, and without that line open stays
      // 0.
      if (tsr instanceof TransactionSetRow)
      {
        TransactionSetRow vtsr = (TransactionSetRow) tsr;
        open = vtsr.getOrderTSR().getQuantity() - vtsr.getTotalVendorInvoiceQuantity();
      }
      else if (tsr.getCustomerPOLine() != null)
      {
        open = tsr.getCustomerPOLine().getQuantity() - tsr.getTotalCustomerInvoiceQuantity();
      }
    }
    return open;
  }

}
