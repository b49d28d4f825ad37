// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.attachments;

import ingen.oasis.swing.attachments.IAttachment;

/** What kind of attachment an attachment is. */
public class AttachmentAttributes {
	private final IAttachment att;

	public AttachmentAttributes(IAttachment att) {
		this.att = att;
	}

	/** True for a search tag (type "Tag"). */
	public boolean isTag() {
		return "Tag".equals(att.getType());
	}
}
