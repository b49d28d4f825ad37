// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.taxes;

import java.math.BigDecimal;

/** The tax one account charges on a bill of materials. */
public class TaxCharge {
	private final TaxAccount account;
	private final BigDecimal bdTaxAmount;

	TaxCharge(TaxAccount account, BigDecimal bdTaxAmount) {
		this.account = account;
		this.bdTaxAmount = bdTaxAmount;
	}

	public TaxAccount getTaxAccount() {
		return account;
	}

	public BigDecimal getTaxAmount() {
		return bdTaxAmount;
	}
}
