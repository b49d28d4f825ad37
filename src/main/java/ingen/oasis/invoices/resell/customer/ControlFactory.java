/*
 * Invoice control factory for resell customer invoices that adds a SelectInvoiceable feature,
 * built on the same editor, to the base controls.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.invoices.resell.customer.feature.SelectInvoiceable;

public class ControlFactory extends ingen.oasis.invoices.editor.ControlFactory
{

    /** Creates a new instance of ControlFactory */
    public ControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        super(ed);
        this.addFeature(new SelectInvoiceable(ed));
    }
}
