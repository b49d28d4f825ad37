// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.message;

public class MessageFactory {
}
