/*
 * Routes list-panel actions to one of three invoice searches and loads the result into the
 * registry's "table" control. With no event, it reads the registry URI; for a "name:Find=..." form
 * it hands the text after "Find=" to InvoicesListPanelFind and then resets the URI to
 * "InvoicesIndex". An "Ok" command runs InvoiceFind against the "InvoiceFindPanel" control. Any
 * other command name is passed to InvoicesListPanelFind as the search name. The frame's task bar
 * is hidden whenever rows come back, and any exception is logged and not rethrown.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.ITable;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;

import istad.chs.payments.CHSC_INVOICE;

import norian.util.Debug;
import norian.util.NString;

/**
 * List Panel Control for Invoices
 */
public class InvoicesListPanel extends ListPanel
{
  /**
   * Constructor for InvoicesListPanel
   */
  public InvoicesListPanel ()
  {
    // The panel layout is loaded from this XML resource name.
    super ("InvoicesListPanel_AWI.xml");
  }
  // ========================================================================
  /**
   * Handle actions
   */
  public void actionPerformed (ActionEvent e)
  {
    try
    {
      ITable tbl = (ITable)getControlRegistry ().getControl ("table");
      if (e == null)
      {
        //--------------------------------------------------------------
        // Applies when no event is supplied; the search comes from the URI
        // -------------------------------------------------------------
        String strs[] = NString.tokenize (getControlRegistry ().getControlData ().getURI (), ":");
        // A search runs only when the URI splits into exactly two colon-separated tokens and the
        // second starts with "Find=". For example, "Invoices:Find=Today" runs the "Today" search;
        // any other URI leaves the table as it was.
        if (strs.length == 2 && strs[1].startsWith ("Find="))
        {
          String strAction = NString.replace (strs[1], "Find=", "");
          InvoicesListPanelFind plpf = new InvoicesListPanelFind ();
          plpf.refresh (getControlRegistry ().getUserContext (), getControlRegistry (), strAction);
          if (plpf.didFind ())
          {
            tbl.setModel (plpf.getTableModel ());
            if (plpf.hasData ())
            {
              getControlRegistry ().getFrame ().showTaskBar (false);
            }
          }
          // The URI is reset whether or not anything matched, so a later null event tokenizes
          // "InvoicesIndex" into one part and does not repeat the search.
          getControlRegistry ().getControlData ().setURI ("InvoicesIndex");
        }
      }
      else if (e.getActionCommand ().equals ("Ok"))
      {
        //--------------------------------------------------------------
        // Applies when requested from InvoiceFindPanel Panel (Ok Button)
        // -------------------------------------------------------------
        InvoiceFind pof = new InvoiceFind (getControlRegistry ().getUserContext ().getDBContext ());

        CHSC_INVOICE[] inv = pof.doSearch
          (getControlRegistry ().getControl ("InvoiceFindPanel"), getControlRegistry ().getUserContext ());

        // The model is built even when inv is null or empty, so the table is replaced even when
        // nothing matched.
        InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel (getControlRegistry ().getUserContext (), inv);
        tbl.setModel (model);

        // The task bar is hidden only when at least one invoice came back.
        if (inv != null && inv.length > 0)
        {
          e.getEnvironment ().getControlRegistry ().getFrame ().showTaskBar (false);
        }
      }
      else
      {
        //--------------------------------------------------------------
        // Applies when requested from TaskBar
        // -------------------------------------------------------------
        InvoicesListPanelFind plpf = new InvoicesListPanelFind ();
        plpf.refresh (getControlRegistry ().getUserContext (), getControlRegistry (), e.getActionCommand ());
        // Here the URI is cleared before the result is checked, and it is cleared even when the
        // command matched no search.
        getControlRegistry ().getControlData ().setURI ("");
        if (plpf.didFind ())
        {
          tbl.setModel (plpf.getTableModel ());

          if (plpf.hasData ())
          {
            e.getEnvironment ().getControlRegistry ().getFrame ().showTaskBar (false);
          }
        }
      }
    }
    catch (Exception ex)
    {
      // A failure anywhere above, including the cast of the "table" control, ends the action with
      // only this log entry.
      Debug.getInstance ().log (ex);
    }
  }
  // ------------------------------------------------------------------------
}
