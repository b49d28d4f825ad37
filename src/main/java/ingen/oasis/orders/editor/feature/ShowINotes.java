/*
 * Feature action that calls the BOM's showINotes, described as showing or hiding internal notes,
 * and then rebinds the table so the change appears.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class ShowINotes extends FeatureWrapper
{
    OrderEditor ed;

    public ShowINotes(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowINotes", "Toggle INotes", "1.0", "Show / hide internal notes.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        BOM table = ed.getControls().getBOM();
        table.showINotes();
        table.rebind();
    } 
}
