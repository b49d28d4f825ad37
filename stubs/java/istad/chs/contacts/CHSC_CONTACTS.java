// Stand-in for the host platform, written from its callers.
package istad.chs.contacts;

public class CHSC_CONTACTS extends istad.sql.DBObject implements norian.email.IAddress {

    public CHSC_CONTACTS() {
        super("CHSC_CONTACTS", "DBID", "CONTACTID");
    }

    // Finders.
    /** The customer the contact belongs to, or null. */
    public istad.chs.supervisor.CHSC_DISTRIBUTORS getDistributor(istad.chs.UserContext context) throws java.sql.SQLException {
        return getDistributorID() == null ? null : istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, getDistributorID());
    }

    public istad.chs.supervisor.CHSC_REPRESENTATIVES getRepresentative(istad.chs.UserContext context) {
        return getString("REPRESENTATIVEID") == null ? null : istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(context, getString("REPRESENTATIVEID"));
    }

    // Columns of the row.
    public String getCompanyName() {
        return getString("COMPANYNAME");
    }

    public int getContactID() {
        return getInt("CONTACTID");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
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

    public String getLastName() {
        return getString("LASTNAME");
    }

    public java.util.Date getLastWebLogin() {
        return getDate("LASTWEBLOGIN");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getMiddleName() {
        return getString("MIDDLENAME");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public void setLastWebLogin(java.util.Date value) {
        set("LASTWEBLOGIN", value);
    }
}
