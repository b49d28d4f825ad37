// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.searchtags;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user search tags of one kind (1 orders, the only kind the modules ask for) for a session:
 * the tag keys defined for that kind (CHSC_ATTACHMENT_KEYS), read when the model is made.
 */
public class UserSearchTagModel {
	private final List<String> alTags = new ArrayList<>();

	public UserSearchTagModel(UserContext context, int nKind) throws SQLException {
		for (CHSC_ATTACHMENT_KEYS key : CHSC_ATTACHMENT_KEYS.getPOKeys(context.getAnyConnection()))
			alTags.add(key.getKeyName());
	}

	/** The tag names, in name order, e.g. "Region" (a page's search-key controls "usk-Region"). */
	public List<String> getTags() {
		return alTags;
	}
}
