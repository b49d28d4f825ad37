// Stand-in for the host platform, written from its callers.
package istad.chs.submittals;

public class CHSC_PAGE extends istad.sql.DBObject {

    public CHSC_PAGE() {
        super("CHSC_PAGE", "DBID", "SUBMITTALID", "LINEUID");
    }

    // Columns of the row.
}
