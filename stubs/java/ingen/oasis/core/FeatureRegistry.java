// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** All features the modules registered, by key. */
public class FeatureRegistry {
	private static final FeatureRegistry instance = new FeatureRegistry();
	private final Map<String, FeatureWrapper> features = new LinkedHashMap<>();

	public static FeatureRegistry getInstance() {
		return instance;
	}

	public synchronized void addFeature(FeatureWrapper feature) {
		features.put(feature.getKey(), feature);
	}

	/** The feature registered under the key, or null. */
	public synchronized FeatureWrapper getFeature(String strKey) {
		return features.get(strKey);
	}

	/** True when a feature under this key (or a key starting with it) is registered. */
	public synchronized boolean haveAnyFeature(String strKey) {
		for (String k : features.keySet())
			if (k.equals(strKey) || k.startsWith(strKey + "."))
				return true;
		return false;
	}
}
