/*
 * Toggles whether the bill-of-materials rows in the invoice editor show shipping information. It
 * reads the current flag from the row layout and writes the opposite value. It then rebinds the
 * table and updates the component that fired the event.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.images.Icon;
import ingen.oasis.invoices.editor.InvoiceEditor;

import java.awt.Component;

import javax.swing.ImageIcon;

public class ToggleShipping extends FeatureWrapper {
	InvoiceEditor ed;
	public ToggleShipping(InvoiceEditor ed)	{
		super("ingen.oasis.invoices.editor.feature.ToggleShipping","Toggle Shipping","1.0", "Show or hide shipping information","ShowShipping.jpg");
		this.ed = ed; 	
	}
	public ImageIcon getImage (String name)
	{
		// The name argument is ignored; the icon size is 24 plus the main font adjustment, so an
		// adjustment of 4 gives 28.
		return Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(),"o5a:OrdersApp");
	}
	public void action (FeatureAction action)	{
		// if shipping is enabled, toggle it
		if (ed.getInvoiceControls().getBOM().getData().getRowLayout().getShowShipping())
		{
			ed.getInvoiceControls().getBOM().getData().getRowLayout().setShowShipping(false);
		} else 
		{
			// shipping is not enabled, turn it on
			ed.getInvoiceControls().getBOM().viewTS_BOM();
			// Turning shipping on sets the flag between two viewTS_BOM calls, while turning it off
			// only clears the flag.
			ed.getInvoiceControls().getBOM().getData().getRowLayout().setShowShipping(true);
			ed.getInvoiceControls().getBOM().viewTS_BOM();
		};
		ed.getInvoiceControls().getBOM().rebind();
		// Only an AWT Component source is updated; any other event source is left alone.
		if (action.getEvent().getSource() instanceof Component)	{
			Component cmp = (Component) action.getEvent().getSource();
			updateComponent(cmp,null);
		};	
	}	
};
