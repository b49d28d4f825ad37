// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_ATTACHMENTS extends istad.sql.DBObject {

    public CHSC_INVOICE_ATTACHMENTS() {
        super("CHSC_INVOICE_ATTACHMENTS", "ROWUID");
    }



    // Finders.
    public static CHSC_INVOICE_ATTACHMENTS[] getKeys(istad.chs.UserContext context, String dbid, int invoiceID) {
        return rows(CHSC_INVOICE_ATTACHMENTS.class, "DBID=? AND INVOICEID=? AND TAGKEY > ' ' ORDER BY ROWUID", dbid, invoiceID);
    }
    public static CHSC_INVOICE_ATTACHMENTS[] getInvoiceAttachments(istad.chs.UserContext context, String dbid, int invoiceID) {
        return rows(CHSC_INVOICE_ATTACHMENTS.class, "DBID=? AND INVOICEID=? ORDER BY ROWUID", dbid, invoiceID);
    }
    /** Stores the file's content and name. */
    public void setAttachment(java.io.File file) throws java.io.IOException {
        set("ATTACHMENT", java.nio.file.Files.readAllBytes(file.toPath()));
        set("NAME", file.getName());
    }

    // Columns of the row.
    public String getTagKey() {
        return getString("TAGKEY");
    }

    public String getTagValue() {
        return getString("TAGVALUE");
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setNote(String value) {
        set("NOTE", value);
    }

    public void setTagKey(String value) {
        set("TAGKEY", value);
    }

    public void setTagValue(String value) {
        set("TAGVALUE", value);
    }
}
