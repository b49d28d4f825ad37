// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import ingen.oasis.core.FeatureWrapper;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

/** The controls and features of one editor, by name; binds the controls to the edited data object. */
public class ControlFactory {
	private final Map<String, Object> controls = new LinkedHashMap<>();
	private final Map<String, FeatureWrapper> features = new LinkedHashMap<>();

	/** Registers a control under a name; data controls are joined to this factory. */
	public void add(String strName, Object control) {
		controls.put(strName, control);
		if (control instanceof IControl)
			((IControl)control).setControlFactory(this);
	}

	public void addFeature(FeatureWrapper feature) {
		features.put(feature.getKey(), feature);
	}

	public FeatureWrapper getFeature(String strKey) {
		return features.get(strKey);
	}

	/** The named control when it is a component, else null. */
	public Component getControl(String strName) {
		Object o = controls.get(strName);
		return o instanceof Component ? (Component)o : null;
	}
}
