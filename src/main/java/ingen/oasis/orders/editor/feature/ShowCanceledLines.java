/*
 * Flips whether the BOM data includes canceled lines, then rebinds the table and calls setValues
 * on it so the new line set is displayed.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class ShowCanceledLines extends FeatureWrapper
{
    OrderEditor ed;

    public ShowCanceledLines(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowCancelledLines", "Toggle Canceled", "1.0", "Show / hide Canceled lines.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        BOM table = ed.getControls().getBOM();
        // Each invocation inverts the current flag, so two invocations return to the original
        // view.
        table.getData().setShowCancelledLines(!table.getData().getShowCancelledLines());
        table.rebind();
        table.setValues();
    } 
}
