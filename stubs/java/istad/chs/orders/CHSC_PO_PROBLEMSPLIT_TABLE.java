// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_PROBLEMSPLIT_TABLE extends istad.sql.DBObject {

    public CHSC_PO_PROBLEMSPLIT_TABLE() {
        super("CHSC_PO_PROBLEMSPLIT_TABLE", "ROWUID");
    }

    // Columns of the row.
    public String getValues() {
        return getString("VALUES");
    }
}
