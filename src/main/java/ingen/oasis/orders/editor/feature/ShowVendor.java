/*
 * Feature action that opens ShowVendorDialog for the editor. After that call returns, it passes
 * the component that triggered the action to updateComponent with a null second argument.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Component;

public class ShowVendor extends FeatureWrapper
{
    OrderEditor ed;

    public ShowVendor(OrderEditor oe)
    {
        super("ingen.oasis.orders.editor.feature.ShowVendor", "Show Vendor", "1.0", "Show material for only one vendor", "o5:filter_data");
        this.ed = oe;
    }

    public void action(FeatureAction oea)
    {
        ShowVendorDialog.activate(ed);
        // Event sources that are not Components get no update.
        if (oea.getEvent().getSource() instanceof Component) {
            Component cmp = (Component)oea.getEvent().getSource();
            updateComponent(cmp, null);
        }
    } 
}
