// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.enums;

public class ConversationType {
}
