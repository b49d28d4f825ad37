/*
 * Replaceable singleton that creates the editor's control factories: setFactory installs another
 * instance, and getInstance creates a default one only while none is set.
 */
package ingen.oasis.invoices.editor;

public class ControlFactoryFactory implements IControlFactoryFactory {
	static ControlFactoryFactory fact;

	public static void setFactory(ControlFactoryFactory f) {
		fact=f;
	}

	public static ControlFactoryFactory getInstance() {
		if(fact==null) {
			fact=new ControlFactoryFactory();
		}
		return fact;
	}

	@Override
	public IControlFactory getNewControlFactory(InvoiceEditor ed) {
		// Each call builds a new factory; nothing is cached.
		return new ControlFactory(ed);
	}

	@Override
	public IControlFactoryPO getNewPOControlFactory(InvoiceEditor ed) {
		return new ControlFactoryPO(ed);
	}


}
