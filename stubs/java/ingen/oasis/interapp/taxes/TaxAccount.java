// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.taxes;

import java.math.BigDecimal;

/**
 * A tax account: a rate (a fraction, 0.0825 for 8.25%) charged on sales shipped to its place.
 * Blank place fields (state, city, zip, country) match any ship-to.
 */
public class TaxAccount {
	private final String strAccountID;
	private final String strDescription;
	private final BigDecimal bdTaxRate;
	private final boolean bTaxFreight;
	private final String[] place;

	TaxAccount(String strAccountID, String strDescription, BigDecimal bdTaxRate, boolean bTaxFreight, String... place) {
		this.strAccountID = strAccountID;
		this.strDescription = strDescription;
		this.bdTaxRate = bdTaxRate == null ? BigDecimal.ZERO : bdTaxRate;
		this.bTaxFreight = bTaxFreight;
		this.place = place;
	}

	public String getAccountID() {
		return strAccountID;
	}

	public String getDescription() {
		return strDescription;
	}

	public BigDecimal getTaxRate() {
		return bdTaxRate;
	}

	/** True when freight is taxed too. */
	public boolean isTaxFreight() {
		return bTaxFreight;
	}

	/** True when the account applies to a ship-to of this city, state, zip and country. */
	boolean appliesTo(String... shipTo) {
		for (int n = 0; n < place.length; n++) {
			if (place[n] != null && !place[n].isBlank() && !place[n].trim().equalsIgnoreCase(shipTo[n] == null ? "" : shipTo[n].trim()))
				return false;
		}
		return true;
	}
}
