// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/** The check of a part number against the price list (the part, or null when it is not there). */
class PartCheck implements ICheckResult {
	private final Part part;

	PartCheck(Part part) {
		this.part = part;
	}

	public boolean exists() {
		return part != null;
	}

	public String getItemMessage() {
		if (part == null)
			return "Not in the price list";
		String s = part.getSubstitutionNotes();
		return s == null || s.isBlank() ? null : "Discontinued: " + s.trim();
	}

	public Color getItemMessageColor() {
		return Color.RED;
	}

	public Color getAllGoodColor() {
		return new Color(0, 128, 0);
	}

	public String getPricingDateMessage() {
		Date end = part == null ? null : part.getEffectiveEnd();
		return end != null && end.before(new Date()) ? "Pricing is out of date" : null;
	}

	public Color getPricingDateMessageColor() {
		return Color.ORANGE;
	}

	/** Sell against the list: blank, zero, or below the overageable price. */
	public String getSellMessage(BigDecimal bdSell) {
		if (part == null)
			return null;
		if (bdSell == null)
			return "Sell is blank";
		if (bdSell.signum() == 0)
			return "Sell is zero";
		BigDecimal bdList = part.getOverageablePrice();
		return bdList != null && bdSell.compareTo(bdList) < 0 ? "Sell is below the price list (" + bdList.toPlainString() + ")" : null;
	}

	public Color getPriceMessageColor() {
		return Color.BLUE;
	}
}
