// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.transaction;

import istad.chs.UserContext;

/** A transaction conversations are about: its parent type, DBID and ID. */
public interface ITransaction {
	int getParentType();

	String getParentDBID(UserContext context) throws java.sql.SQLException;

	Object getParentID(UserContext context) throws java.sql.SQLException;
}
