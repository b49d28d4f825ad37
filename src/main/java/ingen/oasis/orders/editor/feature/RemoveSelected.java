/*
 * Order-editor feature that removes the selected shipping entry or whole item, by passing the
 * request to the editor's BOM control.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class RemoveSelected extends FeatureWrapper {
    OrderEditor ed;
    public RemoveSelected(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.RemoveSelected", "Remove selected", "1.0", "Remove selected shipping or entire item.", "o5:delete_row");
        this.ed=ed;
    }

    public void action(FeatureAction action) {
        ed.getControls().getBOM().removeSelected();
    }
}
