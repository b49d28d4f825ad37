/*
 * Moves the editor's tabbed pane back one tab, wrapping from the first tab to the last. The pane
 * comes from a recursive search of the editor's component tree and is kept in a field so later
 * actions skip the search.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

/******************************************************************************
 * Show previous tab.
*******************************************************************************/
public class PreviousTab extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public PreviousTab(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.PreviousTab",
			"Previous Tab",
			"1.0",
			"Show previous tab",
			null);

		this.ed=ed;
		}

	/**
	 * Cached tabbed pane; null until a search finds one, and the search reruns on each action
	 * while it stays null.
	 */
	JTabbedPane tabs=null;

	public void action(FeatureAction action)
		{
		if (tabs==null)
			locateTabs(ed);
		if (tabs!=null)
			{
			// Example: with 4 tabs and tab 0 selected, 0-1 is -1, so selection wraps to 3; with
			// nothing selected the index is -1, giving -2, which also wraps to the last tab.
			int nSelected=tabs.getSelectedIndex()-1;
			if (nSelected<0)
				nSelected=tabs.getTabCount()-1;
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
