// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.invoices;

import ingen.oasis.interapp.orders.ITransactionSet;
import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import norian.json.JObject;

import java.awt.Component;
import java.sql.SQLException;

/** Invoice checks other modules ask for; the Invoices module installs its own at boot. */
public abstract class Invoice {
	private static Invoice factory;

	public static void setFactory(Invoice invoice) {
		factory = invoice;
	}

	/** The installed implementation, or null before the Invoices module has booted. */
	public static Invoice getInstance() {
		return factory;
	}

	/** True when the set's invoice may not be edited (tells the user why). */
	public abstract boolean isLocked(Component comp, UserContext context, ITransactionSet set) throws SQLException;

	/** The web form of isLocked: the reasons go into joMessage, which is returned. */
	public abstract JObject isLockedO4(UserContext context, CHSC_INVOICE invoice, ingen.oasis.invoices.TransactionSet set,
			JObject joMessage) throws SQLException;

	public abstract boolean isDataValid(Component comp, ITransactionSet set);

	public abstract boolean isDataValidO4(UserContext context, CHSC_INVOICE invoice, ITransactionSet set, JObject joMessage);
}
