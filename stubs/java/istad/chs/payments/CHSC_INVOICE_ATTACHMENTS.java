// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_ATTACHMENTS extends istad.sql.DBObject implements ingen.oasis.swing.attachments.IAttachment {

    public CHSC_INVOICE_ATTACHMENTS() {
        super("CHSC_INVOICE_ATTACHMENTS", "ROWUID");
    }

    // Finders.
    public static CHSC_INVOICE_ATTACHMENTS[] getKeys(istad.chs.UserContext context, String dbid, int invoiceID) {
        return rows(CHSC_INVOICE_ATTACHMENTS.class, "DBID=? AND INVOICEID=? AND TAGKEY > ' ' ORDER BY ROWUID", dbid, invoiceID);
    }
    public static java.util.List<ingen.oasis.swing.attachments.IAttachment> getInvoiceAttachments(istad.chs.UserContext context, String dbid, int invoiceID) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(rows(CHSC_INVOICE_ATTACHMENTS.class, "DBID=? AND INVOICEID=? ORDER BY ROWUID", dbid, invoiceID)));
    }
    /** Stores the file's content and name. */
    public void setAttachment(java.io.File file) throws java.io.IOException {
        set("ATTACHMENT", java.nio.file.Files.readAllBytes(file.toPath()));
        set("NAME", file.getName());
    }

    public CHSC_INVOICE_ATTACHMENTS(istad.chs.UserContext context, CHSC_INVOICE inv) {
        this();
        setContext(context);
        set("DBID", inv.getDBID());
        set("INVOICEID", inv.getInvoiceID());
    }

    public byte[] getAttachment() {
        Object v = getValue("ATTACHMENT");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public byte[] getAttachment(istad.chs.UserContext context) {
        return getAttachment();
    }

    public String getFileName() {
        return getString("NAME");
    }

    public void setFileName(String s) {
        set("NAME", s);
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public void setDescription(String s) {
        set("DESCRIPTION", s);
    }

    public String getNote() {
        return getString("NOTE");
    }

    public void setNote(String s) {
        set("NOTE", s);
    }

    /** Tag for a search tag, else the file's kind. */
    public String getType() {
        return getString("TAGKEY") != null ? "Tag" : getString("TYPE");
    }

    public String getTagKey() {
        return getString("TAGKEY");
    }

    public String getTagValue() {
        return getString("TAGVALUE");
    }

    public String getContactDBID() {
        return getString("CONTACTDBID");
    }

    public int getContactID() {
        return getInt("CONTACTID");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    // Columns of the row.
    public void setTagKey(String value) {
        set("TAGKEY", value);
    }

    public void setTagValue(String value) {
        set("TAGVALUE", value);
    }
}
