package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.InvoiceListPanel;

import istad.chs.swing.QuickPrint;

/**
 *
 * <br>
 * <p>This feature can be called from the invoice list page and will create a quick report using the
 * settings and results displayed.</p>
 */
public class PrintQuickReport extends FeatureWrapper
{

    public PrintQuickReport()
    {
        super("ingen.oasis.invoices.feature.PrintQuickReport", "Print Quick Report", "1.0", "", null);
    }

    public void action(FeatureAction action)
    {
        // Runs only from an invoice list panel; from any other component it does nothing.
        if(action.getComponent() instanceof InvoiceListPanel)
        {
            InvoiceListPanel plp = (InvoiceListPanel)action.getComponent();
            // The report is built from the table's projection model, so it follows the settings
            // and results currently shown.
            QuickPrint.activate(action.getComponent(), "Invoice Quick Print", plp.getTable().getProjectionModel());
        }
    }

}
