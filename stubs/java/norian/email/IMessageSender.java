// Stand-in for the host platform, written from its callers.
package norian.email;

/** Sends messages. */
public interface IMessageSender {
	void send(IMessage msg) throws Exception;

	/** The address messages go out from; null if none is set up. */
	IAddress getFromAddress();
}
