/*
 * Drop-down cell that lets a tax line of an invoice transaction set pick its tax account. The tax
 * accounts are loaded lazily and looked up by ID. When the user picks a different known account,
 * the line takes that account, and the account's standard percentage is pushed through the row's
 * tax-rate cell, which stores it and recalculates the tax. The three-argument setValues must run
 * before setValues() or getValues(), since both read setRow.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.TextCellWithScollingDropDown;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.util.Debug;
import istad.util.StringExtras;

import java.util.ArrayList;

public class TaxAccount extends TextCellWithScollingDropDown {
	
    /**
     * Parallel to alTaxes: element n is the account for tax entry n.
     */
    CHSC_ACCOUNT[] accts = null;
    ArrayList<ingen.oasis.interapp.taxes.TaxAccount> alTaxes;
    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;
	
    /**
     * The tax account list, and the account of each, is fetched once per cell; on failure it is
     * logged, stays null, and the next call retries.
     */
    void init() {
        try {
        	if (alTaxes == null) {
        		UserContext context = UserLogin.getContext();
        		alTaxes = TaxAccounts.getInstance(context).getTaxAccounts(context);
        		accts = new CHSC_ACCOUNT[alTaxes.size()];
        		for (int n = 0; n < accts.length; n++)
        			accts[n] = CHSC_ACCOUNT_Factory.getInstance().getAccountByID(context, alTaxes.get(n).getAccountID());
				context.commit();
        	}
        } catch (Exception e) {
        	Debug.log(e);
        }
    }
	
    public Object getElement(int row) {
        init();
        return accts[row];
    }
	
    public int getModelSize() {
        init();
        return accts.length;
    }

	boolean bVisible = true;
	
	public void setVisible(boolean bVisible) {
		this.bVisible = bVisible;
		super.setVisible(bVisible);
	}
	
	/**
	 * Reports the flag kept by setVisible rather than the superclass state.
	 */
	public boolean isVisible() {
		return bVisible;
	}
	
	public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow) {
		this.rowGUI = rowGUI;
		this.set = set;
		this.setRow = setRow;
		// Binds with no transaction-set row; the cell works through the setRow field instead.
		bind(rowGUI.getGUIParent(), null);
		if (!setRow.isTax())
			setVisible(false);
	}
	
	public void setValues() {
		if (setRow.isTax() && setRow.getCustomerInvoiceLine() != null)
			setText(setRow.getCustomerInvoiceLine().getAccountID());
	}

    /**
     * Linear search over the loaded accounts; returns null for a blank ID or for an ID that
     * matches no account.
     */
    CHSC_ACCOUNT getAccount(String sAcctID) {
        CHSC_ACCOUNT acctReturn = null;
		init();
        if (!StringExtras.isBlankNULL(sAcctID))
            for (CHSC_ACCOUNT acct : accts)
                if (acct.getAccountID().equals(sAcctID)) {
                    acctReturn = acct;
                    break;
                }
        return acctReturn;
    }

	public void getValues() {
		String sTaxAcctID = getText();
		if (setRow.isTax() && !StringExtras.isEqualNULL(sTaxAcctID, setRow.getCustomerInvoiceLine().getAccountID())) {
			CHSC_ACCOUNT acct = getAccount(sTaxAcctID);
			if (acct == null)
				setValues(); // restore old value
            else {
           		setRow.getCustomerInvoiceLine().setAccountID(acct.getAccountID());
	            // The account's percentage is written as text into the rate cell, whose getValues
	            // then stores it on the invoice line and recalculates the set's tax.
	            rowGUI.getTaxRateField().setText("" + acct.getStandardPercentage());
	            rowGUI.getTaxRateField().getValues();
    	    }
			// The parent refresh runs whether the new ID was accepted or the old one restored.
			rowGUI.getGUIParent().updateData(this);
		}
	}
	
}
