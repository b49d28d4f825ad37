/*
 * Holds the sales-account credits of one purchase order: getSalesAccounts loads them once from the
 * PO's CHSC_POSPLIT rows, setSalesAccounts swaps in a new list and marks the PO dirty only when
 * the list's signature differs, and saveAccounts writes them back. Saving deletes all split rows
 * for the PO and inserts one row per distinct account ID, with the percentages of duplicate
 * accounts summed. While the list has been neither loaded nor set, saveAccounts writes nothing.
 */
package ingen.oasis.orders;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POSPLIT;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

//-----------------------------------------------------------------------------
public class TSAccounts {

	/**
	 * The user context that supplies the connection, and the PO whose splits are read and written.
	 */
	UserContext                           context;
	CHSC_PO                               po;
	
	/**
	 * List of sales account credits
	 */
	ArrayList<ISalesAccountCredit> vSalesAccountCredit = null;

	//-------------------------------------------------------------------------
	public TSAccounts(UserContext context, CHSC_PO po) {
		this.context = context;
		this.po      = po;
	}

	//-------------------------------------------------------------------------
	Connection getConnection() {
		return context.getAnyConnection();
	}

	//-------------------------------------------------------------------------
	public void saveAccounts() throws SQLException {
		// Null means the list was never loaded or set, so existing rows stay; an empty list
		// instead deletes every split and inserts none.
		if (vSalesAccountCredit!=null) {
			// Every current split of this PO is removed first, so after the inserts the table
			// matches the merged list exactly.
			String strQuery =
				" DELETE FROM CHSC_POSPLIT" + 
				"  WHERE DBID = " + DBObject.quote(po.getDBID()) +
				" AND POID = "    + po.getPOID();
			try (Statement stmt = getConnection().createStatement()) {
				stmt.execute(strQuery);
			}

			// Combine entries for the same account.
			HashMap<String,ISalesAccountCredit> h = new HashMap<>();
			for (ISalesAccountCredit sac : vSalesAccountCredit) {
				// Entries are grouped by the blankNULL form of the account ID; a repeat replaces
				// the stored entry with a new credit holding the summed percentage, e.g. entries
				// of 30 and 20 for one account become one entry of 50.
				String strKey = StringExtras.blankNULL(sac.getAccountID());
				ISalesAccountCredit sH = h.get(strKey);
				if (sH==null) {
					h.put(strKey,sac);
				} else {
					h.put(strKey, new SalesAccountCredit(context, sH.getAccountID(),
						BDMath.add(
							sac.getSalesPercentage(),
							sH.getSalesPercentage()
						)
					));
				}
			}
			
			// HashMap order is unspecified, so rows are inserted in no particular order, not in
			// list order.
			for (ISalesAccountCredit sac : h.values()) {
				CHSC_POSPLIT op = new CHSC_POSPLIT(po);
				op.setAccountIDForce(sac.getAccountID());
				op.setPercentOfCommission(sac.getSalesPercentage());
				op.save(getConnection());
			}
		}
	}
	
	//-------------------------------------------------------------------------
	public ArrayList<ISalesAccountCredit> getSalesAccounts() throws SQLException {
		// Loaded only once; later calls return the same list object, so edits made to it directly
		// are saved but do not mark the PO dirty.
		if (vSalesAccountCredit==null) {
			CHSC_POSPLIT [] splits = CHSC_POSPLIT.getAllForPO(context, po);
			vSalesAccountCredit = new ArrayList<>();
			for (CHSC_POSPLIT split : splits) {
				SalesAccountCredit sac = new SalesAccountCredit(
					context,
					split.getAccountID(),
					split.getPercentOfCommission()
				);
				vSalesAccountCredit.add(sac);
			}
		}
		
		return vSalesAccountCredit;
	}
	
	//-------------------------------------------------------------------------
	public void setSalesAccounts(ArrayList<ISalesAccountCredit> v) {
		// Lists are compared by signature; for example a never-loaded list and a new empty list
		// both give "", so that change is ignored.
		String strOld = getKeySAC(vSalesAccountCredit);
		String strNew = getKeySAC(v);
		if (!strOld.equals(strNew)) {
			vSalesAccountCredit = v;
			po.setDirty(true);
		}
	}
	
	//-------------------------------------------------------------------------
	String getKeySAC(ArrayList<ISalesAccountCredit> v) {
		// Builds "id@percentage:" for each entry in list order, so the same entries in a different
		// order count as a change.
		String str = "";
		if (v!=null) {
			for (ISalesAccountCredit sac : v) {
				str += sac.getAccountID() + "@" + sac.getSalesPercentage() + ":";
			}
		}
		
		return str;	
	}
	
}
//-----------------------------------------------------------------------------
