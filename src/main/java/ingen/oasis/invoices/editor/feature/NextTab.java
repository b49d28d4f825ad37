/*
 * Moves the editor's tabbed pane forward one tab, wrapping from the last tab back to the first.
 * The pane is found by a recursive search of the editor's component tree and kept in a field, so
 * later actions skip the search.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

/******************************************************************************
 * Show next tab.
*******************************************************************************/
public class NextTab extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public NextTab(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.NextTab",
			"Next Tab",
			"1.0",
			"Show next tab",
			null);

		this.ed=ed;
		}

	/**
	 * Cached tabbed pane; it stays null until a search finds one, and the search reruns on each
	 * action while it is null.
	 */
	JTabbedPane tabs=null;

	public void action(FeatureAction action)
		{
		if (tabs==null)
			locateTabs(ed);
		if (tabs!=null)
			{
			// Example: with 4 tabs and tab 3 selected, 3+1 is 4, which is not below the count, so
			// selection wraps to 0; with nothing selected, -1+1 gives the first tab.
			int nSelected=tabs.getSelectedIndex()+1;
			if (nSelected>=tabs.getTabCount())
				nSelected=0;
			tabs.setSelectedIndex(nSelected);
			}
		}

	/**************************************************************************
	 * Search the container hierarchy for the tabbed pane.
	***************************************************************************/
	void locateTabs(Container c)
		{
		// Walks the children depth first; the JTabbedPane test is made on the container c passed
		// in, not on the child cmp.
		for(Component cmp : c.getComponents())
			{
			if (c instanceof JTabbedPane)
				{
				tabs=(JTabbedPane) c;
				break;
				}
			if (cmp instanceof Container)
				locateTabs((Container) cmp);
			}
		}
	
	}
