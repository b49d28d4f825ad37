// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECTROLE extends istad.sql.DBObject {

    public CHSC_PROJECTROLE() {
        super("CHSC_PROJECTROLE", "ROWUID");
    }

    // Finders.
    public static CHSC_PROJECTROLE[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_PROJECTROLE.class, "1=1 ORDER BY ROLEID");
    }

    // Columns of the row.
    public String getRole() {
        return getString("ROLE");
    }
}
