/*
 * Decides whether an invoice stays in a find result by checking whether it still has an unpaid
 * balance. Buy/sell invoices compare the total price with the amount paid, and all others compare
 * total earnings with it. A null total or paid amount counts as zero, and the comparison flips for
 * negative totals.
 */
package ingen.oasis.invoices.awi.find;

import ingen.oasis.core.awi.IFindKeeper;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

public class HasReceivable implements IFindKeeper
{
  @Override
  public boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException
  {
    boolean bKeeper = true;
    // The cast assumes the find runs over invoices; any other DBObject throws ClassCastException
    // here.
    CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
    if(inv.isBuySell())
    {
      BigDecimal bdInvoice = inv.getTotalPriceOfInvoice();
      if(bdInvoice == null) bdInvoice = BigDecimal.ZERO;
      BigDecimal bdPaid = inv.getAmountPaid(context.getAnyConnection(), true);
      if(bdPaid == null) bdPaid = BigDecimal.ZERO;
      // Worked cases: total 100 with 40 paid is kept; total 0 with 0 paid is not; a negative total
      // of -50 is kept against 0 paid but not against -50 paid.
      if(bdInvoice.compareTo(BigDecimal.ZERO) < 0) bKeeper = bdInvoice.compareTo(bdPaid) < 0;
      else bKeeper = bdInvoice.compareTo(bdPaid) > 0;
    }
    else
    {
      BigDecimal bdEarnings = inv.getTotalEarnings();
      if(bdEarnings == null) bdEarnings = BigDecimal.ZERO;
      BigDecimal bdPaid = inv.getAmountPaid(context.getAnyConnection(), true);
      if(bdPaid == null) bdPaid = BigDecimal.ZERO;
      if(bdEarnings.compareTo(BigDecimal.ZERO) < 0) bKeeper = bdEarnings.compareTo(bdPaid) < 0;
      else bKeeper = bdEarnings.compareTo(bdPaid) > 0;
    }
    return bKeeper;
  }

}
