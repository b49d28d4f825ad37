// Stand-in for the host platform, written from its callers.
package istad.chs;

import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.SQLException;

/** The program's settings: rows NAME, VALUETEXT of table CHSC_PREFERENCES. */
public class CHSC_PREFERENCES extends DBObject {

    public CHSC_PREFERENCES() {
        super("CHSC_PREFERENCES", "NAME");
    }

    /** The setting's value, or the default when it is not set. */
    public static String getPreference(String name, String dflt) {
        try {
            String v = SQL.getString(connection(), "SELECT VALUETEXT FROM CHSC_PREFERENCES WHERE NAME=?", name);
            return v == null ? dflt : v;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A yes/no setting (Y/N, true/false). */
    public static boolean getPreference(String name, boolean dflt) {
        String v = getPreference(name, (String) null);
        return v == null ? dflt : v.trim().equalsIgnoreCase("Y") || v.trim().equalsIgnoreCase("true");
    }

    public static int get(String name, int dflt) {
        String v = getPreference(name, (String) null);
        return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
    }

    public static void setPreference(String name, String value) {
        try {
            if (SQL.execute(connection(), "UPDATE CHSC_PREFERENCES SET VALUETEXT=? WHERE NAME=?", value, name) == 0)
                SQL.execute(connection(), "INSERT INTO CHSC_PREFERENCES(NAME, VALUETEXT) VALUES(?, ?)", name, value);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
