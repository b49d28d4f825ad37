// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

public class CHSC_UNIT_QUANTITY extends istad.sql.DBObject {

    public CHSC_UNIT_QUANTITY() {
        super("CHSC_UNIT_QUANTITY", "ROWUID");
    }

    // Columns of the row.
    public String getCode() {
        return getString("CODE");
    }

    public String getCodeDescription() {
        return getString("CODEDESCRIPTION");
    }
}
