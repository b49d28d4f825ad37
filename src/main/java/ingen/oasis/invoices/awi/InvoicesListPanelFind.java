/*
 * Runs one named invoice search for the list panel and keeps its result for the caller to read
 * afterward. refresh must be called first: it stores the user context and reads the find controls
 * from the registry. It then picks a CHSC_INVOICE_Factory query by the search name and writes a
 * caption into the "Search:" control. didFind, hasData, getTableModel and getContent then report
 * on the invoices array that refresh filled.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;
import ingen.oasis.orders.awi.OrderKind_model;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.math.Intenger;
import istad.util.Preferences;
import istad.util.StringExtras;

import norian.util.NString;

/**
 * Find Timeframe Processor for InvoicesListPanel
 */
public class InvoicesListPanelFind
{
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------
  UserContext			context;
  /**
   * Caption text for the current search; it stays empty if no case assigns it.
   */
  String			strContent = "";
  /**
   * Null means no query ran, while an empty array means a query ran and matched nothing; didFind
   * and hasData depend on that difference.
   */
  CHSC_INVOICE			invoices[];
  //--------------------------------------------------------------------------
  public InvoicesListPanelFind ()
  {
  }
  //--------------------------------------------------------------------------
  // Public Interface
  //--------------------------------------------------------------------------
  public boolean didFind () {  return invoices != null; }
  public boolean hasData () {  return invoices != null && invoices.length > 0;  }
  //======================================================================
  public Object getTableModel () throws Exception
  {
    // Uses the context stored by refresh, so calling this before refresh passes a null context.
    return new InvoiceListPanel_TableModel (context, invoices);
  }
  //======================================================================
  public String getContent ()
  {
    String str;
    // For example, strContent "Payable invoices" with 3 rows gives "Payable invoices (3)".
    if (hasData ())
    {
      str = strContent + " (" + invoices.length + ")";
    }
    else
    {
      str = strContent + "(nothing found)";
    }
    return str;
  }
  //======================================================================
  public void refresh (UserContext context, IControlRegistry cr, String strSearch) throws Exception
  {
    this.context = context;
    String strInvoiceNumber	= NString.trim (cr.getControlValueString ("InvoiceNumber"));
    String strPONumber		= NString.trim (cr.getControlValueString ("PONumber"));
    String strNDays			= NString.trim (cr.getControlValueString ("NDays"));
    // Only the exact value "Y" selects the current user's invoices.
    boolean bMeOnly					= NString.equals (cr.getControlValueString ("Me Only"), "Y");
    NString.equals (cr.getControlValueString ("POsWithBalance"), "Y");
    String strType					= NString.trim (cr.getControlValueString ("Type"));
  //--------------------------------------------------------------------------
    switch (strSearch)
    {
      // The query runs only if the PO number or the invoice number is non-blank. Otherwise
      // invoices keeps its earlier value (null on a new object), but the caption is still set.
      case "go":
        if (!StringExtras.isBlankNULL (strPONumber) || !StringExtras.isBlankNULL (strInvoiceNumber))
        {
          String strPO		= StringExtras.blankNULL (strPONumber);
          String strInvoice	= StringExtras.blankNULL (strInvoiceNumber);
          // Each '*' becomes '%', and a non-empty invoice number also gets a trailing '%'. For
          // example, "INV*7" becomes "INV%7%", while the PO gets no added suffix.
          strPO = strPO.replace ('*', '%');
          strInvoice = strInvoice.replace ('*', '%');
          if (strInvoice.length () > 0)
          {
            strInvoice += "%";
          }
          invoices = CHSC_INVOICE_Factory.getInstance ().getMatchingInvoices
            (context, strInvoice, strPO, null, null, null, null, true);
        }
        strContent = "Showing search results";
      break;

      case "Today":
        // The day count passed is 0 for "Today", 1 for "2 days" and 7 for "7 days".
        invoices = CHSC_INVOICE_Factory.getInstance ().getForDays
          (context, 0, bMeOnly, OrderKind_model.getTransactionFilter (strType));
        strContent = "Showing today's invoices";
      break;

      case "2 days":
        invoices = CHSC_INVOICE_Factory.getInstance ().getForDays
          (context, 1, bMeOnly, OrderKind_model.getTransactionFilter (strType));
        strContent = "2 day's invoices";
      break;

      case "7 days":
        invoices = CHSC_INVOICE_Factory.getInstance ().getForDays
          (context, 7, bMeOnly, OrderKind_model.getTransactionFilter (strType));
        strContent = "7 day's invoices";
      break;

      case "days":
        int n = Intenger.parse (strNDays);
        // A negative count skips the query, the preference and the caption, so invoices and
        // strContent keep their earlier values.
        if (n >= 0)
        {
          invoices = CHSC_INVOICE_Factory.getInstance ().getForDays
            (context, n, bMeOnly, OrderKind_model.getTransactionFilter (strType));
          // The entered day-count text is saved only after it parses to a count of zero or more.
          Preferences.set ("ingen.oasis.invoices.feature.Find.tfNDays", strNDays);
          strContent = n + " day's invoices";
        }
      break;

      case "Disputed Invoices":
        invoices = CHSC_INVOICE_Factory.getInstance ().getDisputedInvoices (context, bMeOnly, false);
        strContent = "Showing disputed invoices";
      break;

      case "Receivable":
        // Receivable and payable lists are fetched with a null second argument and ignore the Me
        // Only and Type controls.
        invoices = CHSC_INVOICE_Factory.getInstance ().getReceivableInvoices (context, null);
        strContent = "Receivable invoices";
      break;

      case "Payable":
        invoices = CHSC_INVOICE_Factory.getInstance ().getPayableInvoices (context, null);
        strContent = "Payable invoices";
      break;

      // This name changes nothing, so didFind stays false on a new object and the caption written
      // below is the earlier one.
      case "Invoiceable Orders":
      break;
    }
  //--------------------------------------------------------------------------
    cr.setControlValue ("Search:", "Search: \"" + strContent + "\"");
  //--------------------------------------------------------------------------
  }
  //--------------------------------------------------------------------------
}
