// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;

import java.awt.Component;

/** The document the user picked in a document viewer (to drop onto an order). */
public class TransactionViewer {
    private static volatile Transaction selected;

    public static Transaction getSelected() {
        return selected;
    }

    static void setSelected(Transaction t) {
        selected = t;
    }

    /** Shows the documents of an attachment. */
    public static void activate(Component owner, UserContext context, IAttachment att) {
        EnvelopeViewer.activate(owner, context, false, new AttachmentEnvelope(context, att), att.getFileName());
    }
}
