// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.messaging;

import ingen.oasis.interapp.orders.ITransactionSet;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import norian.email.IMessage;
import norian.email.IMessageSender;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;

/** Sends messages about a PO through the user's configured sender, and marks each one sent. */
public class SendMessage {
	private static final SendMessage instance = new SendMessage();

	public static SendMessage getInstance() {
		return instance;
	}

	/**
	 * Sends each message (the host would first show them for review when bReview is set; the
	 * stand-in sends them as they are) and then marks it sent. A null entry (a representative
	 * with no message) is passed over.
	 */
	public void sendMessage(Component cmp, boolean bReview, UserContext context, ITransactionSet set, CHSC_PO po,
			ArrayList<IMessage> messages) throws Exception {
		IMessageSender sender = EmailSenderFactory.getInstance().getConfiguredSenderForUserContext(context);
		if (sender == null)
			throw new IllegalStateException("E-mail is not set up for this user.");
		for (IMessage msg : messages) {
			if (msg == null)
				continue;
			sender.send(msg);
			if (msg instanceof Message)
				((Message) msg).setDateSent(new Date());
		}
	}
}
