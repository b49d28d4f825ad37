// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;

/** The documents held in an attachment (XML); empty when it holds none. */
public class AttachmentEnvelope extends Envelope {

    public AttachmentEnvelope(UserContext context, IAttachment att) {
        try {
            byte[] b = att.getAttachment(context);
            if (b != null && b.length > 0)
                read(b);
        } catch (Exception e) {
            System.getLogger(AttachmentEnvelope.class.getName()).log(System.Logger.Level.INFO, "no documents in " + att.getFileName() + ": " + e);
        }
    }
}
