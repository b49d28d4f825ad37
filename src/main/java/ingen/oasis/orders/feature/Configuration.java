/*
 * Opens the orders module's Configuration window on the invoking component. The full name is
 * needed because this class has the same simple name.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

public class Configuration extends FeatureWrapper
{
    public Configuration()
    {
        super("ingen.oasis.orders.feature.Configuration", "Configuration",    "1.0", "", null);     
    }

    public void action(FeatureAction action)
    {
    	istad.chs.orders.Configuration.activate(action.getComponent());
    }
    
}
