// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import java.util.HashSet;
import java.util.Set;

/** What an editor already told the user in this session. */
public class SessionVariables {
	private final Set<String> shown = new HashSet<>();

	/** True the first time a warning applies in this session; false when it does not apply or was shown. */
	public boolean shouldShow(String strKey, boolean bApplies) {
		return bApplies && shown.add(strKey);
	}
}
