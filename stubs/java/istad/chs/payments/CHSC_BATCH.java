// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_BATCH extends istad.sql.DBObject {

    public CHSC_BATCH() {
        super("CHSC_BATCH", "DBID", "BATCHID");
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
