/*
 * Opens the shipping status dialog for the selected orders, with a wait cursor shown meanwhile. It
 * saves an open order editor first, then turns the selection into a PO array for
 * ShippingStatus_dialog.activate. Errors are reported to the user rather than thrown.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;
import istad.swing.Message;

public class ShippingStatus extends FeatureWrapper
{
    public ShippingStatus()
    {
        super("ingen.oasis.orders.feature.ShippingStatus",
              "Explain Shipping Status",
              "1.0",
              "Explain the current shipping status",
              null);
    }

    public void action(FeatureAction action)
    {
        Frame.setWaitCursor();
        try
        {
            // The returned context is not kept, and any exception from this call skips straight to
            // the catch.
            UserLogin.getContext(action.getComponent(),
                                 65536,
                                 4);

            CHSC_PO[] pos = null;

            if (action.getComponent() instanceof ingen.oasis.orders.editor.OrderEditor)
            {
                ingen.oasis.orders.editor.OrderEditor oe = (ingen.oasis.orders.editor.OrderEditor)action.getComponent();
                // The save result is not checked, so the dialog still opens when save returns
                // false.
                oe.save();
            }
            if (action.getWasSelected() != null)
            {
                DBObject[] dbos = action.getWasSelected().getSelected();
        
                if (dbos != null && dbos.length != 0)
                {
                    // The first element decides the type. If it is a PO, every element is cast to
                    // CHSC_PO, and a mixed selection throws into the catch. If it is a line, only
                    // that line's PO is used.
                    if (dbos[0] instanceof CHSC_PO)
                    {
                        pos = new CHSC_PO[dbos.length];
                        int nIndex = 0;
                        for(DBObject dbo : dbos)
                        {
                            pos[nIndex++] = (CHSC_PO)dbo;
                        }
                    }
                    else if (dbos[0] instanceof CHSC_POLINE)
                    {
                        CHSC_POLINE line = (CHSC_POLINE)dbos[0];
                        pos = new CHSC_PO[1];
                        pos[0] = line.getPO();
                    }
                }
            }
            // With no usable selection, pos stays null and no dialog opens.
            if (pos != null)
            {
                ShippingStatus_dialog.activate(action.getComponent(), pos);
            }
        }
        catch (Exception ex)
        {
            Message.msg(action.getComponent(),
                         "Could not start quote report builder.",
                         ex);
        }
        // This sits after the catch, so the default cursor returns whether or not an Exception was
        // raised.
        Frame.setDefaultCursor();
    }
}
