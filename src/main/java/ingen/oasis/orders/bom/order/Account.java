/*
 * Drop-down cell for the sales account of a customer order line. The account list is loaded once,
 * on first use, under a wait cursor. Menu items are filtered by a case-insensitive ID prefix, and
 * the chosen ID is copied to and from the row's customer PO line.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.swing.GUI;
import istad.util.Debug;

import java.sql.SQLException;

import javax.swing.JMenuItem;

public class Account extends TextCellWithDropDown {
	
	CHSC_ACCOUNT[] accts;

	/**
	 * accts stays null after a failure, so the next call tries again; the cursor is reset on both
	 * paths.
	 */
	void init() throws SQLException {
		if (accts == null) {
			try {
				GUI.setWaitCursors(this);
				accts = CHSC_ACCOUNT_Factory.getInstance().getSalesAccounts(getRowTS().getContext(), true);
			} catch (SQLException se) {
				Debug.log(se);
				GUI.setDefaultCursors(this);
				throw se;
			}
			GUI.setDefaultCursors(this);
		}
	}
	
	public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
		super.bind(rowGUI, rowTS);
		// Hidden on profit and note rows; read-only on invoice sets, forced editable elsewhere.
		if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
			setVisible(false);
		if (rowTS.getTransactionSet().isInvoiceTS())
			setEditable(NEVER_EDITABLE);
		else
			setEditable(FORCE_EDITABLE);
	}
	
	public Object getElement(int n) {
		try {
			init();
		} catch (SQLException se) {
			Debug.log(se);
			// On a load failure the drop-down acts as empty: a null element here and size 0 below.
			return null;
		}
		return accts[n];
	}
	
	public int getModelSize() {
		try {
			init();
		} catch (SQLException se) {
			Debug.log(se);
			return 0;
		}
		return accts.length;
	}
	
	public JMenuItem createMenuItem(Object element, String sStart) {
		CHSC_ACCOUNT acct = (CHSC_ACCOUNT)element;
		// Example: typed "4a" matches account "4A100"; a non-matching account yields null.
		if (acct.getAccountID().toUpperCase().startsWith(sStart.toUpperCase()))
			return new JMenuItem(acct.getAccountID());
		else
			return null;
	}
	
	/**
	 * Accepts an account object or a raw ID string; any other item leaves the text unchanged.
	 */
	public void selected(Object oItem) {
		if (oItem instanceof CHSC_ACCOUNT) {
			CHSC_ACCOUNT acct = (CHSC_ACCOUNT)oItem;
			setText(acct.getAccountID());
		} else if (oItem instanceof String) {
            setText((String)oItem);
        }
	}
	
	public void setValues() {
		if (row.getCustomerPOLine() != null)
			setText(row.getCustomerPOLine().getAccountID());
	}
	
	public void getValues() {
		if (row.getCustomerPOLine() != null)
			row.getCustomerPOLine().setAccountID(getText());
	}

}
