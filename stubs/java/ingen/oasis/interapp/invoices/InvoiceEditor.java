// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.invoices;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import java.awt.Component;

/** Opens invoice editors for other modules; the Invoices module installs its own at boot. */
public abstract class InvoiceEditor {
	private static InvoiceEditor instance;

	public static void setInstance(InvoiceEditor editor) {
		instance = editor;
	}

	/** The installed implementation, or null before the Invoices module has booted. */
	public static InvoiceEditor getInstance() {
		return instance;
	}

	public abstract boolean editInvoice(Component cmp, UserContext context, CHSC_INVOICE invoice);

	public abstract boolean editNewInvoiceLike(Component cmp, UserContext context, CHSC_PO poRef);

	public abstract boolean editNewResellInvoiceLike(Component cmp, UserContext context, CHSC_PO poRef,
			boolean bForceCustomerOnlyInvoice);
}
