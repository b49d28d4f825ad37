/*
 * Supplies the vendor resell editor's control factories through a shared instance. `getInstance`
 * creates a default instance on first use unless `setFactory` has already installed a replacement.
 */
package ingen.oasis.invoices.resell.vendor;

import ingen.oasis.invoices.editor.ControlFactory;
import ingen.oasis.invoices.editor.ControlFactoryPO;
import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.invoices.resell.IResellPOControlFactory;

public class ControlFactoryFactory implements IControlFactoryFactory
{
    /**
     * Shared instance read by `getInstance`. Installing a subclass through `setFactory` changes
     * which factories every later caller gets.
     */
    static ControlFactoryFactory fact;

    public static void setFactory(ControlFactoryFactory f)
    {
        ControlFactoryFactory.fact = f;
    }

    public static ControlFactoryFactory getInstance()
    {
        if (fact == null)
            fact = new ControlFactoryFactory();
        return fact;
    }

    @Override
    public IControlFactory getNewControlFactory(
            ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ControlFactory( ed );
    }

    @Override
    public IControlFactoryPO getNewPOControlFactory(
            ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ControlFactoryPO( ed );
    }

    /**
     * Not part of `IControlFactoryFactory`, so callers need this concrete type. It returns the
     * resell-package `ControlFactoryPO`, not the editor-package one used above, and every call
     * builds a new one.
     */
    public IResellPOControlFactory getNewVendorPOControlFactory(
            ingen.oasis.invoices.editor.InvoiceEditor ed)
    {
        return new ingen.oasis.invoices.resell.ControlFactoryPO( ed );
    }

}
