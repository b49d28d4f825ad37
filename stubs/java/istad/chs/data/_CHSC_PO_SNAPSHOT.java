// Stand-in for the host platform, written from its callers.
package istad.chs.data;

public class _CHSC_PO_SNAPSHOT extends istad.sql.DBObject {

    public _CHSC_PO_SNAPSHOT() {
        super("CHSC_PO_SNAPSHOT", "DBID", "POID", "SNAPSHOTID");
    }

}
