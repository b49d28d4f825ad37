/*
 * Opens the share dialog for the PO behind the current selection, saving an open order editor
 * first.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;

public class Share extends FeatureWrapper
{
    public Share()
    {
        super("ingen.oasis.orders.feature.Share",
              "Share",
              "1.0",
              "Share transaction with another OASIS user.",
              null);
    }

    public void action(FeatureAction action)
    {
        if (action.getWasSelected() != null)
        {
            if (action.getWasSelected() instanceof ingen.oasis.orders.editor.OrderEditor)
            {
                ingen.oasis.orders.editor.OrderEditor oe = (ingen.oasis.orders.editor.OrderEditor)action.getWasSelected();
                // If the editor's save returns false the action stops, so the dialog opens only
                // after a successful save.
                if (!oe.save())
                {
                    return;
                }
            }
            DBObject[] dbos = action.getWasSelected().getSelected();
            if (dbos != null && dbos.length > 0)
            {
                // Only the first selected object is used. A PO opens directly, and a PO line is
                // resolved to its PO through getPO.
                if (dbos[0] instanceof CHSC_PO)
                {
                    CHSC_PO po = (CHSC_PO)dbos[0];
                    Share_dialog.activate(action.getComponent(), po);
                }
                if (dbos[0] instanceof CHSC_POLINE)
                {
                    CHSC_POLINE line = (CHSC_POLINE)dbos[0];
                    Share_dialog.activate(action.getComponent(), line.getPO());
                }
            }
        }
    }
}
