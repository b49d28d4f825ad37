// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_BATCH extends istad.sql.DBObject {

    public CHSC_BATCH() {
        super("CHSC_BATCH", "DBID", "BATCHID");
    }

    // Finders.
    public static CHSC_BATCH getBatch(istad.chs.UserContext context, String dbid, int id) {
        return row(CHSC_BATCH.class, "DBID=? AND BATCHID=?", dbid, id);
    }
    public static CHSC_BATCH[] getUnposted(istad.chs.UserContext context) {
        return rows(CHSC_BATCH.class, "COALESCE(POSTED,'N') <> 'Y' ORDER BY BATCHID");
    }

    // Columns of the row.
    public String getBatchCode() {
        return getString("BATCHCODE");
    }

    public int getBatchID() {
        return getInt("BATCHID");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public boolean isPosted() {
        return getBoolean("POSTED");
    }
}
