// Stand-in for the host platform, written from its callers.
package ingen.oasis.taxes.v2;

import java.math.BigDecimal;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

/**
 * An order's sell total as the tax calculator takes it, scaled by a ratio (e.g. the share a
 * deposit invoice bills); freight and misc are not part of it.
 */
public class TaxableBOM_order implements ingen.oasis.interapp.taxes.TaxableBOM {
	final UserContext context;
	final CHSC_PO po;
	double ratio = 1;

	public TaxableBOM_order(UserContext context, CHSC_PO po) {
		this.context = context;
		this.po = po;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public BigDecimal getTotalMaterialSellPrice() {
		BigDecimal bd = po.getTotalSellPrice();
		return bd == null ? null : bd.multiply(BigDecimal.valueOf(ratio));
	}

	public BigDecimal getTotalMaterialSellPrice(String strProductType) {
		return getTotalMaterialSellPrice();
	}

	public BigDecimal getTotalFreightSellPrice() {
		return null;
	}

	public BigDecimal getTotalMISCSellPrice() {
		return null;
	}

	public boolean isExemptTransaction() {
		String s = po.getTaxExemptionNumber();
		return s != null && !s.trim().isEmpty();
	}
}
