/*
 * Order-editor feature that opens the RMA response dialog for the current transaction set, with no
 * particular RMA passed.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.rma.Response_dialog;

public class RMAResponse extends FeatureWrapper {
    OrderEditor ed;
    public RMAResponse(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.RMAResponse", "RMA Response", "1.0", "Post and send an RMA response.", null);
        this.ed=ed;
    }

    public void action(FeatureAction action) {
        // Passes null for the RMA, where RMAResponseHit passes the one chosen from the list.
        Response_dialog.activate(action.getComponent(), ed.getTransactionSet(), null);
        ed.updateState();
    }
}
