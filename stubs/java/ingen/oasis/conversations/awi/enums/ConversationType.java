// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.enums;

/** How a conversation reaches its participants. */
public enum ConversationType {
	EMAIL
}
