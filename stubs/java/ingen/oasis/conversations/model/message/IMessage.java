// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.message;

import java.util.Date;

/** A message of a conversation. */
public interface IMessage {
	String getText();

	Date getCreateDate();

	String getUserID();
}
