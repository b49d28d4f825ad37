/*
 * Order-editor feature that fetches the latest status of the customer PO from its manufacturer. If
 * the manufacturer's specialization can receive, it closes the editor, updates the order and
 * reopens it in a new editor. Every failure, including a missing manufacturer, is reported as "Not
 * available.".
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;

public class RefreshOrderStatus extends FeatureWrapper {
    OrderEditor ed;

    public RefreshOrderStatus(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.RefreshOrderStatus", "Refresh Order Status", "1.0", "", null);
        this.ed=ed;
    }

    public void action(FeatureAction action)
    {
        try {
            UserContext         context=ed.getTransactionSet().getContext();
            CHSC_PO             po=ed.getTransactionSet().getCustomerPO();
            CHSC_MANUFACTURERS  mfg=CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
            if (mfg!=null)
            {
                Specialization      spec=Specialization.getManufacturerSpecialization(context, mfg.getManufacturerID());
                // The commit runs whenever the manufacturer is found, even if no receiving
                // specialization exists.
                context.commit();
                if ((spec!=null)&&(spec.canReceive()))
                    if (ed.closeWindow())
                    {
                        spec.update1Order(context, mfg, 0L, po);
                        // The closed editor is replaced by a new one that reloads the PO by its
                        // database and PO ID.
                        ingen.oasis.orders.OrderEditor.getInstance().editPO(ed, context, po.getDBID(), po.getPOID());
                    }
            }
            else
                Message.msg(Frame.getAFrame(), "Not available.", "Connectivity not available for "+po.getManufacturerID());
        }
        catch (Exception ex) {
            Message.msg(Frame.getAFrame(), "Not available.", ex);
        }
    }
}
