// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.attachments;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.sql.DBObject;

import java.awt.Component;

/** Saves attachments (files, notes) on orders and invoices. */
public class Saver {
	private static final Saver instance = new Saver();

	public static Saver getInstance() {
		return instance;
	}

	/** Saves a new attachment of the order or invoice: its name, description, type and content (may be null). */
	public IAttachment createAttachment(Component cmp, UserContext context, DBObject transaction, String strFileName, String strDescription,
			String strType, byte[] content) throws Exception {
		DBObject att;
		if (transaction instanceof CHSC_PO)
			att = new CHSC_PO_ATTACHMENTS(context, (CHSC_PO) transaction);
		else if (transaction instanceof CHSC_INVOICE)
			att = new CHSC_INVOICE_ATTACHMENTS(context, (CHSC_INVOICE) transaction);
		else
			throw new IllegalArgumentException("No attachments on " + transaction.getClass().getSimpleName());
		att.set("NAME", strFileName);
		att.set("FILENAME", strFileName);
		att.set("DESCRIPTION", strDescription);
		att.set("TYPE", strType);
		att.set("ATTACHMENT", content);
		att.set("UPDATEUSERID", context.getUserID());
		att.set("CREATEDATE", new java.sql.Timestamp(System.currentTimeMillis()));
		att.save(context.getConnection());
		return (IAttachment) att;
	}
}
