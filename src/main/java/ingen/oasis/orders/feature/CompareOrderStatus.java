/*
 * Opens the ComparePOAndDownload window for the invoking component. It reads no selection and does
 * not catch exceptions itself.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.reports.standard.ComparePOAndDownload;

public class CompareOrderStatus extends FeatureWrapper
{
    public CompareOrderStatus()
    {
        super("ingen.oasis.orders.feature.CompareOrderStatus", "Compare Order Status",    "1.0", "", null);     
    }

    public void action(FeatureAction action)
    {
    	ComparePOAndDownload.activate(action.getComponent());
    }
    
}
