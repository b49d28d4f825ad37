// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_ATTACHMENTS extends istad.sql.DBObject {

    public CHSC_INVOICE_ATTACHMENTS() {
        super("CHSC_INVOICE_ATTACHMENTS", "ROWUID");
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
