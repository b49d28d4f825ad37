/*
 * Builds the RowInvoice panels shown under one BOM row, choosing how many by the kind of
 * transaction set; the result may be empty. A single shared instance is held statically:
 * setFactory can replace it, and getInstance creates a default on first use. An invoice set yields
 * at most one row. A commissioned base set yields one row per invoice line. Any other base set
 * yields resell rows that pair sell lines with their vendor lines.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.TSBOM;

import istad.chs.payments.CHSC_INVOICELINE;

import java.util.Vector;

public class RowInvoice_Factory
{

  static RowInvoice_Factory fact = null;

  public static void setFactory(RowInvoice_Factory factory)
  {
    fact = factory;
  }

  public static RowInvoice_Factory getInstance()
  {
    if (fact == null)
      fact = new RowInvoice_Factory();
    return fact;
  }

  public Vector<RowInvoice> getRows(TSBOM table, Row rowParent, ITransactionSetRow tsr)
  {
    Vector<RowInvoice> v = new Vector<RowInvoice>();
    if (tsr.getTransactionSet().isInvoiceTS())
    {
      // Rows of an invoice set must be ingen.oasis.invoices.TransactionSetRow instances; any other
      // type makes this cast throw ClassCastException.
      TransactionSetRow tsrI = (TransactionSetRow) tsr;
      if (tsrI.getCustomerInvoiceLine() != null || tsrI.getVendorInvoiceLine() != null)
      {
        RowInvoice ri = new RowInvoice(table, rowParent, (TransactionSetRow) tsr);
        v.add(ri);
      }
    }
    else if (tsr.getTransactionSet().isBaseTS())
    {
      if (tsr.getTransactionSet().isCommissioned())
      {

        // The loop runs over a clone, so changes to the row's own invoice vector during the loop
        // do not alter what is iterated.
        Vector<CHSC_INVOICELINE> vIL = (Vector<CHSC_INVOICELINE>)tsr.getInvoices().clone();
        for (CHSC_INVOICELINE lineInvoice : vIL)
        {
          ingen.oasis.invoices.commissioned.TransactionSetRow tsrCI =
              new ingen.oasis.invoices.commissioned.TransactionSetRow(null, lineInvoice.getInvoice(), lineInvoice, tsr, false);
          RowInvoice ri = new RowInvoice(table, rowParent, tsrCI);
          v.add(ri);
        }
      }
      else
      {
        // Once set, bSeperateVendorInvoices gives every later buy line its own row. For example,
        // sell S1 paired with vendor V1 followed by buy V1 yields one row. Sell S1 with no vendor,
        // followed by buy B1, yields two rows.
        boolean bSeperateVendorInvoices = false;
        boolean bFirst = true;
        for (CHSC_INVOICELINE invoice : tsr.getInvoices())
        {
          if (invoice.getInvoice().isBuy())
          {
            // A buy line gets its own row when it is the first line or when the flag is already
            // set. Either way, the flag is set afterwards.
            if (bSeperateVendorInvoices || bFirst)
            {
              ingen.oasis.invoices.resell.TransactionSetRow tsrCI =
                  new ingen.oasis.invoices.resell.TransactionSetRow(null, null, invoice, tsr);
              RowInvoice ri = new RowInvoice(table, rowParent, tsrCI);
              v.add(ri);
              bSeperateVendorInvoices = true;
            }
          }
          else
          {
            // Each sell line always gets a row, paired with the vendor line that tsr finds for it,
            // which may be null.
            CHSC_INVOICELINE invoiceVendor = tsr.getVendorInvoice(invoice);
            ingen.oasis.invoices.resell.TransactionSetRow tsrCI =
                new ingen.oasis.invoices.resell.TransactionSetRow(null, invoice, invoiceVendor, tsr);
            RowInvoice ri = new RowInvoice(table, rowParent, tsrCI);
            v.add(ri);

            // A sell line with no vendor partner means later buy lines must be shown separately.
            if (!bSeperateVendorInvoices && invoiceVendor == null)
              bSeperateVendorInvoices = true;
          }
          bFirst = false;
        }
      }
    }

    return v;
  }
}
