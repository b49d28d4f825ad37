// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import java.math.BigDecimal;

/** A representative agency assigned to a transaction, with its shares. */
public interface IAssignedRepresentative {
	String getRepresentativeID();

	void setRepresentativeID(String strRepresentativeID);

	String getOpportunityID();

	boolean isThisAgency();

	BigDecimal getCommissionPercent();

	BigDecimal getOveragePercent();

	BigDecimal getSalesPercent();
}
