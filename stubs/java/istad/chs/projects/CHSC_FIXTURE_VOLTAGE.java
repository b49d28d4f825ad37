// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_FIXTURE_VOLTAGE extends istad.sql.DBObject {

    public CHSC_FIXTURE_VOLTAGE() {
        super("CHSC_FIXTURE_VOLTAGE", "ROWUID");
    }

    // Finders.
    /** A combo box model of the codes. */
    public static istad.swing.JComboBoxArrayModel getNewModel() {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (CHSC_FIXTURE_VOLTAGE q : rows(CHSC_FIXTURE_VOLTAGE.class, "1=1 ORDER BY CODE"))
            l.add(q.getString("CODE"));
        return new istad.swing.JComboBoxArrayModel(l.toArray());
    }

    // Columns of the row.
    public String getVoltage() {
        return getString("VOLTAGE");
    }
}
