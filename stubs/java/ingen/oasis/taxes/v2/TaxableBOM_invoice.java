// Stand-in for the host platform, written from its callers.
package ingen.oasis.taxes.v2;

import java.math.BigDecimal;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

/** An invoice's amounts as the tax calculator takes them: material, freight, misc, exemption. */
public class TaxableBOM_invoice implements ingen.oasis.interapp.taxes.TaxableBOM {
	final UserContext context;
	final CHSC_INVOICE invoice;

	public TaxableBOM_invoice(UserContext context, CHSC_INVOICE invoice) {
		this.context = context;
		this.invoice = invoice;
	}

	public BigDecimal getTotalMaterialSellPrice() {
		return invoice.getTotalPriceOfMaterial();
	}

	public BigDecimal getTotalMaterialSellPrice(String strProductType) {
		return getTotalMaterialSellPrice();
	}

	public BigDecimal getTotalFreightSellPrice() {
		return invoice.getTotalFreight();
	}

	public BigDecimal getTotalMISCSellPrice() {
		return invoice.getTotalMisc();
	}

	public boolean isExemptTransaction() {
		try {
			String s = invoice.getPO(context) == null ? null : invoice.getPO(context).getTaxExemptionNumber();
			return s != null && !s.trim().isEmpty();
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
