// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.taxes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Works out the tax charges of the accounts that apply to one ship-to. */
public class Calculator {
	private final List<TaxAccount> accounts;
	private final Map<String, TaxCharge> charges = new LinkedHashMap<>();

	Calculator(List<TaxAccount> accounts) {
		this.accounts = accounts;
	}

	/**
	 * Charges each account's rate on the material and misc totals, and on freight where the
	 * account taxes it; an exempt sale is charged nothing. With no bill (null) the accounts are
	 * listed with zero amounts.
	 */
	public void calculate(TaxableBOM bom, boolean bExempt) {
		charges.clear();
		if (bExempt || (bom != null && bom.isExemptTransaction()))
			return;
		for (TaxAccount a : accounts) {
			BigDecimal bdBase = BigDecimal.ZERO;
			if (bom != null) {
				bdBase = add(add(bdBase, bom.getTotalMaterialSellPrice()), bom.getTotalMISCSellPrice());
				if (a.isTaxFreight())
					bdBase = add(bdBase, bom.getTotalFreightSellPrice());
			}
			charges.put(a.getAccountID(), new TaxCharge(a, bdBase.multiply(a.getTaxRate()).setScale(2, RoundingMode.HALF_UP)));
		}
	}

	private static BigDecimal add(BigDecimal a, BigDecimal b) {
		return b == null ? a : a.add(b);
	}

	List<TaxAccount> accounts() {
		return accounts;
	}

	/** The IDs of the accounts charged by the last calculate. */
	public List<String> getTaxAccounts() {
		return new ArrayList<>(charges.keySet());
	}

	public TaxCharge getTaxCharge(String strAccountID) {
		return charges.get(strAccountID);
	}
}
