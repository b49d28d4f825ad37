/*
 * Keeps one replaceable global factory that builds a ControlFactory for each OrderEditor;
 * setFactory installs a subclass, otherwise getInstance lazily creates the default.
 */
package ingen.oasis.orders.editor;

public class ControlFactoryFactory
{
	static ControlFactoryFactory fact = null;
	
	public static void setFactory(ControlFactoryFactory fact)
	{
		ControlFactoryFactory.fact = fact;
	}
	
	public static ControlFactoryFactory getInstance()
	{
		if (null == fact)
			fact = new ControlFactoryFactory();
		return fact;
	}

	public ControlFactoryFactory()
	{
		super();
	}
	
	public ControlFactory getNewControlFactory(OrderEditor ed)
	{
		return new ControlFactory(ed);
	}
}
