// Stand-in for the host platform, written from its callers.
package norian.email;

/** A message: its body and attachments as items, a sender and recipients. */
public interface IMessage extends IMessageItem {
	void addTo(IAddress address) throws Exception;

	void setFrom(IAddress address) throws Exception;
}
