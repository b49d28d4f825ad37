/*
 * Hands out the control factories for the invoice editor through one shared instance, which is
 * created lazily and can be replaced with setFactory. The invoice factory is this package's
 * ControlFactory, and the PO factory is the editor package's ControlFactoryPO.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.invoices.editor.ControlFactoryPO;
import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryFactory;

public class ControlFactoryFactory implements IControlFactoryFactory {

    static ControlFactoryFactory fact;
    
    public static void setFactory(ControlFactoryFactory f) {
        fact = f;
    }
    
    public static ControlFactoryFactory getInstance() {
        // A default instance is created on first use only when none has been set.
        if (fact == null) fact = new ControlFactoryFactory();
        return fact;
    }
    
    @Override
    public IControlFactory getNewControlFactory(ingen.oasis.invoices.editor.InvoiceEditor ed) {
        return new ControlFactory(ed);
    }

    @Override
    public ingen.oasis.invoices.editor.ControlFactoryPO getNewPOControlFactory(
            ingen.oasis.invoices.editor.InvoiceEditor ed) {
        return new ControlFactoryPO(ed);
    }

}
