// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import istad.sql.DBObject;

import java.util.ArrayList;

/** Holds the sales-account credits of a transaction's objects. */
public interface ISalesAccountCreditProvider {
	ArrayList<ISalesAccountCredit> getSalesAccounts(DBObject dbo) throws Exception;

	void setSalesAccounts(DBObject dbo, ArrayList<ISalesAccountCredit> v) throws Exception;
}
