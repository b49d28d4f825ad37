// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.taxes;

import java.math.BigDecimal;

/** What a tax calculation needs of a bill of materials: its totals by kind, and whether it is exempt. */
public interface TaxableBOM {
	BigDecimal getTotalMaterialSellPrice();

	BigDecimal getTotalMaterialSellPrice(String strProductType);

	BigDecimal getTotalFreightSellPrice();

	BigDecimal getTotalMISCSellPrice();

	boolean isExemptTransaction();
}
