// Stand-in for the host platform, written from its callers.
package ingen.oasis.pricing.logic.checker;

import java.math.BigDecimal;
import java.util.Date;

import ingen.oasis.interapp.plu.Part;
import istad.chs.UserContext;

/**
 * How an order line's item and prices stand against the price list's part: discontinued item,
 * out-of-date pricing, sell or cost different from the list. Each message is null when all is well.
 */
public class CheckResult {
	final UserContext context;
	final Part part;
	final boolean bQuote;

	public CheckResult(UserContext context, Part part, boolean bQuote) {
		this.context = context;
		this.part = part;
		this.bQuote = bQuote;
	}

	public String getItemMessage() {
		String s = part.getSubstitutionNotes();
		return s == null || s.trim().isEmpty() ? null : "Discontinued: " + s.trim();
	}

	public String getPricingDateMessage() {
		Date end = part.getEffectiveEnd();
		return end != null && end.before(new Date()) ? "Pricing is out of date" : null;
	}

	/** Sell against the list's price: blank, zero, or below the list. */
	public String getSellMessage(BigDecimal bdSell) {
		if (bdSell == null) return "Sell is blank";
		if (bdSell.signum() == 0) return "Sell is zero";
		BigDecimal list = part.getOverageablePrice();
		if (list != null && bdSell.compareTo(list) < 0) return "Sell is below the price list (" + list.toPlainString() + ")";
		return null;
	}

	/** Cost against the list's cost. */
	public String getCostMessage(BigDecimal bdCost) {
		BigDecimal list = part.getCost();
		if (bdCost == null || list == null) return null;
		return bdCost.compareTo(list) != 0 ? "Cost differs from the price list (" + list.toPlainString() + ")" : null;
	}
}
