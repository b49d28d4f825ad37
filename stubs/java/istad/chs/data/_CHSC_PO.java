// Stand-in for the host platform, written from its callers.
package istad.chs.data;

public class _CHSC_PO extends istad.sql.DBObject {

    public _CHSC_PO() {
        super("CHSC_PO", "DBID", "POID");
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public int getPOID() {
        return getInt("POID");
    }
}
