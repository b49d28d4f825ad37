/*
 * Feature action that calls the BOM's showNotes, described as showing or hiding notes, and then
 * rebinds the table so the change appears.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class ShowNotes extends FeatureWrapper
{
    OrderEditor ed;

    public ShowNotes(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowNotes", "Toggle Notes", "1.0", "Show / hide notes.", null);
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        BOM table = ed.getControls().getBOM();
        table.showNotes();
        table.rebind();
    } 
}
