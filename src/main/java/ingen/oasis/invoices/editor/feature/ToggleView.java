/*
 * Switches the invoice editor's bill-of-materials table between full view and spreadsheet view,
 * and supplies an icon that depends on the active view. After each switch, the component that
 * fired the event is passed to updateComponent.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.invoices.editor.InvoiceEditor;

import java.awt.Component;

import javax.swing.ImageIcon;

import norian.swing.images.Icon;

public class ToggleView extends FeatureWrapper {
	InvoiceEditor ed;
	
	public ToggleView(InvoiceEditor ed)	{
		super("ingen.oasis.invoices.editor.feature.ToggleView","Toggle View","1.0", "Switch between full and spreadsheet view","ShowTable.gif");
		this.ed = ed; 	
	}
	public ImageIcon getImage (String name)	{
		// In spreadsheet mode the table icon comes from the norian set, and otherwise the ShowTSET
		// icon comes from the oasis set; the name argument is unused.
		if (ed.getInvoiceControls().getBOM().isTSBOM())
		{
            return (Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(),"o5:table"));
		} else
		{
            return (ingen.oasis.images.Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(),"ShowTSET"));
		}
	}
	public void action (FeatureAction action)	{
		// if full, change to spreadsheet
		// if spreadsheet, change to full
        ed.getInvoiceControls().getBOM().viewToggle();
        // The source is updated only when it is a Component, so other sources are skipped.
        if (action.getEvent().getSource() instanceof Component)	{
            Component cmp = (Component) action.getEvent().getSource();
            updateComponent(cmp,null);
		};	
	}
};
