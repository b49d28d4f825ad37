// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECTVERTICAL extends istad.sql.DBObject {

    public CHSC_PROJECTVERTICAL() {
        super("CHSC_PROJECTVERTICAL", "ROWUID");
    }

    // Finders.
    public static CHSC_PROJECTVERTICAL[] getAllRows(java.sql.Connection con) {
        return rows(con, CHSC_PROJECTVERTICAL.class, "1=1 ORDER BY ROWUID");
    }

    // Columns of the row.
    public String getVertical() {
        return getString("VERTICAL");
    }
}
