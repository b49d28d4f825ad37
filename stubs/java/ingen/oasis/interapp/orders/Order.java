// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import norian.json.JObject;

import java.awt.Component;

/** Order hooks other modules ask for; the Orders module installs its own at boot. */
public abstract class Order {
	private static Order factory;

	public static void setFactory(Order order) {
		factory = order;
	}

	/** The installed implementation, or null before the Orders module has booted. */
	public static Order getInstance() {
		return factory;
	}

	/** Prepares a new PO of the set; false stops its creation. */
	public abstract boolean prepNewPO(Component cmp, ITransactionSet set);

	/** Prepares a PO converted from a quote. */
	public abstract void prepConvertedPO(Component cmp, CHSC_QUOTE quote, CHSC_PO po);

	/** Checks a quote before it becomes a PO. */
	public abstract boolean validate(Component comp, CHSC_QUOTE quote);

	public abstract boolean isDataValid(Component comp, CHSC_PO po, ITransactionSet ts);

	/** The web form of isDataValid: the reasons go into joMessage. */
	public abstract boolean isDataValidO4(UserContext context, CHSC_PO po, ITransactionSet ts, JObject joMessage)
			throws Exception;
}
