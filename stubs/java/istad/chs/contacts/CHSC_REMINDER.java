// Stand-in for the host platform, written from its callers.
package istad.chs.contacts;

public class CHSC_REMINDER extends istad.sql.DBObject {

    public CHSC_REMINDER() {
        super("CHSC_REMINDER", "ROWUID");
    }

    // Columns of the row.
}
