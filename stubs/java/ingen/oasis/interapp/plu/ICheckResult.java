// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import java.awt.Color;
import java.math.BigDecimal;

/** How an order line's part stands against the price list; each message is null when all is well. */
public interface ICheckResult {
	/** True when the price list has the part. */
	boolean exists();

	String getItemMessage();

	Color getItemMessageColor();

	Color getAllGoodColor();

	String getPricingDateMessage();

	Color getPricingDateMessageColor();

	String getSellMessage(BigDecimal bdSell);

	Color getPriceMessageColor();
}
