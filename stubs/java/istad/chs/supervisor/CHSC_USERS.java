// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_USERS extends istad.sql.DBObject implements norian.email.IAddress {

    public CHSC_USERS() {
        super("CHSC_USERS", "USERID");
    }

    // Finders.
    public static CHSC_USERS getUser(istad.chs.UserContext context, String id) {
        return row(CHSC_USERS.class, "USERID=?", id);
    }
    public static CHSC_USERS getUserByFullName(istad.chs.UserContext context, String name) {
        return row(CHSC_USERS.class, "FULLNAME=?", name);
    }
    public static CHSC_USERS[] getCSRs(istad.chs.UserContext context) {
        return rows(CHSC_USERS.class, "CSR='Y' AND COALESCE(INACTIVE,'N') <> 'Y' ORDER BY FULLNAME");
    }
    public static CHSC_USERS[] getQuoters(istad.chs.UserContext context) {
        return rows(CHSC_USERS.class, "QUOTER='Y' AND COALESCE(INACTIVE,'N') <> 'Y' ORDER BY FULLNAME");
    }
    public static CHSC_USERS[] getActiveUsers(istad.chs.UserContext context) {
        return rows(CHSC_USERS.class, "COALESCE(INACTIVE,'N') <> 'Y' ORDER BY FULLNAME");
    }

    /** The user's full name, the ID when there is no such user. */
    public static String getUserFullName(istad.chs.UserContext context, String id) {
        CHSC_USERS u = getUser(context, id);
        return u == null ? id : u.getString("FULLNAME");
    }

    public static String getUserDisplayID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        CHSC_USERS u = getUser(context, id);
        return u == null ? id : u.getString("DISPLAYID");
    }

    public String toString() {
        return getString("FULLNAME");
    }

    public String getDispalyID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return getUserDisplayID(context, id);
    }

    public String getEMail() {
        return getString("EMAIL");
    }

    // Columns of the row.
    public String getDisplayID() {
        return getString("DISPLAYID");
    }

    public String getFirstName() {
        return getString("FIRSTNAME");
    }

    public String getFullName() {
        return getString("FULLNAME");
    }

    public String getInitials() {
        return getString("INITIALS");
    }

    public String getLastName() {
        return getString("LASTNAME");
    }

    public String getMiddleName() {
        return getString("MIDDLENAME");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getUserID() {
        return getString("USERID");
    }

    public boolean isCSR() {
        return getBoolean("CSR");
    }

    public boolean isOutsideSales() {
        return getBoolean("OUTSIDESALES");
    }
}
