// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_CURRENCY extends istad.sql.DBObject {

    public CHSC_CURRENCY() {
        super("CHSC_CURRENCY", "ROWUID");
    }

    // Finders.
    public static CHSC_CURRENCY getByCode(String code) {
        return row(CHSC_CURRENCY.class, "CODE=?", code);
    }

    // Columns of the row.
    public java.math.BigDecimal getConversion() {
        return getBigDecimal("CONVERSION");
    }
}
