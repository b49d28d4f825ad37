// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECT_ALIAS extends istad.sql.DBObject {

    public CHSC_PROJECT_ALIAS() {
        super("CHSC_PROJECT_ALIAS", "ROWUID");
    }

    // Columns of the row.
    public String getProjectName() {
        return getString("PROJECTNAME");
    }
}
