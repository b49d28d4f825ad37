// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_FIXTURE_FINISH extends istad.sql.DBObject {

    public CHSC_FIXTURE_FINISH() {
        super("CHSC_FIXTURE_FINISH", "ROWUID");
    }

    // Columns of the row.
    public String getCode() {
        return getString("CODE");
    }

    public String getNewModel() {
        return getString("NEWMODEL");
    }
}
