// Stand-in for the host platform, written from its callers.
package ingen.oasis.accounting.dc;

import java.math.BigDecimal;
import java.util.ArrayList;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.documents.TableControl;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCreditProvider;
import istad.util.Debug;

/** The sales accounts sharing an order's credit (account, percent), edited in a table. */
public class SalesAccounts extends TableControl {
	boolean bUseCheckBoxes = true;

	public SalesAccounts() {
		super("Account", "Percent");
	}

	/** Whether accounts can be ticked (otherwise only account and percent show). */
	public void setUseCheckBoxes(boolean b) {
		bUseCheckBoxes = b;
	}

	/** The order's sales are closed: the accounts can no longer change. */
	public void setClosed() {
		setEditable(0);
	}

	ISalesAccountCreditProvider provider() {
		ITransactionSet ts = getTS();
		return ts instanceof ISalesAccountCreditProvider ? (ISalesAccountCreditProvider) ts : null;
	}

	@Override
	public void setValues() {
		clearComponents();
		try {
			if (provider() != null && dbo != null)
				for (ISalesAccountCredit sac : provider().getSalesAccounts(dbo))
					model.addRow(new Object[] { sac.getAccountID(), sac.getSalesPercentage() });
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}

	static BigDecimal percent(Object o) {
		if (o == null || o.toString().trim().isEmpty()) return null;
		return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim().replace("%", ""));
	}

	/** Valid when every row has an account and a percent and they total at most 100. */
	@Override
	public boolean isDataValid() {
		BigDecimal total = BigDecimal.ZERO;
		try {
			for (Object[] r : rows()) {
				BigDecimal bd = percent(r[1]);
				if (r[0] == null || r[0].toString().trim().isEmpty() || bd == null) return false;
				total = total.add(bd);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return total.compareTo(BigDecimal.valueOf(100)) <= 0;
	}

	@Override
	public void getValues() {
		commit();
		if (!bEditable || provider() == null || dbo == null || !isDataValid()) return;
		ArrayList<ISalesAccountCredit> l = new ArrayList<>();
		for (Object[] r : rows()) l.add(new SalesAccountCredit(getTS().getContext(), r[0].toString().trim(), percent(r[1])));
		try {
			provider().setSalesAccounts(dbo, l);
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}
}
