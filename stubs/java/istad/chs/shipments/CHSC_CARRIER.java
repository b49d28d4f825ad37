// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_CARRIER extends istad.sql.DBObject {

    public CHSC_CARRIER() {
        super("CHSC_CARRIER", "ROWUID");
    }

    // Finders.
    public static CHSC_CARRIER[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_CARRIER.class, "1=1 ORDER BY SCAC");
    }

    public static CHSC_CARRIER getCarrier(java.sql.Connection con, String scac) throws java.sql.SQLException {
        return row(con, CHSC_CARRIER.class, "SCAC=?", scac);
    }

    public static CHSC_CARRIER[] getSimilar(istad.chs.UserContext context, String pattern) {
        return rows(CHSC_CARRIER.class, "UPPER(SCAC) LIKE UPPER(?) OR UPPER(CARRIERNAME) LIKE UPPER(?) ORDER BY SCAC", pattern.replace('*', '%'), pattern.replace('*', '%'));
    }

    /** A combo box model of the carriers whose code starts with the text. */
    public static istad.swing.JComboBoxArrayModel getNewModel(java.sql.Connection con, String start) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (CHSC_CARRIER c : rows(con, CHSC_CARRIER.class, "SCAC LIKE ? ORDER BY SCAC", (start == null ? "" : start) + "%"))
            l.add(c.getString("SCAC"));
        return new istad.swing.JComboBoxArrayModel(l.toArray());
    }

    public String toString() {
        return getString("SCAC");
    }

    // Columns of the row.
    public String getCarrierName() {
        return getString("CARRIERNAME");
    }

    public String getCode() {
        return getString("CODE");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public String getWebLink() {
        return getString("WEBLINK");
    }

    public void setCarrierName(String value) {
        set("CARRIERNAME", value);
    }

    public void setPhoneNumber(String value) {
        set("PHONENUMBER", value);
    }

    public void setSCAC(String value) {
        set("SCAC", value);
    }

    public void setWebLink(String value) {
        set("WEBLINK", value);
    }
}
