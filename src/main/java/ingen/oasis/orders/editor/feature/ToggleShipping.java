/*
 * Flips the shipping section of the bill-of-materials row layout on or off, rebinds the grid and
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

public class ToggleShipping
extends FeatureWrapper {
	OrderEditor ed;

	public ToggleShipping(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.ToggleShipping","Toggle Shipping","1.0","Show or hide shipping information","ShowShipping.jpg");
		this.ed = ed;
	}
	
	@Override
    public ImageIcon getImage(String name) {
		return Icon.getIcon(24+MainFontAdjust.getMainFontAdjust(),"o5a:OrdersApp");
	}

	@Override
    public void action(FeatureAction action) {
		if (ed.getControls().getBOM().getData().getRowLayout().getShowShipping())
			ed.getControls().getBOM().getData().getRowLayout().setShowShipping(false);
		else {
			// Only the show path calls viewTS_BOM, once before and once after the flag changes, so
			// row sizes are reset around the new layout; hiding skips this.
			ed.getControls().getBOM().viewTS_BOM();							// reset row sizes
			ed.getControls().getBOM().getData().getRowLayout().setShowShipping(true);
			ed.getControls().getBOM().viewTS_BOM();
		}

		ed.getControls().getBOM().rebind();
		
		if (action.getEvent().getSource() instanceof Component) {
			Component cmp = (Component )action.getEvent().getSource();
			this.updateComponent(cmp, null);
		}
	}
}
