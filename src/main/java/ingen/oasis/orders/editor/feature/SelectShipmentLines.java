/*
 * Feature action that selects the shipment lines in the editor's BOM, first switching its row
 * layout to show shipping when that is off; it does nothing when the editor has no BOM.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class SelectShipmentLines extends FeatureWrapper
{
    OrderEditor ed;

    public SelectShipmentLines(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.SelectShipmentLines", "Select Shipment Lines", "1.0", "Select all shipment lines.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        if (ed.getControls().getBOM() != null) {
            // The table is rebound only when the shipping flag actually changes, so an already
            // shipping-enabled view is not rebuilt.
            if (!ed.getControls().getBOM().getData().getRowLayout().getShowShipping()) {
                ed.getControls().getBOM().getData().getRowLayout().setShowShipping(true);
                ed.getControls().getBOM().rebind();
            }
            ed.getControls().getBOM().selectShipmentLines();
        }
    } 
}
