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

    public static CHSC_UNIT_QUANTITY[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_UNIT_QUANTITY.class, "1=1 ORDER BY CODE");
    }

    public static CHSC_UNIT_QUANTITY[] getUnitQuantites(java.sql.Connection con, String pattern) {
        return rows(con, CHSC_UNIT_QUANTITY.class, "CODE LIKE ? ORDER BY CODE", pattern.replace('*', '%'));
    }

    /** A combo box model of the codes. */
    public static javax.swing.DefaultComboBoxModel<String> getNewModel(java.sql.Connection con) {
        javax.swing.DefaultComboBoxModel<String> m = new javax.swing.DefaultComboBoxModel<>();
        for (CHSC_UNIT_QUANTITY q : getAll(con))
            m.addElement(q.getString("CODE"));
        return m;
    }

    // Columns of the row.
    public String getCode() {
        return getString("CODE");
    }

    public String getCodeDescription() {
        return getString("CODEDESCRIPTION");
    }
}
