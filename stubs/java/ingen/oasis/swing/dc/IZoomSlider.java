// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import javax.swing.JSlider;

/** A zoom slider (percent) that zooms every zoomable control of its factory under its key. */
public class IZoomSlider extends DataControl {
	private final String strKey;
	private final JSlider slider = new JSlider(50, 200, 100);

	public IZoomSlider(String strKey) {
		this.strKey = strKey;
		slider.setToolTipText("Zoom");
		slider.addChangeListener(e -> {
			if (!slider.getValueIsAdjusting())
				update();
		});
		add(slider);
	}

	/** Applies the slider's zoom to the factory's zoomable controls. */
	public void update() {
		if (cf != null)
			for (IControl c : cf.getControls())
				if (c instanceof IZoom)
					((IZoom)c).setIZoom(strKey, slider.getValue());
	}

	public String getValue() { return String.valueOf(slider.getValue()); }
	public void getValues() { }
	public void setValues() { }
	protected void show(Object value) { }
	protected void applyEditable(boolean b) { }
}
