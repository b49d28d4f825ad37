/*
 * Replaceable singleton that turns an invoice into an invoice transaction set. It loads the parent
 * PO's transaction set through the orders factory and picks an invoice set class from the invoice
 * flags and the PO set's runtime type. It then attaches the invoice and releases the PO set.
 * setFactory lets another instance replace the one getInstance hands out.
 */
package ingen.oasis.invoices;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.awt.Component;

public class TransactionSet_Factory
  {
  static TransactionSet_Factory fact=null;

  public static TransactionSet_Factory getInstance()
    {
    if (fact==null)
      {
      fact=new TransactionSet_Factory();
      }
    return fact;
    }

  public static void setFactory(TransactionSet_Factory factP)
    {
    fact=factP;
    }

  public TransactionSet_Factory()
    {
    }

  /**
   * Returns null when no invoice exists for the DBID and ID; otherwise it delegates to the
   * overload below.
   */
  public TransactionSet getTransactionSetForInvoice(Component cmp, UserContext context, String strDBID, int nInvoiceID)
    throws Exception
    {
    TransactionSet ts=null;
    
    CHSC_INVOICE invoice;
    
    invoice=CHSC_INVOICE_Factory.getInstance().getInvoice(context,strDBID,nInvoiceID);
    if (invoice!=null)
      {
      
      ts=getTransactionSetForInvoice(cmp, context, invoice);
      }
    return ts;
    }

  public TransactionSet getTransactionSetForInvoice(Component cmp, UserContext context, CHSC_INVOICE invoice)
    throws Exception
    {
    TransactionSet setI=null;
    // The PO set is found by the invoice's parent DBID and parent ID.
    ingen.oasis.orders.TransactionSet set=ingen.oasis.orders.TransactionSet_Factory.getInstance().getTransactionSetForPO(cmp,context,invoice.getParentDBID(),invoice.getParentID());

    // Order matters: a gold screen invoice uses the resell set whatever the PO set's type. Resell
    // PO sets split on isBuy into vendor and customer sets. Consolidation PO sets use the vendor
    // set, and commissioned sets use the commissioned set. Other types leave setI null.
    if (invoice.isGoldScreenInvoice())
      {
      setI=new ingen.oasis.invoices.resell.TransactionSet(set,invoice);
      }
    else if (set instanceof ingen.oasis.orders.resell.TransactionSet)
      {
      if (invoice.isBuy())
        {
        setI=new ingen.oasis.invoices.resell.vendor.TransactionSet(set,invoice);
        }
      else
        {
        setI=new ingen.oasis.invoices.resell.customer.TransactionSet(set,invoice);
        }
      }
    else if (set instanceof ingen.oasis.orders.consolidation.TransactionSet)
      {
      setI=new ingen.oasis.invoices.resell.vendor.TransactionSet(set,invoice);
      }
    else if (set instanceof ingen.oasis.orders.commissioned.TransactionSet)
      {
      setI=new ingen.oasis.invoices.commissioned.TransactionSet(set,invoice);
      }
    // The PO set is released only after the invoice set has been built from it.
    if (set!=null)
      {
      setI.setReferencedInvoice(invoice);
      ingen.oasis.orders.TransactionSet_Factory.getInstance().release(cmp, context, set);
      }
    return setI;
    }


  }
