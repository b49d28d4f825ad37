/*
 * Creates a new invoice control factory and PO control factory for a given editor.
 */
package ingen.oasis.invoices.editor;

public interface IControlFactoryFactory {
	IControlFactory getNewControlFactory(InvoiceEditor ed);
	public abstract IControlFactoryPO getNewPOControlFactory(InvoiceEditor ed);
}
