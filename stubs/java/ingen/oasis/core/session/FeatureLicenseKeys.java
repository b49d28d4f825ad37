// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.session;

import java.util.Collections;
import java.util.Set;

/** The licensed feature keys. The stand-in holds no licence, so no key is granted. */
public class FeatureLicenseKeys {
	private static final FeatureLicenseKeys instance = new FeatureLicenseKeys();
	private final Set<String> keys = Collections.emptySet();

	public static FeatureLicenseKeys getInstance() {
		return instance;
	}

	public boolean haveFeatureKey(String strKey) {
		return keys.contains(strKey);
	}
}
