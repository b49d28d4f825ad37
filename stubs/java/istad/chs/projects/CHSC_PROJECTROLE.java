// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECTROLE extends istad.sql.DBObject {

    public CHSC_PROJECTROLE() {
        super("CHSC_PROJECTROLE", "ROWUID");
    }

    // Columns of the row.
    public String getRole() {
        return getString("ROLE");
    }
}
