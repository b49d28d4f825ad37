/*
 * Dialog from InvoiceFindDialog_AWI.xml that handles only the Ok command. On Ok it runs an invoice
 * search from its "find" control and shows the results in the base page's "table" control through
 * InvoiceListPanel_TableModel. Any exception, including the one for missing criteria, is only
 * logged here.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.Dialog;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ITable;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;

import istad.chs.UserContext;

import norian.util.Debug;
import norian.util.NString;

public class InvoiceFindDialog extends Dialog
  {
  public InvoiceFindDialog()
    {
    super("InvoiceFindDialog_AWI.xml");
    }

  public void actionPerformed(ActionEvent e)
    {
    try
      {
      if (NString.equals(e.getActionCommand(),"Ok"))
        {
        UserContext context=getControlRegistry().getUserContext();
  
        IControl ctrlFind=getControlRegistry().getControl("find");
        // The table is taken from the find control's base page registry, not from the dialog's own
        // registry.
        ITable tbl=(ITable)ctrlFind.getControlRegistry().getBasePageControlRegistry().getControl("table");

        InvoiceFind find=new InvoiceFind(context.getDBContext());

        tbl.setModel(new InvoiceListPanel_TableModel(context,find.doSearch(ctrlFind,context)));
        }
      }
    catch (Exception ex)
      {
      Debug.getInstance().log(ex);
      }
    }

  }
