// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.data;

public class CONVERSATION_MESSAGE {
}
