package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.invoices.editor.InvoiceEditor;

/**
 * Shared source of control factories. setFactory replaces the instance that getInstance returns,
 * and it can hold a subclass.
 */
public class ControlFactoryFactory implements IControlFactoryFactory
{
	static ControlFactoryFactory fact;
	
	public static void setFactory(ControlFactoryFactory f)
	{
		fact = f;
	}
	/**
	 * Creates the default factory on first use unless setFactory has already supplied one.
	 */
	public static ControlFactoryFactory getInstance()
	{
		if (fact == null)
			fact = new ControlFactoryFactory();
		return fact;
	}
	@Override
	public IControlFactory getNewControlFactory(InvoiceEditor ed)
	{
		// The plain invoice and PO factories come from the editor package. Only the vendor methods
		// below return this package's classes.
		return new ingen.oasis.invoices.editor.ControlFactory(ed);
	}
	
	@Override
	public IControlFactoryPO getNewPOControlFactory(InvoiceEditor ed)
	{
		return new ingen.oasis.invoices.editor.ControlFactoryPO(ed);
	}
	
	/**
	 * Returns a control factory that will create the vendor fields in the invoice editor for reselling.
	 * @param ed the editor being created.
	 * @return an instance of the control factory.
	 */
	public IResellControlFactory getNewVendorInvoiceControlFactory(InvoiceEditor ed)
	{
		return new ControlFactory(ed);
	}
	
	/**
	 * Returns a control factory that will create the vendor fields in the po panel for reselling
	 * @param ed the editor being created
	 * @return an instance of the control factory
	 */
	public IResellPOControlFactory getNewVendorPOControlFactory(InvoiceEditor ed)
	{
		return new ControlFactoryPO(ed);
	}
	
	
	
}
