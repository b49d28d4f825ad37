/*
 * Supplies the customer-invoice editor with its three control factories: customer invoice controls
 * with the SelectInvoiceable feature, base PO controls and resell vendor-PO controls. getInstance
 * creates a shared default on its first call unless setFactory has already installed one. A
 * subclass can therefore replace it by registering before the editor builds its controls.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.invoices.editor.ControlFactoryPO;
import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.invoices.resell.IResellPOControlFactory;

public class ControlFactoryFactory implements IControlFactoryFactory
{
    static ControlFactoryFactory fact;
    
    public static void setFactory(ControlFactoryFactory factory)
    {
        fact = factory;
    }
    public static ControlFactoryFactory getInstance()
    {
        if (fact == null)
        {
            fact = new ControlFactoryFactory();
        }
        return fact;
    }
    /** Creates a new instance of ControlFactoryFactory */
    public ControlFactoryFactory()
    {
    }

    @Override    
    public IControlFactory getNewControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ControlFactory(ed);
    }

    @Override    
    public IControlFactoryPO getNewPOControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ControlFactoryPO(ed);
    }

    public IResellPOControlFactory getNewVendorPOControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ingen.oasis.invoices.resell.ControlFactoryPO(ed);
    }
}
