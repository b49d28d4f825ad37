// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.dc.commissionopportunity;

import java.math.BigDecimal;

import ingen.oasis.interapp.supervisor.IAssignedRepresentative;

/** An agency's share (sales, commission, overage) of a commission opportunity. */
public class AssignedRepresentative implements IAssignedRepresentative {
	String strOpportunityID, strRepresentativeID;
	BigDecimal bdSalesPercent, bdCommissionPercent, bdOveragePercent;
	boolean bThisAgency;

	public String getOpportunityID() {
		return strOpportunityID;
	}

	public void setOpportunityID(String s) {
		strOpportunityID = s;
	}

	public String getRepresentativeID() {
		return strRepresentativeID;
	}

	/** An opportunity given to a representative is another agency's. */
	public void setRepresentativeID(String s) {
		strRepresentativeID = s;
		if (s != null && !s.trim().isEmpty())
			bThisAgency = false;
	}

	public BigDecimal getSalesPercent() {
		return bdSalesPercent;
	}

	public void setSalesPercent(BigDecimal bd) {
		bdSalesPercent = bd;
	}

	public BigDecimal getCommissionPercent() {
		return bdCommissionPercent;
	}

	public void setCommissionPercent(BigDecimal bd) {
		bdCommissionPercent = bd;
	}

	public BigDecimal getOveragePercent() {
		return bdOveragePercent;
	}

	public void setOveragePercent(BigDecimal bd) {
		bdOveragePercent = bd;
	}

	public boolean isThisAgency() {
		return bThisAgency;
	}

	public void setThisAgency(boolean b) {
		bThisAgency = b;
	}
}
