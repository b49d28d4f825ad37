package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.reports.standard.InvoiceCommissionRequest_Dialog;

/**
 * CommissionRequest
 *    Request commissions
 *
 * @version 1.0
 *
 */
public class CommissionRequest extends FeatureWrapper
{

    public CommissionRequest()
    {
        super("ingen.oasis.invoices.feature.CommissionRequest","New Commission Request","1.0","Request unpaid commissions from manufacturer",null);
    }
    /**
    * Opens a commission request dialog for each selected invoice.
    */
    public void action(FeatureAction action)
    {
        // With nothing selected, no dialog opens; otherwise each selected item gets its own
        // dialog, in selection order.
        for(int nIndex = 0; nIndex < action.getSelectedCount(); nIndex++)
        {
            InvoiceCommissionRequest_Dialog.activate(action.getComponent(),action.getInvoice(nIndex));
        }
    }   //  end action method
    
}   //  end CommissionRequest feature class
