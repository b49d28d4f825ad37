/*
 * Feature action named Toggle All that simply calls the BOM's showAll, which by its description
 * shows or hides everything except order lines.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class ShowAll extends FeatureWrapper
{
    OrderEditor ed;

    public ShowAll(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowAll", "Toggle All", "1.0", "Show / hide everything but order lines.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
       ed.getControls().getBOM().showAll();
    }
}
