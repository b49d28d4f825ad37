// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERPARTSLISTDATA extends istad.sql.DBObject {

    public CHSC_MANUFACTURERPARTSLISTDATA() {
        super("CHSC_MANUFACTURERPARTSLISTDATA", "ROWUID");
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getPartsListIDN() {
        return getString("PARTSLISTIDN");
    }
}
