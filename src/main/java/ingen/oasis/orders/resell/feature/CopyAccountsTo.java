/*
 * Feature that gives every vendor PO of the open resell transaction the customer PO's sales
 * account list, then commits the transaction set's connection. Failures are reported in a message,
 * and no rollback is issued here.
 */
package ingen.oasis.orders.resell.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.resell.ControlFactory;
import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.swing.Message;

import java.util.ArrayList;

public class CopyAccountsTo extends FeatureWrapper {
	OrderEditor ed;
	
	public CopyAccountsTo(OrderEditor ed) {
		super("ingen.oasis.orders.resell.feature.CopyAccountsTo", "Copy Accounts", "1.0", "Copy Accounts To Vendor POs", "CopyTo.jpg");
		this.ed = ed;
	}
	
	@Override public void action(FeatureAction action) {
		try {
			ControlFactory cf = (ControlFactory) ed.getControls();
			cf.getAddressesAndNotes().clear();

			TransactionSet ts = (TransactionSet) ed.getTransactionSet();

			// The list is fetched once and the same list is passed to every vendor PO; with no
			// vendor POs the loop is skipped, but the commit still runs.
			ArrayList <ISalesAccountCredit> vAccounts = ts.getSalesAccounts(ts.getCustomerPO());
			for (CHSC_PO po : ts.getVendorPOs()) {
				ts.setSalesAccounts(po, vAccounts);
			}
			ts.getConnection().commit();
		} catch (Exception ex) {
			Message.msg(ed, "Error copying information", ex);
		}		
	}
}
