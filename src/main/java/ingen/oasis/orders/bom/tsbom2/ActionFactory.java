/*
 * Keeps two lazily built registries of IAction objects, one for line actions and one for BOM
 * actions, each filled with its standard set the first time it is asked for. Actions are keyed by
 * name: add drops any earlier action with the same name, so a caller can override a standard
 * action after getting the instance. The setters install a ready-made registry, which then skips
 * the standard seeding.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.orders.bom.tsbom2.actions.AddFactoryItem;
import ingen.oasis.orders.bom.tsbom2.actions.AddItem;
import ingen.oasis.orders.bom.tsbom2.actions.AddShipping;
import ingen.oasis.orders.bom.tsbom2.actions.FilterBOM;
import ingen.oasis.orders.bom.tsbom2.actions.RMA;
import ingen.oasis.orders.bom.tsbom2.actions.ShowDescription;
import ingen.oasis.orders.bom.tsbom2.actions.ShowINote;
import ingen.oasis.orders.bom.tsbom2.actions.ShowNote;

import java.util.Vector;

public class ActionFactory
{
	static ActionFactory	factLine = null;
	static ActionFactory	factBOM = null;
	Vector<IAction> vList = new Vector<IAction>();

	public static ActionFactory getLineInstance()
	{
		if (ActionFactory.factLine == null)
		{
			ActionFactory.factLine = new ActionFactory();
			ActionFactory.factLine.addLineStandard();
		}
		return ActionFactory.factLine;
	}
	public static ActionFactory getBOMInstance()
	{
		if (ActionFactory.factBOM == null)
		{
			ActionFactory.factBOM = new ActionFactory();
			ActionFactory.factBOM.addBOMStandard();
		}
		return ActionFactory.factBOM;
	}
	public static void setLineInstance( ActionFactory factory )
	{
		ActionFactory.factLine = factory;
	}
	public static void setBOMInstance( ActionFactory factory )
	{
		ActionFactory.factBOM = factory;
	}
	
	public void addLineStandard()
	{
		add(new ShowDescription());
		add(new ShowNote());
		add(new ShowINote());
		add(new AddFactoryItem());
		add(new AddShipping());
		add(new RMA());
	}
	public void addBOMStandard()
	{
		add(new AddItem());
		add(new FilterBOM());		
	}
	
	public void add( IAction act )
	{
		// Removing first keeps each name unique, and a replaced action moves to the end of the
		// list.
		removeByName(act.getName());
		vList.add(act);
	}
	public void removeByName(String strName)
	{
		// Matches are gathered first and removed afterwards, because removing from vList inside
		// its own for-each loop would throw ConcurrentModificationException.
		Vector<IAction> vR = new Vector<IAction>();
		for (IAction act : vList)
		{
			if (act.getName().equals(strName))
			{
				vR.add(act);
			}
		}
		for (IAction act : vR)
		{
			vList.remove(act);
		}
	}
	/**
	 * The registry's own Vector is returned, so changes made through it affect every later caller.
	 */
	public Vector<IAction> getList() { return vList; }
}
