// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.dc;

import java.math.BigDecimal;
import java.util.ArrayList;

import ingen.oasis.documents.TableControl;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;
import istad.util.Debug;

/** The agencies sharing a transaction's commission opportunities, with their sales/commission/overage shares. */
public class CommissionOpportunity extends TableControl {
	public CommissionOpportunity() {
		super("Opportunity", "Agency", "This Agency", "Sales %", "Commission %", "Overage %");
	}

	IAssignedRepresentativeProvider provider() {
		ITransactionSet ts = getTS();
		return ts instanceof IAssignedRepresentativeProvider ? (IAssignedRepresentativeProvider) ts : null;
	}

	/** Shows the representatives the provider keeps for the transaction dbo. */
	public void show(IAssignedRepresentativeProvider p, istad.sql.DBObject dbo) throws Exception {
		clearComponents();
		if (p != null && dbo != null)
			for (IAssignedRepresentative a : p.getRepresentatives(dbo))
				model.addRow(new Object[] { a.getOpportunityID(), a.getRepresentativeID(), a.isThisAgency(), a.getSalesPercent(),
						a.getCommissionPercent(), a.getOveragePercent() });
	}

	/** The rows as assigned representatives. */
	public ArrayList<IAssignedRepresentative> getRepresentatives() {
		commit();
		ArrayList<IAssignedRepresentative> l = new ArrayList<>();
		for (Object[] r : rows()) {
			AssignedRepresentative a = new AssignedRepresentative();
			a.setOpportunityID(r[0] == null ? null : r[0].toString());
			a.setRepresentativeID(r[1] == null ? null : r[1].toString());
			a.setThisAgency(Boolean.TRUE.equals(r[2]) || "true".equalsIgnoreCase(String.valueOf(r[2])) || "Y".equals(r[2]));
			a.setSalesPercent(bd(r[3]));
			a.setCommissionPercent(bd(r[4]));
			a.setOveragePercent(bd(r[5]));
			l.add(a);
		}
		return l;
	}

	static BigDecimal bd(Object o) {
		if (o == null || o.toString().trim().isEmpty()) return null;
		return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim());
	}

	@Override
	public void setValues() {
		try {
			show(provider(), dbo);
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}

	@Override
	public void getValues() {
		if (!bEditable || provider() == null || dbo == null) return;
		try {
			provider().setRepresentatives(dbo, getRepresentatives());
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}
}
