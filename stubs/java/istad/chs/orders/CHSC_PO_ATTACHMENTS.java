// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_ATTACHMENTS extends istad.sql.DBObject {

    public CHSC_PO_ATTACHMENTS() {
        super("CHSC_PO_ATTACHMENTS", "ROWUID");
    }



    // Finders.
    public static CHSC_PO_ATTACHMENTS[] getKeys(istad.chs.UserContext context, String dbid, int poid) {
        return rows(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? AND TAGKEY > ' ' ORDER BY ROWUID", dbid, poid);
    }
    public static CHSC_PO_ATTACHMENTS getTagAttachment(istad.chs.UserContext context, String dbid, int poid, String tag) {
        return row(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? AND TAGKEY=?", dbid, poid, tag);
    }
    public static CHSC_PO_ATTACHMENTS getAttachment(istad.chs.UserContext context, String dbid, int poid, String name) {
        return row(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? AND NAME LIKE ? ORDER BY ROWUID DESC", dbid, poid, name);
    }
    public static CHSC_PO_ATTACHMENTS getLastO2ODocument(istad.chs.UserContext context, String dbid, int poid) {
        return row(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? AND NAME LIKE '%.o2o' ORDER BY ROWUID DESC", dbid, poid);
    }
    public void setAttachment(byte[] data) {
        set("ATTACHMENT", data);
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
