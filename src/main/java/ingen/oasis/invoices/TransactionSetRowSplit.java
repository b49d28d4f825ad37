/*
 * Row of a split, bill-of-materials transaction set that passes part numbers and price edits
 * through to the underlying records. Each price setter changes the customer PO line first and then
 * copies that line's sell price into the customer invoice line as its net price. When there is no
 * customer PO line, price edits change nothing.
 */
package ingen.oasis.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.payments.CHSC_INVOICELINE;

import java.math.BigDecimal;

public abstract class TransactionSetRowSplit extends TransactionSetRow
  {
  public TransactionSetRowSplit(TransactionSet set, CHSC_INVOICELINE line, ITransactionSetRow row)
    {
    super(set,line,row);
    }

  /**
   * Writes the part number to both the wrapped row and the customer invoice line, skipping
   * whichever is null.
   */
  public void setPartNumber(String str)
    {
    if (row!=null)
      {
      row.setPartNumber(str);
      }
    if (getCustomerInvoiceLine()!=null)
      {
      getCustomerInvoiceLine().setPartNumber(str);
      }
    }

  /**
   * The invoice line gets the sell price read back from the PO line after the overage is set, not
   * bd itself.
   */
  public void setOverage(BigDecimal bd)
    {
    if (getCustomerPOLine()!=null)
      {
      getCustomerPOLine().setOverage(bd);
      if (getCustomerInvoiceLine()!=null)
        {
        getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
        }
      }
    }

  public void setNetPrice(BigDecimal bd)
    {
    if (getCustomerPOLine()!=null)
      {
      getCustomerPOLine().setNetPrice(bd);
      if (getCustomerInvoiceLine()!=null)
        {
        getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
        }
      }
    }

  public void setBuyPrice(BigDecimal bd)
    {
    if (getCustomerPOLine()!=null)
      {
      getCustomerPOLine().setBuyPrice(bd);
      if (getCustomerInvoiceLine()!=null)
        {
        getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
        }
      }
    }

  /**
   * Even when setting the sell price directly, the value is read back from the PO line before it
   * is copied to the invoice line.
   */
  public void setSellPrice(BigDecimal bd)
    {
    if (getCustomerPOLine()!=null)
      {
      getCustomerPOLine().setSellPrice(bd);
      if (getCustomerInvoiceLine()!=null)
        {
        getCustomerInvoiceLine().setNetPrice(getCustomerPOLine().getSellPrice());
        }
      }
    }

  public boolean isBOM()
    {
    return true;
    }

  public boolean isSplit()
    {
    return(true);
    }

  }
