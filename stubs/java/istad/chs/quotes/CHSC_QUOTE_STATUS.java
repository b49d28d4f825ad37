// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_STATUS extends istad.sql.DBObject {

    public CHSC_QUOTE_STATUS() {
        super("CHSC_QUOTE_STATUS", "ROWUID");
    }

    // Finders.
    public static CHSC_QUOTE_STATUS getByCode(int code) {
        return row(CHSC_QUOTE_STATUS.class, "STATUSID=?", code);
    }

    // Columns of the row.
    public String getName() {
        return getString("NAME");
    }
}
