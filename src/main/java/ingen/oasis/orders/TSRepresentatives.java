/*
 * Manages the commission-opportunity representatives of a purchase order. getRepresentatives loads
 * the PO's CHSC_PO_COMMISSIONOPPORTUNITY rows once into AssignedRepresentative objects;
 * setRepresentatives replaces the list and recomputes the PO's agency sales, commission and
 * overage percentages from it. saveReps deletes the PO's rows and inserts one per list entry, but
 * only once the list has been loaded or set.
 */
package ingen.oasis.orders;

import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.math.BDMath;
import istad.math.Constants;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

//-----------------------------------------------------------------------------
public class TSRepresentatives {

	/**
	 * Context supplying connections, and the PO whose opportunities are loaded.
	 */
	UserContext                           context;
	CHSC_PO                               po;
	
	ArrayList<IAssignedRepresentative> vRepresentatives = null;
	
	//-------------------------------------------------------------------------
	public TSRepresentatives(UserContext context, CHSC_PO po) {
		this.context = context;
		this.po      = po;
	}

	//-------------------------------------------------------------------------
	Connection getConnection() {
		return context.getAnyConnection();
	}

	//-------------------------------------------------------------------------
	public void saveReps() throws SQLException {
		// Saves against the PO this object was built for.
		saveReps(po);
	}
	
	//-------------------------------------------------------------------------
	public void saveReps(CHSC_PO po) throws SQLException {
		// A null list means nothing was loaded or set, so the stored rows are left untouched.
		if (vRepresentatives!=null) {
			// Keyed by the po parameter, which hides the field, so the list can be written under a
			// PO other than the one it was loaded from.
			String strQuery =
				" DELETE FROM CHSC_PO_COMMISSIONOPPORTUNITY" + 
					"  WHERE DBID = " + DBObject.quote(po.getDBID()) +
					" AND POID = "    + po.getPOID();
			try (Statement stmt = getConnection().createStatement()) {
				stmt.execute(strQuery);
			}

			// One row per entry in list order; unlike the sales-account splits, duplicates are not
			// merged.
			for (IAssignedRepresentative rep : vRepresentatives) {
				CHSC_PO_COMMISSIONOPPORTUNITY op = new CHSC_PO_COMMISSIONOPPORTUNITY(po);
				op.setOpportunityID(rep.getOpportunityID());
				op.setSalesPercent(rep.getSalesPercent());
				op.setCommissionPercent(rep.getCommissionPercent());
				op.setOveragePercent(rep.getOveragePercent());
				// The flag is stored as "Y" or "N", and the representative ID goes into the
				// other-agency column only for entries that are not this agency.
				op.setThisAgency(rep.isThisAgency() ? "Y" : "N");
				if (!rep.isThisAgency()) {
					op.setOtherAgency(rep.getRepresentativeID());
				}
				
				op.save(getConnection());
			}
		}
		
	}
	
	//-------------------------------------------------------------------------
	public ArrayList<IAssignedRepresentative> getRepresentatives() throws SQLException {
		// Loaded only once; later calls return the cached list, including any list given to
		// setRepresentatives.
		if (vRepresentatives==null) {
			CHSC_PO_COMMISSIONOPPORTUNITY [] ops = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(
				getConnection(),
				po.getDBID(),
				po.getPOID()
			);
			vRepresentatives = new ArrayList<>();
			for (CHSC_PO_COMMISSIONOPPORTUNITY op : ops) {
				AssignedRepresentative ar = new AssignedRepresentative();
				ar.setOpportunityID(op.getOpportunityID());
				ar.setSalesPercent(op.getSalesPercent());
				ar.setCommissionPercent(op.getCommissionPercent());
				ar.setOveragePercent(op.getOveragePercent());
				ar.setThisAgency(op.isThisAgency());
				if (!op.isThisAgency()) {
					ar.setRepresentativeID(op.getOtherAgency());
				}

				vRepresentatives.add(ar);
			}
		}
		return vRepresentatives;
	}

	//-------------------------------------------------------------------------
	public void setRepresentatives(ArrayList<IAssignedRepresentative> v) throws SQLException {
		// The list is replaced without comparison and the PO is not marked dirty here, though its
		// agency percentages are set below.
		vRepresentatives = v;
		BigDecimal bdSales = null;
		BigDecimal bdCommission = null;
		BigDecimal bdOverage = null;
		// For a non-sell PO, each percentage is accumulated with BDMath.add over the this-agency
		// entries only, starting from null; an absent or empty list counts as 100 for all three.
		if (!po.isSell()) {
			if (v == null || v.isEmpty()) {
				bdSales = Constants.bd100;
				bdCommission = Constants.bd100;
				bdOverage = Constants.bd100;
			} else {
				for (IAssignedRepresentative ar : v) {
					if (ar.isThisAgency()) {
						bdSales = BDMath.add(bdSales, ar.getSalesPercent());
						bdCommission = BDMath.add(bdCommission, ar.getCommissionPercent());
						bdOverage = BDMath.add(bdOverage, ar.getOveragePercent());
					}
				}
			}
		} else {
			// A sell PO always gets 100 for each percentage, whatever the list holds.
			bdSales = Constants.bd100;
			bdCommission = Constants.bd100;
			bdOverage = Constants.bd100;
			
		}
		// Null stays only when the list has entries but none is this agency; such a PO gets zero
		// for all three.
		po.setAgencySalesPercentage(bdSales==null ? BigDecimal.ZERO : bdSales);
		po.setAgencyCommissionPercentage(bdCommission==null ? BigDecimal.ZERO : bdCommission);
		po.setAgencyOveragePercentage(bdOverage==null ? BigDecimal.ZERO : bdOverage);
		
	}
}
//-----------------------------------------------------------------------------
