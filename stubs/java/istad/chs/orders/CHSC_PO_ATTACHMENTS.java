// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_ATTACHMENTS extends istad.sql.DBObject implements ingen.oasis.swing.attachments.IAttachment {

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

    /** Stores the file's content and name. */
    public void setAttachment(java.io.File file) throws java.io.IOException {
        set("ATTACHMENT", java.nio.file.Files.readAllBytes(file.toPath()));
        set("NAME", file.getName());
    }

    public CHSC_PO_ATTACHMENTS(istad.chs.UserContext context, CHSC_PO po) {
        this();
        setContext(context);
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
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
    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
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
