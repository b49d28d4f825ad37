/*
 * Feature action that calls the BOM's showDescriptions, described as a show / hide toggle, and
 * then rebinds the table so the changed layout is displayed.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class ShowDescriptions extends FeatureWrapper
{
    OrderEditor ed;

    public ShowDescriptions(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowDescriptions", "Toggle Descriptions", "1.0", "Show / hide descriptions.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        BOM table = ed.getControls().getBOM();
        table.showDescriptions();
        table.rebind();
    } 
}
