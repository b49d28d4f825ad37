// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import istad.sql.DBObject;

import java.util.ArrayList;

/** Holds the representatives assigned to a transaction's objects. */
public interface IAssignedRepresentativeProvider {
	ArrayList<IAssignedRepresentative> getRepresentatives(DBObject dbo) throws Exception;

	void setRepresentatives(DBObject dbo, ArrayList<IAssignedRepresentative> v) throws Exception;
}
