// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_USERS extends istad.sql.DBObject {

    public CHSC_USERS() {
        super("CHSC_USERS", "USERID");
    }

    // Columns of the row.
    public int getDisplayID() {
        return getInt("DISPLAYID");
    }

    public String getEMail() {
        return getString("EMAIL");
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
}
