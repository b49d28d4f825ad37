// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_FREIGHT_TYPE extends istad.sql.DBObject {

    public CHSC_FREIGHT_TYPE() {
        super("CHSC_FREIGHT_TYPE", "ROWUID");
    }

    // Finders.
    /** The freight terms: prepaid, collect, prepaid and add, third party. */
    public static final String[] astrTermsTags = {"PPD", "COL", "PPA", "3RD"};

    public static CHSC_FREIGHT_TYPE[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_FREIGHT_TYPE.class, "1=1 ORDER BY FREIGHTTYPE");
    }
    public static CHSC_FREIGHT_TYPE getFreightType(java.sql.Connection con, String code) {
        return row(con, CHSC_FREIGHT_TYPE.class, "FREIGHTTYPE=?", code);
    }

    /** The allowance code as words (Y allowed, N not allowed, P partial). */
    public static String translateAllowanceCharToString(String c) {
        if (c == null)
            return "";
        switch (c.trim().toUpperCase()) {
        case "Y": return "Allowed";
        case "N": return "Not allowed";
        case "P": return "Partial";
        default: return c;
        }
    }

    /** A transit time in days as words. */
    public static String translateTransitTimeToHumanReadable(Object days) {
        if (days == null || days.toString().trim().isEmpty())
            return "";
        String d = days.toString().trim();
        return d.equals("1") ? "1 day" : d + " days";
    }

    /** The days of a transit time written as words ("3 days"), 0 when none. */
    public static int translateTransitTimeStrToCode(Object text) {
        String d = text == null ? "" : text.toString().replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    public String toString() {
        return getString("DESCRIPTION");
    }

    // Columns of the row.
    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getStamp() {
        return getString("STAMP");
    }

    public int getTransitTime() {
        return getInt("TRANSITTIME");
    }

    public void setFreightAllowance(String value) {
        set("FREIGHTALLOWANCE", value);
    }

    public void setFreightType(String value) {
        set("FREIGHTTYPE", value);
    }

    public void setSCAC(String value) {
        set("SCAC", value);
    }

    public void setStamp(String value) {
        set("STAMP", value);
    }

    public void setTransitTime(int value) {
        set("TRANSITTIME", value);
    }

    public void setWillCall(String value) {
        set("WILLCALL", value);
    }
}
