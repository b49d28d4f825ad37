// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

public class CHSC_UNIT_QUANTITY extends istad.sql.DBObject {

    public CHSC_UNIT_QUANTITY() {
        super("CHSC_UNIT_QUANTITY", "ROWUID");
    }

    // Finders.
    public static CHSC_UNIT_QUANTITY getByCode(String code) {
        return row(CHSC_UNIT_QUANTITY.class, "CODE=?", code);
    }

    public static CHSC_UNIT_QUANTITY[] getAll(java.sql.Connection con) throws java.sql.SQLException {
        return rows(con, CHSC_UNIT_QUANTITY.class, "1=1 ORDER BY CODE");
    }

    public static CHSC_UNIT_QUANTITY[] getUnitQuantites(java.sql.Connection con, String pattern) {
        return rows(con, CHSC_UNIT_QUANTITY.class, "CODE LIKE ? ORDER BY CODE", pattern.replace('*', '%'));
    }

    /** A combo box model of the codes. */
    public static istad.swing.JComboBoxArrayModel getNewModel(java.sql.Connection con) {
        java.util.List<String> l = new java.util.ArrayList<>();
        try {
            for (CHSC_UNIT_QUANTITY q : getAll(con))
                l.add(q.getString("CODE"));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        return new istad.swing.JComboBoxArrayModel(l.toArray());
    }

    // Columns of the row.
    public String getCode() {
        return getString("CODE");
    }

    public String getCodeDescription() {
        return getString("CODEDESCRIPTION");
    }
}
