// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;

/** A find check run on each loaded object after the find's SQL. */
public interface IFindKeeper
{
  boolean isKeeper(UserContext context, DBObject dbo, Object oCtrlValue) throws SQLException;
}
