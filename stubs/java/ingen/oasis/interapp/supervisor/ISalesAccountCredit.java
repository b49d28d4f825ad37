// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import java.math.BigDecimal;

/** A sales account's share of a transaction's credit. */
public interface ISalesAccountCredit {
	String getAccountID();

	BigDecimal getSalesPercentage();

	void setSalesPercentage(BigDecimal bdSalesPercentage);
}
