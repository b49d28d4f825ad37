/*
 * A dialog whose layout comes from POFindDialog_AWI.xml. When Ok is pressed, it runs a
 * purchase-order search with the criteria in its "find" control and puts the results into the
 * "table" control of the base page behind it.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.Dialog;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ITable;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.orders.POListPanel_TableModel;

import istad.chs.UserContext;

import norian.util.Debug;
import norian.util.NString;

// -------------------------------------------------------------------
public class POFindDialog extends Dialog
  {

  // -------------------------------------------------------------------
  public POFindDialog()
    {
    super("POFindDialog_AWI.xml");
    }

  // -------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e)
    {
    try
      {
      // A null event or any other command does nothing.
      if (e != null && NString.equals(e.getActionCommand(), "Ok"))
        {
        UserContext context = getControlRegistry().getUserContext();
        IControl ctrlFind =  getControlRegistry().getControl("find");
        // The table is found through the base page registry, not this dialog's own registry.
        ITable tbl = (ITable)ctrlFind.getControlRegistry()
                                .getBasePageControlRegistry()
                                  .getControl("table");
        POFind find = new POFind(context.getDBContext());
        tbl.setModel(new POListPanel_TableModel(context,
          find.doSearch(ctrlFind, context)));
        }
      }
    catch(Exception ex)
      {
      // On failure the error is logged and the table keeps its previous model.
      Debug.getInstance().log(ex);
      }
    }

  } // end of class POFindDialog
