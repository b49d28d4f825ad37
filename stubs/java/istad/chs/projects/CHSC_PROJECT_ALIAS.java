// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECT_ALIAS extends istad.sql.DBObject {

    public CHSC_PROJECT_ALIAS() {
        super("CHSC_PROJECT_ALIAS", "ROWUID");
    }

    // Finders.
    public static CHSC_PROJECT_ALIAS[] getProjectAliasList(java.sql.Connection con, String dbid, int projectID) {
        return rows(con, CHSC_PROJECT_ALIAS.class, "DBID=? AND PROJECTID=?", dbid, projectID);
    }

    // Columns of the row.
    public String getProjectName() {
        return getString("PROJECTNAME");
    }
}
