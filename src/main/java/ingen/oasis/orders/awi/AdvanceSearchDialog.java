/*
 * A dialog, backed by its own JSP page, that acts only on the "Ok" command. It builds a POFind
 * over the user's database context and runs its search against the "find" control. It then
 * replaces the model of the base page's "table" control with a POListPanel_TableModel holding the
 * results.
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

public class AdvanceSearchDialog extends Dialog {

    public AdvanceSearchDialog() {
        super("AdvanceSearchDialog.jsp");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e != null && NString.equals(e.getActionCommand(), "Ok")) {
                UserContext context = this.getControlRegistry().getUserContext();

                IControl ctrlFind = this.getControlRegistry().getControl("find");
                // The table is resolved through the find control's base-page registry rather than
                // this dialog's own registry, so it must exist on the base page.
                ITable tbl = (ITable) ctrlFind.getControlRegistry().getBasePageControlRegistry().getControl("table");

                POFind find = new POFind(context.getDBContext());

                tbl.setModel(new POListPanel_TableModel(context, find.doSearch(ctrlFind, context)));
            }
        }
        catch (Exception ex) {
            // Any failure, such as a missing control or a failing search, is only logged, and the
            // table keeps whatever model it had before.
            Debug.getInstance().log(ex);
        }

    }
}
