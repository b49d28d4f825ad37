// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_ATTACHMENTS extends istad.sql.DBObject {

    public CHSC_PO_ATTACHMENTS() {
        super("CHSC_PO_ATTACHMENTS", "ROWUID");
    }

    // Columns of the row.
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getNote() {
        return getString("NOTE");
    }

    public String getTagKey() {
        return getString("TAGKEY");
    }

    public String getTagValue() {
        return getString("TAGVALUE");
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
    }

    public void setFileName(String value) {
        set("FILENAME", value);
    }

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
    }

    public void setTagKey(String value) {
        set("TAGKEY", value);
    }

    public void setTagValue(String value) {
        set("TAGVALUE", value);
    }
}
