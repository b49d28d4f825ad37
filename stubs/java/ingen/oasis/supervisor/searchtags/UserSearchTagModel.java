// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.searchtags;

import istad.chs.UserContext;

/** The user search tags of one kind (1 orders) for a session. */
public class UserSearchTagModel {
	private final UserContext context;
	private final int nKind;

	public UserSearchTagModel(UserContext context, int nKind) {
		this.context = context;
		this.nKind = nKind;
	}
}
