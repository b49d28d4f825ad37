/*
 * Flips the invoicing section of the bill-of-materials row layout on or off, rebinds the grid and
 * refreshes the control that fired the action. The icon is sized 24 plus the main font adjustment,
 * so it grows with the user's font setting.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.images.Icon;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Component;

import javax.swing.ImageIcon;

public class ToggleInvoicing
extends FeatureWrapper {
	OrderEditor ed;

	public ToggleInvoicing(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.ToggleInvoicing","Toggle Invoicing","1.0","Show or hide invoice information","ShowInvoicing.jpg");
		this.ed = ed;
	}
	
	@Override
    public ImageIcon getImage(String name) {
		return Icon.getIcon(24+MainFontAdjust.getMainFontAdjust(),"o5a:InvoiceApp");
	}

	@Override
    public void action(FeatureAction action) {
		if (ed.getControls().getBOM().getData().getRowLayout().getShowInvoicing())
			ed.getControls().getBOM().getData().getRowLayout().setShowInvoicing(false);
		else {
			// Only the show path calls viewTS_BOM, once before and once after the flag changes, so
			// row sizes are reset around the new layout; hiding skips this.
			ed.getControls().getBOM().viewTS_BOM();							// reset row sizes
			ed.getControls().getBOM().getData().getRowLayout().setShowInvoicing(true);
			ed.getControls().getBOM().viewTS_BOM();
		}

		ed.getControls().getBOM().rebind();
		
		if (action.getEvent().getSource() instanceof Component) {
			Component cmp = (Component )action.getEvent().getSource();
			this.updateComponent(cmp, null);
		}
	}
}
