// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_FIXTURE_VOLTAGE extends istad.sql.DBObject {

    public CHSC_FIXTURE_VOLTAGE() {
        super("CHSC_FIXTURE_VOLTAGE", "ROWUID");
    }

    // Columns of the row.
    public String getNewModel() {
        return getString("NEWMODEL");
    }

    public String getVoltage() {
        return getString("VOLTAGE");
    }
}
