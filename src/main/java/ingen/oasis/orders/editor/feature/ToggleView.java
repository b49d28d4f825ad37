/*
 * Switches the bill of materials between its full and spreadsheet views, then refreshes the
 * triggering control and the zoom slider to match. The icon depends on the current mode: the
 * transaction-set view gets the table image from one icon library, the other view gets ShowTSET
 * from the other library, both sized 24 plus the main font adjustment.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.swing.dc.IControl;
import ingen.oasis.swing.dc.IZoomSlider;

import java.awt.Component;

import javax.swing.ImageIcon;

import norian.swing.images.Icon;

public class ToggleView
extends FeatureWrapper {
	OrderEditor ed;

	public ToggleView(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.ToggleView","Toggle View","1.0","Switch between full and spreadsheet view","ShowTable.gif");
		this.ed = ed;
	}
	
	@Override
    public ImageIcon getImage(String name) {
		if (ed.getControls().getBOM().isTSBOM())
			return Icon.getIcon(24+MainFontAdjust.getMainFontAdjust(),"o5:table");
		else
			return ingen.oasis.images.Icon.getIcon(24+MainFontAdjust.getMainFontAdjust(),"ShowTSET");
	}

	@Override
    public void action(FeatureAction action) {
		ed.getControls().getBOM().viewToggle();
		if (action.getEvent().getSource() instanceof Component) {
			Component cmp = (Component )action.getEvent().getSource();
			this.updateComponent(cmp, null);

			// show appropriate zoom level - full view is different from normal
	    	IControl ic = ed.getControls().getControl("IZoomSlider");
			if (ic instanceof IZoomSlider) {
				IZoomSlider iz = (IZoomSlider) ic;
				iz.update();
			}
		}
	}
}
