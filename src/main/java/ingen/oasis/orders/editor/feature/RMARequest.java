/*
 * Order-editor feature that opens the RMA request dialog for the current transaction set.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.rma.Request_dialog;

public class RMARequest extends FeatureWrapper {
    OrderEditor ed;
    public RMARequest(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.RMARequest", "RMA Request", "1.0", "Request RMA.", null);
        this.ed=ed;
    }

    public void action(FeatureAction action) {
        Request_dialog.activate(action.getComponent(), ed.getTransactionSet());
        // Refreshes the editor after activate returns, so changes made in the dialog are
        // reflected.
        ed.updateState();
    }
}
