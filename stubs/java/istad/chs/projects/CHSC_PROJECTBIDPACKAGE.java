// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECTBIDPACKAGE extends istad.sql.DBObject {

    public CHSC_PROJECTBIDPACKAGE() {
        super("CHSC_PROJECTBIDPACKAGE", "ROWUID");
    }

    // Finders.
    public static CHSC_PROJECTBIDPACKAGE getProjectBid(java.sql.Connection con, String dbid, int projectID, int bidID) throws java.sql.SQLException {
        return row(con, CHSC_PROJECTBIDPACKAGE.class, "DBID=? AND PROJECTID=? AND BIDID=?", dbid, projectID, bidID);
    }

    // Columns of the row.
    public java.util.Date getCompletionDate() {
        return getDate("COMPLETIONDATE");
    }

    public String getImportantProject() {
        return getString("IMPORTANTPROJECT");
    }

    public String getSpecifiedProject() {
        return getString("SPECIFIEDPROJECT");
    }
}
