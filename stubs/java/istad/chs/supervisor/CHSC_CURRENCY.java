// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_CURRENCY extends istad.sql.DBObject {

    public CHSC_CURRENCY() {
        super("CHSC_CURRENCY", "ROWUID");
    }

    // Columns of the row.
    public int getConversion() {
        return getInt("CONVERSION");
    }
}
