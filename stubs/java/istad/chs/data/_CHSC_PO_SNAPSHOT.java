// Stand-in for the host platform, written from its callers.
package istad.chs.data;

public class _CHSC_PO_SNAPSHOT extends istad.sql.DBObject {

    public _CHSC_PO_SNAPSHOT() {
        super("CHSC_PO_SNAPSHOT", "DBID", "POID", "SNAPSHOTID");
    }

    // Finders.
    public static String getSelectListS() {
        return selectList("CHSC_PO_SNAPSHOT");
    }

    /** The snapshot document (XML bytes). */
    public byte[] getSnapshot() {
        Object v = getValue("SNAPSHOT");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public void setSnapshot(byte[] b) {
        set("SNAPSHOT", b);
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public int getPOID() {
        return getInt("POID");
    }

    public String getPrintAction() {
        return getString("PRINTACTION");
    }

    public String getPrintingUserID() {
        return getString("PRINTINGUSERID");
    }

    public java.util.Date getSnapshotDate() {
        return getDate("SNAPSHOTDATE");
    }

    public int getSnapshotID() {
        return getInt("SNAPSHOTID");
    }

    public void setDBID(String value) {
        set("DBID", value);
    }

    public void setPOID(int value) {
        set("POID", value);
    }

    public void setPrintAction(String value) {
        set("PRINTACTION", value);
    }

    public void setPrintingUserID(String value) {
        set("PRINTINGUSERID", value);
    }

    public void setSnapshotDate(java.util.Date value) {
        set("SNAPSHOTDATE", value);
    }

    public void setSnapshotID(int value) {
        set("SNAPSHOTID", value);
    }
}
