/*
 * Runs invoice searches from the criteria held by a find control. Every method builds a fresh
 * FindQuery over CHSC_INVOICE with the alias inv and the control's registry, so no query state
 * carries from one call to the next. hasSearch tells whether there are criteria, and getCount
 * gives the number of matches. doSearch loads the matching invoices. The other methods read the
 * control's visual summary and read or store its preferences.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.FindQuery;
import ingen.oasis.core.awi.IControl;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.SQL;

import java.util.ArrayList;

import norian.cd.ICDContext;

public class InvoiceFind
  {
  ICDContext context;
  
  public InvoiceFind(ICDContext context)
    {
    this.context=context;
    }
  
  /**
   * Unlike the other methods, this one uses the DB context passed to the constructor.
   */
  public boolean hasSearch(IControl ctrl)
    throws Exception
    {
    boolean bValid=false;

    FindQuery q=new FindQuery(context,ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    q.buildWhere(ctrl);
    if(q.hasWhere())
      {
      bValid=true;
      }
    return bValid;
    }

  public int getCount(IControl ctrl, UserContext context)
    throws Exception
    {
    int n=0;

    FindQuery q=new FindQuery(context.getDBContext(),ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    q.buildWhere(ctrl);
    n=SQL.getInt(context.getAnyConnection(),q.getCountQuery());
    return n;
    }

  public CHSC_INVOICE[] doSearch(IControl ctrl, UserContext context)
    throws Exception
    {
    CHSC_INVOICE[] invoices;
    
    FindQuery q=new FindQuery(context.getDBContext(),ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    // Only the key columns are selected; the full invoices are loaded afterward from those IDs.
    q.setSelectList("DBID,InvoiceID");

    // A false result from buildWhere means there are no usable criteria, and that throws instead
    // of returning every invoice.
    if(q.buildWhere(ctrl))
      {
      invoices=CHSC_INVOICE_Factory.getInstance().loadObjectsFromIDs(context,q.getSelectQuery());

      // With keeper filters, each loaded invoice is tested with isKeeper. Only those that pass are
      // copied, in load order, into a new array.
      if (q.hasKeepers())
        {
        ArrayList<CHSC_INVOICE> alInvoices=new ArrayList();

        for (CHSC_INVOICE i:invoices)
          {
          if (q.isKeeper(context,i))
            {
            alInvoices.add(i);
            }
          }
        invoices=new CHSC_INVOICE[alInvoices.size()];
        for (int nIndex=0;nIndex<invoices.length;nIndex++)
          {
          invoices[nIndex]=alInvoices.get(nIndex);
          }
        }
      }
    else
      {
      throw new Exception("Missing Find object or other search criteria");
      }
    return invoices;
    }

  public String getVisual(IControl ctrl, UserContext context)
    throws Exception
    {
    FindQuery q=new FindQuery(context.getDBContext(),ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    return q.getVisual(ctrl);
    }

  public String getPreferences(IControl ctrl, UserContext context)
    throws Exception
    {
    FindQuery q=new FindQuery(context.getDBContext(),ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    return q.getPreferences(ctrl);
    }

  public void setPreferences(IControl ctrl, UserContext context, String str)
    throws Exception
    {
    FindQuery q=new FindQuery(context.getDBContext(),ctrl.getControlRegistry(),"CHSC_INVOICE","inv");

    q.setPreferences(ctrl,str);
    }

  }
