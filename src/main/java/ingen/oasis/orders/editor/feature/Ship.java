/*
 * Feature action for adding or adjusting line shipments: it switches the editor's BOM to its
 * shipping view and then opens ShipDialog for the same editor.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class Ship extends FeatureWrapper
{
    OrderEditor ed;

    public Ship(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.Ship", "Ship", "1.0", "Add / adjust line shipment.", "o5a:AddShipping");
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
    	BOM bom = ed.getControls().getBOM();
        bom.viewShipping();
        ShipDialog.activate(ed);
    } 
}
