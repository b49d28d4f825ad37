/*
 * Moves the order editor's tabbed pane to the previous tab, wrapping from the first tab to the
 * last. The pane is located by recursively walking the editor's components and kept in tabs for
 * later calls.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

public class PreviousTab extends FeatureWrapper {
	
	OrderEditor ed;
	
	public PreviousTab(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.PreviousTab",
				"Previous Tab",
				"1.0",
				"Show previous tab",
				null);
		this.ed = ed;
	}
	
	JTabbedPane tabs = null;
	
	@Override
	public void action(FeatureAction action) {		
		
		if ( tabs == null ) 
			locateTabs(ed);
		if ( tabs != null ) {
			// With tab 0 selected, -1 wraps to getTabCount() - 1, for example tab 4 of 5. With no
			// tab selected, -2 also wraps to the last tab.
			int nSelected = tabs.getSelectedIndex() - 1;
			if ( nSelected < 0 )
				nSelected = tabs.getTabCount() - 1;
			tabs.setSelectedIndex(nSelected);
		}		
	}
	
	void locateTabs( Container c ) {
		for ( Component cmp : c.getComponents()) {
			if ( c instanceof JTabbedPane ) {
				tabs = (JTabbedPane)c;
				break;		
			} else if ( cmp instanceof Container ) {
				locateTabs( (Container) cmp);
			}
		}		  
	}	

}
