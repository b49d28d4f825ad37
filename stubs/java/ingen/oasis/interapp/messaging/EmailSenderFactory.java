// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;
import norian.email.EMail;
import norian.email.IMessageSender;
import norian.pref.IArea;

/**
 * The e-mail sender a user's settings name. The stand-in has one kind of sender, the host's
 * default one (it leaves each message in the outbox folder); it keeps no access tokens.
 */
public class EmailSenderFactory {
	private static final EmailSenderFactory instance = new EmailSenderFactory();

	public static EmailSenderFactory getInstance() {
		return instance;
	}

	public IMessageSender getConfiguredSender(IArea area) {
		return EMail.getInstance().getDefaultSender();
	}

	public IMessageSender getConfiguredSenderForUserContext(UserContext context) {
		return EMail.getInstance().getDefaultSender();
	}

	/** Keeps a refreshed access token of the sender; the default sender has none, so nothing is kept. */
	public void saveNewAccessToken(UserContext context, IMessageSender sender, IArea area, boolean bForce) {
	}
}
