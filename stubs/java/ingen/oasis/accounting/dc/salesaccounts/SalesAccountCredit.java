// Stand-in for the host platform, written from its callers.
package ingen.oasis.accounting.dc.salesaccounts;

import java.math.BigDecimal;

import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import istad.chs.UserContext;

/** A sales account's percentage of a transaction's sales credit. */
public class SalesAccountCredit implements ISalesAccountCredit {
	final UserContext context;
	String strAccountID;
	BigDecimal bdSalesPercentage;

	public SalesAccountCredit(UserContext context) {
		this.context = context;
	}

	public SalesAccountCredit(UserContext context, String strAccountID, BigDecimal bdSalesPercentage) {
		this(context);
		this.strAccountID = strAccountID;
		this.bdSalesPercentage = bdSalesPercentage;
	}

	public String getAccountID() {
		return strAccountID;
	}

	public void setAccountID(String s) {
		strAccountID = s;
	}

	public BigDecimal getSalesPercentage() {
		return bdSalesPercentage;
	}

	public void setSalesPercentage(BigDecimal bd) {
		bdSalesPercentage = bd;
	}
}
